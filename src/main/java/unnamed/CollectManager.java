package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The signed-in user's collected (favourite) questions per course, as last loaded from or set on
 * the server (GET and POST /courses/{id}/collects).
 */
public class CollectManager {
    private static final CollectManager INSTANCE = new CollectManager();
    private final Map<Integer, Set<Integer>> collected = new HashMap<>();

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isCollected(int courseId, int questionId) {
        Set<Integer> ids = collected.get(courseId);
        return ids != null && ids.contains(questionId);
    }

    /** Loads the course's collected questions (runs on the calling thread). */
    public void load(int courseId) throws ApiException, NetworkException {
        List<Integer> ids = RxApi.getList(ApiUrls.build("/courses/" + courseId + "/collects"), null, Integer.class);
        keep(courseId, ids);
    }

    /** Collects or uncollects a question on the server (runs on the calling thread). */
    public void setCollected(int courseId, int questionId, boolean collect) throws ApiException, NetworkException {
        RequestParams params = new RequestParams();
        params.addParam("questionId", questionId);
        params.addParam("collected", collect);
        List<Integer> ids = RxApi.request(ApiUrls.build("/courses/" + courseId + "/collects"), params,
                new TypeToken<List<Integer>>() { }.getType(), true);
        keep(courseId, ids);
    }

    private synchronized void keep(int courseId, List<Integer> ids) {
        collected.put(courseId, new HashSet<>(ids));
    }
}
