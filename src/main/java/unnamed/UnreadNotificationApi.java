package unnamed;

import com.google.gson.JsonObject;

/**
 * GET /moment/notifications/unread_count: whether the signed-in user has unread notifications
 * (decoded as a Boolean).
 */
public class UnreadNotificationApi extends BaseApi<Object> {

    public UnreadNotificationApi() {
        super(ApiUrls.build("/moment/notifications/unread_count"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, JsonObject.class).get("count").getAsInt() > 0;
    }
}
