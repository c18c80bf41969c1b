package unnamed;

import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

/**
 * The papers of a course with a filter key (e.g. labelId), a page at a time: a {@link PapersRequest}.
 */
public class ListPapersApi extends PapersRequest {

    public ListPapersApi(int courseId, String key, int value, int pageIndex, ApiCallback<List<Paper>> callback) {
        super(courseId, key, value, pageIndex, callback);
    }
}
