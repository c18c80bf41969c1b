package unnamed;

import com.vallenix.android.uni.feature.mkds.api.MkdsLastEnrollPositionApi;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The positions users enrol with: the one the user enrolled with in an exam (its levels, kept
 * until the enrolment changes) and the position of a code.
 */
public class JamEnrollPositionManager {
    private static final JamEnrollPositionManager INSTANCE = new JamEnrollPositionManager();
    private final Map<Integer, List<JamEnrollPositionMeta>> enrolled = new HashMap<>();

    public static JamEnrollPositionManager getInstance() {
        return INSTANCE;
    }

    /** The levels of the position the user enrolled with, top first (empty for none); runs in the background. */
    public List<JamEnrollPositionMeta> getEnrollPositions(int jamId) throws ApiException, NetworkException {
        synchronized (this) {
            if (enrolled.containsKey(jamId)) {
                return enrolled.get(jamId);
            }
        }
        MkdsLastEnrollPositionApi.Result result = (MkdsLastEnrollPositionApi.Result) new MkdsLastEnrollPositionApi(jamId)
                .syncCall(null);
        List<JamEnrollPositionMeta> metas = result.getMetas();
        synchronized (this) {
            enrolled.put(jamId, metas);
        }
        return metas;
    }

    /** The position of a 13-character code (GET /jams/{jamId}/positions/code/{code}); 404 when none. */
    public JamEnrollPositionMeta getPosition(int jamId, String code) throws ApiException, NetworkException {
        return RxApi.get(ApiUrls.build("/jams/" + jamId + "/positions/code/" + code), null, JamEnrollPositionMeta.class);
    }

    /** Forgets the positions kept. */
    public synchronized void clear() {
        enrolled.clear();
    }
}
