/*
 * Requests the user's interest columns, up to count, and decodes the reply into a list of columns.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.module.feed.model.Column;

import java.util.List;

/**
 * GET /feed/columns/interest?count=: the first count columns the user is interested in.
 */
public class InterestColumnsRequest extends BaseApi<List<Column>> {

    public InterestColumnsRequest(int count, ApiCallback<List<Column>> callback) {
        super(ApiUrls.build("/feed/columns/interest?count=" + count), RequestParams.EMPTY_FORM_INSTANCE);
        setCallback(callback);
    }

    @Override
    protected Object decodeResponse(String body) {
        // The TypeToken subclass keeps the element type at runtime, so Gson builds Column objects
        // rather than maps.
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Column>>() { }.getType());
    }
}
