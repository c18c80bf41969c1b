package unnamed;

import com.vallenix.android.uni.data.paper.ExerciseInfo;

/**
 * POST /courses/{courseId}/papers/{paperId}/exercise: the user's open exercise of a paper (a new one
 * when there is none) and its sheet's name, whose PDF can then be downloaded.
 */
public class PaperPdfInfoRequest extends BaseApi<ExerciseInfo> {

    public PaperPdfInfoRequest(int courseId, int paperId) {
        super(url(courseId, paperId), form(paperId));
    }

    static String url(int courseId, int paperId) {
        return ApiUrls.build(String.format("/courses/%s/papers/%s/exercise", courseId, paperId));
    }

    static RequestParams form(int paperId) {
        RequestParams form = new RequestParams();
        form.addParam("paperId", paperId);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ExerciseInfo.class);
    }
}
