/*
 * Displays one image full screen from the "url" extra. The bitmap comes from the in-memory cache
 * when present; otherwise GetImageApi fetches it behind a cancellable loading dialog and it is
 * stored in both the memory and disk caches. Optional extras set a cover background color, allow
 * rotation and allow saving the shown bitmap. Resumed time is summed into lifeTime, kept across
 * recreation through the saved state, and returned as the "life_time" result extra on finish.
 */
package com.vallenix.android.uni.activity.addon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;

import java.io.IOException;

import unnamed.BroadcastConfig;
import unnamed.DialogEvent;
import unnamed.HttpStatusUtils;
import unnamed.Logger;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.GetImageApi;
import unnamed.ImageMemoryCache;
import unnamed.AppConfigManager;

public class ImageActivity extends BaseActivity {

    @ViewId(R.id.view_touch_image)
    private TouchImageView imageView;

    @ViewId(R.id.text_save)
    private TextView saveView;

    @ViewId(R.id.image_cover)
    protected View imageCover;

    private String imageUrl;

    /**
     * Total milliseconds spent between onResume and onPause; resumeTime holds the start of the
     * current resumed interval, or 0 once that interval has been counted.
     */
    private long lifeTime;
    private long resumeTime;

    private boolean savable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imageUrl = getIntent().getStringExtra("url");

        // A color of 0 is treated as unset, so the layout's own cover background stays; any other
        // ARGB value replaces it.
        int coverColor = getIntent().getIntExtra("cover_color", 0);
        if (coverColor != 0) {
            imageCover.setBackgroundColor(coverColor);
        }

        boolean rotatable = getIntent().getBooleanExtra("rotatable", false);
        if (!rotatable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        savable = getIntent().getBooleanExtra("savable", false);

        // Restores the time accumulated before the activity was recreated, so the reported total
        // spans every instance of the screen.
        if (savedInstanceState != null) {
            lifeTime = savedInstanceState.getLong("life_time");
        }

        // bindListeners starts loading, so savable must already be read here: a memory-cache hit
        // calls showSaveButton synchronously.
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("life_time", lifeTime);
    }

    private void bindListeners() {
        // Tapping the image closes the screen through the normal back path.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long nowTime = System.currentTimeMillis();
        // Adds the time since the last resume, e.g. resumed at 1000 ms and paused at 4000 ms adds
        // 3000; setting resumeTime to 0 tells finish this interval is already counted.
        lifeTime += nowTime - resumeTime;
        resumeTime = 0;
    }

    private void loadImage() {
        // Without a URL nothing can be shown, so the screen closes at once and reports the time
        // accumulated so far.
        if (imageUrl == null) {
            finish();
            return;
        }
        Bitmap bitmap = ImageMemoryCache.getInstance().get(imageUrl);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            showSaveButton();

            return;
        }

        // The dialog is shown only on a cache miss; if the user cancels it, onBroadcast finishes
        // the screen.
        mContextDelegate.showDialog(LoadingImageDialog.class);
        new GetImageApi(imageUrl) {
            @Override
            protected void onSuccess(Object result) {
                handleLoadedBitmap((Bitmap) result);
            }

            protected void handleLoadedBitmap(Bitmap bitmap) {
                // A successful call that yields no bitmap is handled like a server failure: log,
                // toast and close.
                if (bitmap == null) {
                    Logger.error(ImageActivity.this.getActivity(), "GetImageApi null, url=" + imageUrl);
                    ToastUtils2.show(com.live.puzzle.R.string.tip_load_failed_server_error);
                    ImageActivity.this.finish();
                    return;
                }

                imageView.setImageBitmap(bitmap);
                // The memory cache entry is what saveImage later reads, so it is stored before the
                // save button can appear.
                ImageMemoryCache.getInstance().put(imageUrl, bitmap);

                showSaveButton();

                // A disk cache write failure is only logged; the image is already shown and held
                // in the memory cache.
                try {
                    AppConfigManager.getInstance().getImageDiskCache().put(imageUrl, bitmap);
                } catch (IOException e) {
                    Logger.error(ImageActivity.this.getActivity(), e);
                }
            }

            @Override
            protected boolean onHttpStatusException(ApiStatusException e) {
                // A 404 gets its own message and returns true to mark the error handled; other
                // statuses go to the default handling.
                if (HttpStatusUtils.getStatusCode(e) == 404) {
                    ToastUtils2.show(com.live.puzzle.R.string.error_image_not_exists);
                    ImageActivity.this.finish();
                    return true;
                }
                return super.onHttpStatusException(e);
            }

            @Override
            protected void onFailed(ApiException exception) {
                Logger.error(ImageActivity.this.getActivity(), "GetImageApi failed, url=" + imageUrl, exception);

                ToastUtils2.show(com.live.puzzle.R.string.tip_load_failed_server_error);
                ImageActivity.this.finish();
            }

            @Override
            protected void onFinish() {
                // Dismisses the loading dialog opened before the call.
                ImageActivity.this.mContextDelegate.dismissDialog(LoadingImageDialog.class);
            }
        }.call(this);
    }

    private void showSaveButton() {
        if (savable) {
            saveView.setVisibility(View.VISIBLE);
        }
    }

    private void saveImage() {
        // Reads the bitmap back from the memory cache under the same URL key that was used when it
        // was shown.
        Bitmap bitmap = ImageMemoryCache.getInstance().get(imageUrl);
        ImageUtils.saveBitmap(getActivity(), bitmap);
    }

    @Override
    public void finish() {
        // Report how long the image has been shown
        Intent data = new Intent();
        long nowTime = System.currentTimeMillis();
        // resumeTime is nonzero only when finish runs while resumed, so the open interval is added
        // here; after onPause it was already counted. Example: lifeTime 3000, resumed at 5000 ms,
        // finish at 6000 ms reports 4000.
        if (resumeTime != 0) {
            lifeTime += nowTime - resumeTime;
        }
        data.putExtra("life_time", lifeTime);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes to dialog cancel broadcasts so that cancelling the loading dialog can close
        // the screen.
        return super.onCreateBroadcastConfig()
                .addAction("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(final Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogEvent ev = new DialogEvent(intent);
            // Only a cancel event matching this activity and LoadingImageDialog finishes the
            // screen; other dialog cancels are ignored.
            if (ev.matches(this, LoadingImageDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Progress dialog shown during the network fetch, with the loading_image string as its
     * message.
     */
    public static class LoadingImageDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(com.live.puzzle.R.string.loading_image);
        }
    }
}
