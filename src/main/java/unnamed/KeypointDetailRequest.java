/*
 * Requests a keypoint's detail within a course and decodes the JSON reply into a KeypointDetail
 * with Gson.
 */
package unnamed;

import com.vallenix.android.uni.data.KeypointDetail;

/**
 * A keypoint's detail (GET /courses/{courseId}/keypoints/{keypointId}/detail).
 */
public class KeypointDetailRequest extends ApiRequest<KeypointDetail> {

    public KeypointDetailRequest(int courseId, int keypointId) {
        // The ids go into the path as given; for example, 3 and 7 give
        // /courses/3/keypoints/7/detail.
        super(ApiUrls.build("/courses/" + courseId + "/keypoints/" + keypointId + "/detail"),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, KeypointDetail.class);
    }
}
