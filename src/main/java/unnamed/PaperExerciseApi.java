package unnamed;

import com.vallenix.android.uni.data.paper.ExerciseInfo;

/**
 * The exercise of a paper, as {@link PaperPdfInfoRequest} asks for it; its result is an
 * {@link ExerciseInfo}.
 */
public class PaperExerciseApi extends BaseApi<Object> {

    public PaperExerciseApi(int courseId, int paperId) {
        super(PaperPdfInfoRequest.url(courseId, paperId), PaperPdfInfoRequest.form(paperId));
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ExerciseInfo.class);
    }
}
