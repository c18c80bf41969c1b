package unnamed;

/**
 * The API's address of a path, as {@link ApiUrls#build(String)}.
 */
public class ApiUrl {

    public static String build(String path) {
        return ApiUrls.build(path);
    }
}
