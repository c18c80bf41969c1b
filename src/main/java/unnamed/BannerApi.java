package unnamed;

/**
 * The banners of a course set of a kind (type 2: above the past papers), sized as asked:
 * /{courseSet}/paper_banners answers {"datas": [{imageUrl, url}]}.
 */
public class BannerApi {

    public static String getUrl(String courseSet) {
        return ApiUrls.build("/" + courseSet + "/paper_banners");
    }
}
