package unnamed;

import com.vallenix.android.uni.data.question.Sheet;

/**
 * The sheet of a paper of a course (GET /{coursePrefix}/giant/papers/{paperId}/sheet): its name
 * and question ids. The last answer is kept, for use offline.
 */
public class GiantPaperSheetApi extends BaseApi<Sheet> {

    public GiantPaperSheetApi(String coursePrefix, int paperId) {
        super(ApiUrls.build("/" + coursePrefix + "/giant/papers/" + paperId + "/sheet"),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, Sheet.class);
    }

    @Override
    protected boolean enableOfflineCache() {
        return true;
    }
}
