/*
 * Shows one gallery image in a TouchImageView, with the item passed as JSON in the arguments. A
 * local URI is decoded directly. Otherwise a 1024-bounded URL is tried in BitmapCache, then the
 * cached preview is shown while the full image loads over the network; the loaded image is then
 * cached in memory and in the image store. The delete and save buttons stay hidden until
 * showBitmap displays a full image, and then appear only if their flags are set. Their clicks go
 * to the host activity as GalleryImageListener, and a tap on the image goes back.
 */
package com.vallenix.android.uni.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.image.TouchImageView;

import java.io.IOException;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.BitmapCache;
import unnamed.GsonHolder;
import unnamed.ImageLoadTask;
import unnamed.ImageUrlBuilder;
import unnamed.JsonDecodeException;
import unnamed.ToastUtils2;

/**
 * 处理本地图片, 如果本地图片不存在再去网络下载图片.
 */
public class GalleryImageFragment extends BaseFragment {
    @ViewId(R.id.text_delete)
    private View deleteView;
    @ViewId(R.id.text_save)
    private View saveView;
    @ViewId(R.id.view_touch_image)
    private TouchImageView imageView;

    /**
     * Read from the arguments, and false when the key is absent. These flags are consulted only
     * inside showBitmap.
     */
    private boolean deletable;
    private boolean savable;
    private ImageGalleryActivity.ImageGalleryItem galleryItem;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        AppLogger.debug(this, "innerCreateView");
        return inflater.inflate(R.layout.fragment_gallery_image, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.debug(this, "onCreate");

        super.onCreate(savedInstanceState);
        deletable = getArguments().getBoolean("deletable");
        savable = getArguments().getBoolean("savable");
        String galleryItemJson = getArguments().getString("image_gallery_item");
        try {
            // A JSON decode failure is logged, and the fragment asks the activity to go back.
            galleryItem = GsonHolder.fromJson(galleryItemJson, ImageGalleryItem.class);
        } catch (JsonDecodeException e) {
            AppLogger.error(this, e);
            goBack();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Both buttons start hidden; only showBitmap can reveal them.
        deleteView.setVisibility(View.GONE);
        saveView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        if (!TextUtils.isEmpty(galleryItem.getUriString())) {
            // load bitmap if has
            try {
                // Decoded to the same 1024 by 1024 bound used for remote URLs.
                showBitmap(ImageUtils.loadBitmap(Uri.parse(galleryItem.getUriString()),
                        1024,
                        1024,
                        true));
            } catch (IOException e) {
                AppLogger.error(this, e);
            } catch (OutOfMemoryError e) {
                ToastUtils2.toast(R.string.tip_image_upload_out_of_memory);
                AppLogger.error(this, e);
            }
        } else {
            // load image url using image loader
            String url = ImageUrlBuilder.buildImageUrl(galleryItem.getBaseUrl(), 1024, 1024, true);
            // The memory cache is keyed by the full URL, the same key that loadImage stores under.
            Bitmap bmp = BitmapCache.getInstance().get(url);
            if (bmp != null) {
                showBitmap(bmp);
            } else {
                bmp = BitmapCache.getInstance().get(galleryItem.getPreviewUrl());
                if (bmp != null) {
                    // The preview is set directly rather than through showBitmap, so the delete
                    // and save buttons stay hidden until the full image arrives.
                    imageView.setImageBitmap(bmp);
                }
                loadImage(url);
            }
        }

        // Both clicks cast the host activity to GalleryImageListener, so an activity that does not
        // implement it throws ClassCastException on click.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryImageFragment.GalleryImageListener) getActivity())
                        .onDeleteClick(galleryItem);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryImageFragment.GalleryImageListener) getActivity())
                        .onSaveClick(galleryItem);
            }
        });
    }

    /**
     * This is the only path that reveals the buttons, so they appear only once a full-size bitmap
     * is on screen.
     */
    private void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (deletable) {
            deleteView.setVisibility(View.VISIBLE);
        }
        if (savable) {
            saveView.setVisibility(View.VISIBLE);
        }
    }

    private void loadImage(final String url) {
        new ImageLoadTask(url) {
            protected void onSuccess(Object bitmap) {
                onBitmapLoaded((Bitmap) bitmap);
            }

            // A null bitmap is ignored. On success, the image is shown, cached under the same URL
            // and saved to the image store; a save failure is only logged.
            protected void onBitmapLoaded(Bitmap bmp) {
                if (bmp != null) {
                    showBitmap(bmp);

                    BitmapCache.getInstance().put(url, bmp);
                    try {
                        AppContextHolder.getInstance().getImageStore().save(url, bmp);
                    } catch (IOException e) {
                        AppLogger.error(this, e);
                    }
                }
            }
        }.call(
                getFbActivity()
        );
    }

    private void goBack() {
        // This is a no-op once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public static GalleryImageFragment newInstance(
            ImageGalleryItem imageGalleryItem,
            boolean deletable,
            boolean savable) {
        Bundle args = new Bundle();
        // The item travels as JSON under the key that onCreate decodes.
        args.putString("image_gallery_item", imageGalleryItem.writeJson());
        args.putBoolean("deletable", deletable);
        args.putBoolean("savable", savable);

        GalleryImageFragment fragment = new GalleryImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface GalleryImageListener {

        void onDeleteClick(ImageGalleryItem item);

        void onSaveClick(ImageGalleryItem item);
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public ImageGalleryItem getGalleryItem() {
        return galleryItem;
    }
}
