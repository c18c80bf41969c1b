package unnamed;

import com.vallenix.android.uni.api.BannerApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home banners of each course set, as last loaded from the server; the banner carousel shows
 * those of the current course set.
 */
public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    private final Map<String, BannerApi.ApiResult> loaded = new ConcurrentHashMap<>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    /** Loads a course set's banners (on the calling thread) and keeps them. */
    public BannerApi.ApiResult load(String courseSetPrefix) throws ApiException, NetworkException {
        BannerApi.ApiResult result = new BannerApi(courseSetPrefix).syncCall(null);
        loaded.put(courseSetPrefix, result);
        return result;
    }

    /**
     * The current course set's banners as last loaded, their images asked in the size given (in
     * pixels; 0 leaves the image's own size); null before they are loaded.
     */
    public List<BannerApi.Banner> getBanners(int width, int height) {
        String prefix = CourseSetManager.getInstance().getCurrentCourseSetPrefix();
        BannerApi.ApiResult result = prefix == null ? null : loaded.get(prefix);
        if (result == null || result.getBanners() == null) {
            return null;
        }
        List<BannerApi.Banner> banners = new ArrayList<>();
        for (BannerApi.Banner banner : result.getBanners()) {
            banners.add(width > 0 && height > 0 ? banner.withSize(width, height) : banner);
        }
        return banners;
    }
}
