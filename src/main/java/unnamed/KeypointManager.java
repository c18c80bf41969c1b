package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.KeypointDetail;
import com.vallenix.android.uni.data.list.QKeypoint;

import java.util.List;

/**
 * A course's keypoint tree, the trees of its question categories (wrong, collected...), each
 * keypoint's detail and question ids, and the expanded state of the home's keypoint trees: loaded
 * from the server and kept in {@link CacheStore} for the signed-in user.
 */
public class KeypointManager {
    private static final KeypointManager INSTANCE = new KeypointManager();

    public static KeypointManager getInstance() {
        return INSTANCE;
    }

    /** The key of a tree's state for a course, e.g. "home_keypoint_essay_12". */
    public static String buildKey(String prefix, int courseId) {
        return prefix + "_" + courseId;
    }

    /** Keeps which rows of a keypoint tree are expanded. */
    public void saveTreeState(String key, KeypointTreeAdapter adapter) {
        CacheStore.getDefault().put(userKey("tree_" + key), GsonHolder.toJson(adapter.getExpandedIds()));
    }

    /** The ids of the rows kept as expanded under the key; null when none was kept. */
    public List<Integer> getTreeState(String key) {
        String json = CacheStore.getDefault().get(userKey("tree_" + key));
        return json == null ? null : GsonHolder.getGson().<List<Integer>>fromJson(json, new TypeToken<List<Integer>>() { }.getType());
    }

    /** Loads a course's keypoint tree with the user's progress (GET /courses/{id}/keypoints). */
    public List<Keypoint> getKeypoints(int courseId) throws ApiException, NetworkException {
        return RxApi.getList(ApiUrls.build("/courses/" + courseId + "/keypoints"), null, Keypoint.class);
    }

    /**
     * Loads the keypoint tree of a category of the course's questions (see {@link ListCategoriesApi})
     * and keeps it for {@link #getKeypoint}.
     */
    public List<Keypoint> getKeypoints(int courseId, ListCategoriesApi.Filter filter) throws ApiException, NetworkException {
        JsonArray tree = new ListCategoriesApi(courseId, filter).syncCall(null);
        CacheStore.getDefault().put(userKey("categories_" + courseId + "_" + filter.name()), tree.toString());
        return GsonHolder.getGson().fromJson(tree, new TypeToken<List<Keypoint>>() { }.getType());
    }

    /** A keypoint of a category's tree as last loaded, at any depth, with its question ids; null when absent. */
    public QKeypoint getKeypoint(int courseId, ListCategoriesApi.Filter filter, int keypointId) {
        String json = CacheStore.getDefault().get(userKey("categories_" + courseId + "_" + filter.name()));
        JsonObject found = json == null ? null : find(new JsonParser().parse(json), keypointId);
        return found == null ? null : GsonHolder.getGson().fromJson(found, QKeypoint.class);
    }

    /** A keypoint's detail as kept, or null. */
    public KeypointDetail getKeypointDetail(int courseId, int keypointId) {
        String json = CacheStore.getDefault().get(userKey("keypoint_detail_" + courseId + "_" + keypointId));
        return json == null ? null : GsonHolder.fromJson(json, KeypointDetail.class);
    }

    public void saveKeypointDetail(int courseId, int keypointId, KeypointDetail detail) {
        CacheStore.getDefault().put(userKey("keypoint_detail_" + courseId + "_" + keypointId), GsonHolder.toJson(detail));
    }

    /** The object with that "id" in a JSON tree, searched depth first. */
    private static JsonObject find(JsonElement element, int id) {
        if (element.isJsonArray()) {
            for (JsonElement item : (JsonArray) element) {
                JsonObject found = find(item, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonElement itemId = object.get("id");
            if (itemId != null && itemId.isJsonPrimitive() && itemId.getAsJsonPrimitive().isNumber() && itemId.getAsInt() == id) {
                return object;
            }
            JsonElement children = object.get("children");
            return children == null ? null : find(children, id);
        }
        return null;
    }

    /** The question ids of a keypoint as last loaded, or null. */
    public int[] getCachedQuestionIds(int courseId, int keypointId) {
        String json = CacheStore.getDefault().get(userKey("question_ids_" + courseId + "_" + keypointId));
        return json == null ? null : GsonHolder.fromJson(json, int[].class);
    }

    /** Loads a keypoint's question ids (GET /courses/{id}/keypoints/{id}/question_ids) and keeps them. */
    public int[] fetchQuestionIds(int courseId, int keypointId) throws ApiException, NetworkException {
        int[] ids = RxApi.get(ApiUrls.build("/courses/" + courseId + "/keypoints/" + keypointId + "/question_ids"), null, int[].class);
        CacheStore.getDefault().put(userKey("question_ids_" + courseId + "_" + keypointId), GsonHolder.toJson(ids));
        return ids;
    }

    private static String userKey(String key) {
        return "keypoint_" + AccountManager.getInstance().getUserId() + "_" + key;
    }
}
