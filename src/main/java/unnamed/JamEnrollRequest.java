package unnamed;

import com.vallenix.android.uni.feature.mkds.data.JamEnroll;

/**
 * Loads the forecasts with the user's enrolment in each (GET /forecasts/enrolls).
 */
public class JamEnrollRequest extends BaseApi<JamEnroll> {

    public JamEnrollRequest() {
        super(ApiUrls.build("/forecasts/enrolls"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return GsonHolder.fromJson(body, JamEnroll.class);
    }
}
