package unnamed;

import com.vallenix.android.uni.feature.mkds.data.Jam;

import java.util.HashMap;
import java.util.Map;

/**
 * The mock exams' information (GET /jams/{jamId}), kept for the exams' data version: a new
 * version loads them anew.
 */
public class JamExerciseCache {
    private static final JamExerciseCache INSTANCE = new JamExerciseCache();
    private final Map<String, Jam> jams = new HashMap<>();

    public static JamExerciseCache getInstance() {
        return INSTANCE;
    }

    /** The exam kept for this version, else loaded and kept; runs in the background. */
    public Jam getExercise(int jamId, int jamVersion) throws ApiException, NetworkException {
        String key = jamVersion + "_" + jamId;
        synchronized (this) {
            if (jams.containsKey(key)) {
                return jams.get(key);
            }
        }
        Jam jam = RxApi.get(ApiUrls.build("/jams/" + jamId), null, Jam.class);
        synchronized (this) {
            jams.put(key, jam);
        }
        return jam;
    }

    public Jam getJam(int jamId, int jamVersion) throws ApiException, NetworkException {
        return getExercise(jamId, jamVersion);
    }
}
