/*
 * Shows one image for an upload flow, with a progress bar and an uploaded icon, and mirrors its
 * state into an ImageGalleryItem. init inflates the layout, injects the annotated views and starts
 * with a fresh item in NONE status; bindItem later swaps in a caller's item and loads it from a
 * local uri or from a remote base url. markUploading, markUploaded and reset move the item's
 * status and toggle the progress bar and icon to match, and isUploaded, isUploading and isEmpty
 * read that status back. Clicks on the image go to the OnImageClickListener given by setDelegate.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.live.puzzle.R;

import unnamed.AppConfig;
import unnamed.ImageUrlBuilder;

/**
 * 用于上传图片相关的 view。
 *
 */
public class UploadImageView extends FbRelativeLayout {

    public static enum Status {
        NONE,
        UPLOADING,
        UPLOADED
    }

    /**
     * Chosen once when the class loads, from the brand setting; used as the placeholder by both
     * loaders.
     */
    private static final int defaultImageRes = AppConfig.getInstance().isPrimaryBrand() ? R.drawable.vallenix_default_img_bg : R.drawable.yuantiku_default_img_bg;

	@ViewId(com.vallenix.android.it.R.id.async_image)
	private AsyncImageView imageView;
	@ViewId(com.vallenix.android.it.R.id.image_uploaded)
	private ImageView uploadedIcon;
	@ViewId(R.id.progress_bar)
	private View progressBar;

	private ImageGalleryActivity.ImageGalleryItem imageItem;
	private OnImageClickListener delegate;

	public UploadImageView(Context context)
    {
        super(context);
    }

    @Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
	{
		super.init(context, inflater, attrs);
		inflater.inflate(com.vallenix.android.it.R.layout.view_upload_image, this, true);
		Injector.inject(this, this);
		imageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// setDelegate must be called before the image can be clicked, since the delegate
				// is used without a check.
				delegate.onImageClick(UploadImageView.this);
			}
		});
		imageView.setAdjustViewBounds(true);
        imageView.setThemeEnable(false, true);

        // A new view therefore reports isEmpty() as true and would show the uploaded icon once
        // marked, until bindItem replaces this item.
        imageItem = new ImageGalleryActivity.ImageGalleryItem();
		imageItem.setStatus(Status.NONE); // 默认状态
        imageItem.setShowUploadedIcon(true); // 默认显示图标
	}

    /**
     * Binds this view with data. Data could be a local image, or remote image.
     */
    public void bindItem(ImageGalleryActivity.ImageGalleryItem item, int width, int height)
    {
        // The caller's item is kept by reference, so the load and mark calls below write their
        // ids, urls and status into that same object.
        imageItem = item;
        // A non-empty uri string takes precedence over the remote id and base url.
        if (!TextUtils.isEmpty(item.getUriString())) {
            loadUri(item.getUriString(), width, height);
        } else {
            loadRemote(item.getImageId(), item.getBaseUrl(), width, height);
        }
        if (item.getStatus() == Status.UPLOADED) {
            markUploaded(item.getImageId());
        }
    }

    /**
     * Loads the image at the given uri string by given sizes.
     */
    public void loadUri(String uriString, int width, int height)
    {
        imageItem.setUriString(uriString);

        Uri uri = Uri.parse(uriString);
        // The stored preview url is whatever the image view returns for this uri.
        String url = imageView.loadImageUri(uri, width, height, false, defaultImageRes);
        imageItem.setPreviewUrl(url);
    }

    /**
     * Loads an imageId by given imageUrl and sizes.
     */
    public void loadRemote(String imageId, String imageBaseUrl, int width, int height)
    {
        imageItem.setImageId(imageId);
        imageItem.setBaseUrl(imageBaseUrl);
        // The url is built from the base url and the requested size; imageId itself is not part of
        // it.
        String url = ImageUrlBuilder.buildUrl(imageBaseUrl, width, height, false);
        imageView.loadImageUrl(url, defaultImageRes);
        imageItem.setPreviewUrl(url);

        // Loading from a remote base url always marks the item uploaded, whatever its previous
        // status.
        markUploaded(imageId);
    }

    /**
     * Returns the AsyncImageView to show in this.
     */
    public ImageView getImageView()
    {
        return imageView;
    }

    public void setImageLoadedCallback(AsyncImageView.ImageLoadedCallback callback) {
        imageView.setImageLoadedCallback(callback);
    }

    public void setShowUploadedIcon(boolean isShow)
    {
        imageItem.setShowUploadedIcon(isShow);
    }

    public Uri getUri()
    {
        return TextUtils.isEmpty(imageItem.getUriString()) ? null : Uri.parse(imageItem.getUriString());
    }

    public String getImageId() {
        return imageItem.getImageId();
    }

    public ImageGalleryActivity.ImageGalleryItem getData() {
        return imageItem;
    }

    public boolean isUploaded() {
        return (imageItem.getStatus() == Status.UPLOADED);
    }

    public boolean isUploading() {
        return (imageItem.getStatus() == Status.UPLOADING);
    }

    public boolean isEmpty() {
        return (imageItem.getStatus() == Status.NONE);
    }

    public void markUploaded(String imageId)
    {
        imageItem.setStatus(Status.UPLOADED);
        // Hiding the progress bar ends any display started by markUploading.
        progressBar.setVisibility(GONE);
        // The uploaded icon shows only when it is asked for.
        if(imageItem.isShowUploadedIcon()) {
            uploadedIcon.setVisibility(VISIBLE);
        }
        imageItem.setImageId(imageId);
    }

    public void markUploading()
    {
        imageItem.setStatus(Status.UPLOADING);
        progressBar.setVisibility(VISIBLE);
    }

    public void reset()
    {
        // Only the status and indicators are cleared; the item's uri, id and urls stay.
        imageItem.setStatus(Status.NONE);
        progressBar.setVisibility(GONE);
        uploadedIcon.setVisibility(GONE);
    }

	public static interface OnImageClickListener
	{
		public void onImageClick(UploadImageView imageView);
	}

	public void setDelegate(OnImageClickListener d)
	{
		this.delegate = d;
	}

	public static class CenterCropCallback implements AsyncImageView.ImageLoadedCallback
	{
		private ImageView imageView;

		public CenterCropCallback(ImageView imageView)
		{
			this.imageView = imageView;
		}

		@Override
		public void onImageLoaded(boolean isNetworkImage)
		{
			// Only network images are switched to center crop; local images keep their current
			// scale type.
			if (isNetworkImage)
			{
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        // The icon image is set through the theme plugin each time the theme is applied.
        getThemePlugin().setImageResource(uploadedIcon, com.vallenix.android.it.R.drawable.icon_upload_success);
    }

}
