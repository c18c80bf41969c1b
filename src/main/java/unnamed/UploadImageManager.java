package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.ui.image.UploadImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The images a form attaches: one {@link UploadImageView} each in a row container, uploaded one
 * by one through an {@link UploadStorageHelper}. A tap opens them in the gallery (request code 8),
 * which returns the edited list. An upload that fails leaves its image not uploaded, to be tried
 * again by {@link #resumeUploads()}.
 */
public class UploadImageManager {
    private static final String TAG = "UploadImageManager";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final LinearLayout container;
    private final UploadStorageHelper storage;
    private UploadListener listener;

    public UploadImageManager(Activity activity, LinearLayout container, UploadStorageHelper storage) {
        this.activity = activity;
        this.container = container;
        this.storage = storage;
    }

    /** Images uploaded to a full upload URL (e.g. ImageUrlBuilder.getUploadUrl of a course). */
    public UploadImageManager(Activity activity, LinearLayout container, String uploadUrl) {
        this(activity, container, UploadStorageHelper.forUrl(uploadUrl));
    }

    /** The side of an image cell, in pixels. */
    public static int getImageSize() {
        return ToastUtils2.dp2px(64);
    }

    /** Adds an empty image cell of this size at the end of the row. */
    public UploadImageView createImageView(int width, int height) {
        UploadImageView view = new UploadImageView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.rightMargin = ToastUtils2.dp2px(8);
        view.setLayoutParams(params);
        view.setDelegate(this::openGallery);
        container.addView(view);
        notifyListChanged();
        return view;
    }

    public int getImageCount() {
        return container.getChildCount();
    }

    public UploadImageView getImageView(int index) {
        return (UploadImageView) container.getChildAt(index);
    }

    public void removeAllImages() {
        container.removeAllViews();
        notifyListChanged();
    }

    public void clear() {
        removeAllImages();
    }

    /** Whether one of the images has this id. */
    public boolean containsImage(String imageId) {
        for (int i = 0; i < getImageCount(); i++) {
            if (imageId != null && imageId.equals(getImageView(i).getImageId())) {
                return true;
            }
        }
        return false;
    }

    /** True when every image is uploaded. */
    public boolean isAllUploaded() {
        for (int i = 0; i < getImageCount(); i++) {
            if (!getImageView(i).isUploaded()) {
                return false;
            }
        }
        return true;
    }

    /** The images as the gallery shows them, in order. */
    public ImageGalleryActivity.ImageGalleryData getImageGalleryData() {
        ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(getImageCount());
        for (int i = 0; i < getImageCount(); i++) {
            data.addItem(getImageView(i).getData());
        }
        return data;
    }

    /** True while any image is being uploaded. */
    public boolean isUploading() {
        for (int i = 0; i < getImageCount(); i++) {
            if (getImageView(i).isUploading()) {
                return true;
            }
        }
        return false;
    }

    /** Uploads the image of a view made by {@link #createImageView}. */
    public void addImageView(UploadImageView view) {
        uploadImage(view);
    }

    /** Uploads the image of the view's local uri; the view shows its progress and result. */
    public void uploadImage(final UploadImageView view) {
        final Uri uri = view.getUri();
        if (uri == null) {
            return;
        }
        view.markUploading();
        notifyStateChanged();
        EXECUTOR.execute(() -> {
            String imageId = null;
            try {
                imageId = storage.upload(readBytes(uri), mimeType(uri));
            } catch (IOException | ApiException | NetworkException e) {
                Log.w(TAG, "upload failed: " + uri, e);
            }
            final String uploadedId = imageId;
            MAIN.post(() -> {
                if (uploadedId != null) {
                    view.markUploaded(uploadedId);
                } else {
                    view.reset();
                }
                if (listener != null) {
                    if (uploadedId != null) {
                        listener.onUploadSucceeded();
                    } else {
                        listener.onUploadFailed();
                    }
                }
            });
        });
    }

    public void startUpload() {
        resumeUploads();
    }

    /** Uploads again every local image that is not uploaded (after the network came back). */
    public void resumeUploads() {
        for (int i = 0; i < getImageCount(); i++) {
            UploadImageView view = getImageView(i);
            if (view.isEmpty() && view.getUri() != null) {
                uploadImage(view);
            }
        }
    }

    private void openGallery(UploadImageView clicked) {
        ImageGalleryActivity.ImageGalleryData data = getImageGalleryData();
        data.setIndex(container.indexOfChild(clicked));
        Intent intent = new Intent(activity, ImageGalleryActivity.class)
                .putExtra("image_gallery_data", data.writeJson())
                .putExtra("deletable", true);
        activity.startActivityForResult(intent, 8);
    }

    private byte[] readBytes(Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private String mimeType(Uri uri) {
        String type = activity.getContentResolver().getType(uri);
        return type != null ? type : "image/jpeg";
    }

    private void notifyListChanged() {
        if (listener != null) {
            listener.onImageListChanged();
        }
    }

    private void notifyStateChanged() {
        if (listener != null) {
            listener.onImageStateChanged();
        }
    }

    /** Told when images are added or removed, and when an upload starts or ends. */
    public abstract static class UploadListener {

        public abstract void onImageListChanged();

        public abstract void onImageStateChanged();

        /** An upload ended with the image stored; by default a change of state. */
        public void onUploadSucceeded() {
            onImageStateChanged();
        }

        /** An upload failed (the image stays to be tried again); by default a change of state. */
        public void onUploadFailed() {
            onImageStateChanged();
        }

        /** Listens to this manager's images from now on. */
        public void attach(UploadImageManager manager) {
            manager.listener = this;
        }
    }

    /** Told only when an upload ends (the note editor's listener), for the images of a course. */
    public abstract static class Listener extends UploadListener {

        @Override
        public void onImageListChanged() {
        }

        @Override
        public void onImageStateChanged() {
        }

        @Override
        public abstract void onUploadSucceeded();

        @Override
        public abstract void onUploadFailed();

        /** The course whose images these are. */
        public abstract int getCourseId();
    }
}
