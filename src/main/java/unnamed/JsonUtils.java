package unnamed;

/**
 * JSON encoding and decoding, the same as {@link GsonHolder}'s.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return GsonHolder.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GsonHolder.fromJson(json, type);
    }
}
