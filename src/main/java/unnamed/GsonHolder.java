package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The app's one Gson, and JSON encoding and decoding with it. A text that cannot be decoded raises
 * {@link JsonDecodeException}; null decodes to null, as with Gson.
 */
public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return getGson();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JsonDecodeException("not a " + type.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T[] fromJsonArray(String json, Class<T[]> arrayType) {
        return fromJson(json, arrayType);
    }
}
