package unnamed;

/**
 * Enrols the user in a mock exam or forecast (POST /jams/{jamId}/enroll): 404 for an unknown exam,
 * 403 once its enrolment is over.
 */
public class EnrollRequest2 extends BaseApi<Void> {

    public EnrollRequest2(int jamId) {
        super(ApiUrls.build("/jams/" + jamId + "/enroll"), form(jamId));
    }

    private static RequestParams form(int jamId) {
        RequestParams form = new RequestParams();
        form.addParam("jamId", jamId);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return null;
    }
}
