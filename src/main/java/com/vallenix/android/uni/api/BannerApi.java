package com.vallenix.android.uni.api;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.ImageUrlBuilder;
import unnamed.RequestParams;

/**
 * The banners of a course set's home (GET /{courseSetPrefix}/banners): the images of the carousel
 * and the text link of the title bar, each opening its url.
 */
public class BannerApi extends BaseApi<BannerApi.ApiResult> {

    public BannerApi(String courseSetPrefix) {
        super(ApiUrls.build("/" + courseSetPrefix + "/banners"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private List<Banner> banners;
        private BannerString bannerString;

        /** The carousel's banners in order, or null. */
        public List<Banner> getBanners() {
            return banners;
        }

        /** The title bar's text link, or null when there is none. */
        public BannerString getBannerString() {
            return bannerString;
        }
    }

    /** An image of the carousel and the link it opens. */
    public static class Banner extends BaseData {
        private String imageUrl;
        private String url;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        /** This banner with its image asked in a size (pixels), cropped to fill it. */
        public Banner withSize(int width, int height) {
            Banner banner = new Banner();
            banner.imageUrl = ImageUrlBuilder.build(imageUrl, width, height, true);
            banner.url = url;
            return banner;
        }
    }

    /** A text link, shown until its end time (epoch milliseconds). */
    public static class BannerString extends BaseData {
        private String content;
        private String url;
        private long endTime;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
