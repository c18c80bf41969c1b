package unnamed;

/**
 * Addresses of images on the API host: a base image at a size, the images of a course (note and
 * feedback pictures), an uploaded picture at a width and the pages and pictures of shares.
 */
public class ImageUrlBuilder {

    /**
     * The image of a base URL at a size; with crop the server fills the box, else it fits the
     * image inside it. For example ("http://h/images/a.png", 100, 80, true) gives
     * "http://h/images/a.png?width=100&height=80&crop=true".
     */
    public static String build(String baseUrl, int width, int height, boolean crop) {
        if (baseUrl == null) {
            return null;
        }
        String separator = baseUrl.contains("?") ? "&" : "?";
        return String.format("%s%swidth=%s&height=%s&crop=%s", baseUrl, separator, width, height, crop);
    }

    public static String buildImageUrl(String baseUrl, int width, int height, boolean crop) {
        return build(baseUrl, width, height, crop);
    }

    public static String buildUrl(String baseUrl, int width, int height, boolean crop) {
        return build(baseUrl, width, height, crop);
    }

    /** Where the pictures of a course's notes and feedback are uploaded to. */
    public static String getUploadUrl(int courseId) {
        return ApiHostConfig.getUrl(String.format("/courses/%s/images", courseId));
    }

    /** An uploaded picture of a course. */
    public static String getImageUrl(int courseId, String imageId) {
        return ApiHostConfig.getUrl(String.format("/courses/%s/images/%s", courseId, imageId));
    }

    /** An uploaded picture sized to a width, e.g. (720, "5") gives ".../upload/images/5?width=720". */
    public static String buildImageUrl(int width, String imageId) {
        return ApiHostConfig.getUrl(String.format("/upload/images/%s?width=%s", imageId, width));
    }

    /** The picture of a shared report of a course. */
    public static String build(int courseId, String sharedId) {
        return ApiHostConfig.getUrl(String.format("/courses/%s/shares/%s/image", courseId, sharedId));
    }

    /** The page of a shared report. */
    public static String buildShareUrl(String coursePrefix, String sharedId) {
        return TikuHostConfig.getHostUrl() + String.format("/%s/shares/%s", coursePrefix, sharedId);
    }
}
