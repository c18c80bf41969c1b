/*
 * Pages through a set of images in a ViewPager. The items and the starting page are decoded from
 * the "image_gallery_data" JSON extra, and undecodable data closes the screen. Each page is a
 * GalleryImageFragment that reports delete and save taps back through GalleryImageListener, and
 * every page receives the "deletable" and "savable" flags. A delete removes the current item,
 * refreshes the adapter and marks the data changed. Going back then returns the edited data as
 * JSON, and deleting the last item triggers that return at once.
 */
package com.vallenix.android.uni.activity.addon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.GalleryImageFragment;
import com.vallenix.android.uni.ui.image.UploadImageView;

import unnamed.ToastUtils2;
import unnamed.GsonHolder;
import unnamed.JsonDecodeException;
import unnamed.ImageUrlBuilder;
import unnamed.ImageMemoryCache;

public class ImageGalleryActivity extends BaseActivity implements GalleryImageFragment.GalleryImageListener {

    @ViewId(R.id.view_pager)
    private ViewPager viewPager;

    private ImageGalleryData galleryData;

    private ImageGalleryPagerAdapter pagerAdapter;

    private boolean deletable;

    private boolean savable;

    /**
     * Set by any delete; decides whether onBackPressed returns the edited gallery data as a
     * result.
     */
    private boolean dataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String galleryDataText = getIntent().getStringExtra("image_gallery_data");
        try {
            galleryData = GsonHolder.fromJson(galleryDataText, ImageGalleryData.class);
        } catch (JsonDecodeException e) {
            finish();
            return;
        }

        boolean rotatable = getIntent().getBooleanExtra("rotatable", false);
        if (!rotatable) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        deletable = getIntent().getBooleanExtra("deletable", false);
        savable = getIntent().getBooleanExtra("savable", false);

        pagerAdapter = new ImageGalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The index stored in the decoded data selects the page shown first.
        viewPager.setCurrentItem(galleryData.getIndex());
    }

    @Override
    public void onDeleteClick(ImageGalleryItem item) {
        dataChanged = true;
        // Removes the page currently showing rather than looking up the item argument.
        removeItemAt(viewPager.getCurrentItem());
        ToastUtils2.show("图片已删除");
    }

    private void removeItemAt(int index) {
        galleryData.removeItem(index);
        // Makes the pager call getItemPosition for each live fragment, so the deleted page's
        // fragment is dropped and later pages shift down by one.
        pagerAdapter.notifyDataSetChanged();
        if (galleryData.getCount() == 0) {
            onBackPressed();
        }
    }

    @Override
    public void onSaveClick(ImageGalleryItem item) {
        saveItemImage(item);
    }

    private void saveItemImage(ImageGalleryItem item) {
        // The memory cache is keyed by the full built URL, so this key only finds a bitmap that
        // was cached under exactly the same base URL, size and flag.
        String imageUrl = ImageUrlBuilder.build(item.getBaseUrl(), 1024, 1024, true);
        Bitmap bitmap = ImageMemoryCache.getInstance().get(imageUrl);
        ImageUtils.saveBitmap(getActivity(), bitmap);
    }

    @Override
    protected int getStatusBarColorId() {
        return android.R.color.black;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    public GalleryImageFragment getCurrentFragment() {
        // FragmentStatePagerAdapter.instantiateItem returns the fragment already created for that
        // position when one exists, so this yields the visible page rather than a new one.
        return (GalleryImageFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        // With no deletion, back behaves as normal and sets no result.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("image_gallery_data", galleryData.writeJson());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Serializable image set: items is a fixed-length array whose first size slots are live, and
     * index serves both as the write cursor for addItem and as the starting page.
     */
    public static class ImageGalleryData extends BaseData {

        private int size;

        private ImageGalleryItem[] items;

        private int index;

        public ImageGalleryData() {
        }

        /**
         * For building a set in code: after every item is added, index equals size, so callers
         * pick the starting page with setIndex afterwards, e.g. size 3, three addItem calls, then
         * setIndex(1) opens the second image.
         */
        public ImageGalleryData(int size) {
            this.size = size;
            items = new ImageGalleryItem[size];
            index = 0;
        }

        public void addItem(ImageGalleryItem item) {
            // Writes at the cursor and advances it; adding more than size items runs past the
            // array and throws ArrayIndexOutOfBoundsException.
            items[index++] = item;
        }

        /**
         * Linear search over the live slots using equals; returns -1 when the item is absent.
         */
        public int indexOfItem(ImageGalleryItem item) {
            for (int i = 0; i < size; i++) {
                if (items[i].equals(item)) {
                    return i;
                }
            }
            return -1;
        }

        public int getCount() {
            return size;
        }

        public ImageGalleryItem getItem(int position) {
            return items[position];
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void removeItem(int index) {
            if (size < 1) {
                return;
            }
            if (index < 0 || index >= size) {
                return;
            }

            // Shifts later items left over the removed slot without shrinking the array, e.g. [A,
            // B, C] minus index 0 gives [B, C, C] with size 2, so the last slot is no longer
            // counted.
            for (int i = index; i < size - 1; i++) {
                items[i] = items[i + 1];
            }
            size--;
        }
    }

    /**
     * Per-image data carried into each page: a base URL that saveItemImage uses to build the sized
     * image URL, an id, a preview URL, a URI string, an upload status and whether to show an
     * uploaded icon.
     */
    public static class ImageGalleryItem extends BaseData {

        private String baseUrl;

        private String imageId;

        private String previewUrl;

        private String uriString;

        private UploadImageView.Status status;

        private boolean showUploadedIcon;

        public String getUriString() {
            return uriString;
        }

        public void setUriString(String uriString) {
            this.uriString = uriString;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public UploadImageView.Status getStatus() {
            return status;
        }

        public void setStatus(UploadImageView.Status status) {
            this.status = status;
        }

        public boolean isShowUploadedIcon() {
            return showUploadedIcon;
        }

        public void setShowUploadedIcon(boolean showUploadedIcon) {
            this.showUploadedIcon = showUploadedIcon;
        }
    }

    class ImageGalleryPagerAdapter extends FragmentStatePagerAdapter {

        public ImageGalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the item at its position plus the activity-wide deletable and savable
            // flags.
            return GalleryImageFragment.newInstance(galleryData.getItem(position), deletable, savable);
        }

        @Override
        public int getCount() {
            return galleryData.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            GalleryImageFragment imageFragment = (GalleryImageFragment) object;
            // Maps a fragment to its item's current index so surviving pages keep their fragments
            // after a delete; a removed item yields POSITION_NONE, so its fragment is destroyed.
            int position = galleryData.indexOfItem(imageFragment.getGalleryItem());
            if (position < 0) {
                position = POSITION_NONE;
            }
            return position;
        }
    }
}
