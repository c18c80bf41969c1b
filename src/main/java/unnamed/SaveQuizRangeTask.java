/*
 * Sends the ids of the chosen ranges to the server as one comma-joined form field and reads
 * nothing back from the reply.
 */
package unnamed;

import com.vallenix.android.uni.data.profile.Range;

/**
 * POST /user/quiz_range: saves the ranges the user chose for their quiz.
 */
public class SaveQuizRangeTask extends ApiTask<Void> {

    public SaveQuizRangeTask(Range[] ranges) {
        super(ApiUrls.build("/user/quiz_range"), form(ranges));
    }

    private static RequestParams form(Range[] ranges) {
        StringBuilder ids = new StringBuilder();
        for (Range range : ranges) {
            // The comma goes in only once something is written, so ids 3, 7 and 9 give "3,7,9" and
            // an empty array gives "".
            ids.append(ids.length() == 0 ? "" : ",").append(range.getId());
        }
        RequestParams form = new RequestParams();
        form.addParam("rangeIds", ids.toString());
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        // The reply body is ignored, so the result is always null.
        return null;
    }
}
