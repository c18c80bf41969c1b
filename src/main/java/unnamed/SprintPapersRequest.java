package unnamed;

import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

/**
 * The papers of a sprint, a page at a time: a {@link PapersRequest} by sprintId.
 */
public class SprintPapersRequest extends PapersRequest {

    public SprintPapersRequest(int courseId, int sprintId, int pageIndex, ApiCallback<List<Paper>> callback) {
        super(courseId, "sprintId", sprintId, pageIndex, callback);
    }
}
