package unnamed;

/**
 * Sets the position of the user's enrolment (POST /jams/{jamId}/enroll/position): 404 for an
 * unknown position, 403 when not enrolled or the exam has started.
 */
public class EnrollPositionUpdateRequest extends BaseApi<Void> {

    public EnrollPositionUpdateRequest(int jamId, long positionId) {
        super(ApiUrls.build("/jams/" + jamId + "/enroll/position"), form(positionId));
    }

    private static RequestParams form(long positionId) {
        RequestParams form = new RequestParams();
        form.addParam("positionId", positionId);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) throws ApiException {
        return null;
    }
}
