package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.module.feed.model.Column;

import java.util.List;

/**
 * GET /feed/columns?count=&offset=: a page of all columns, those after the score cursor offset
 * (Long.MIN_VALUE for the first page).
 */
public class ColumnListRequest extends BaseApi<List<Column>> {

    public ColumnListRequest(int count, long offset, ApiCallback<List<Column>> callback) {
        super(ApiUrls.build(String.format("/feed/columns?count=%s&offset=%s", count, offset)),
                RequestParams.EMPTY_FORM_INSTANCE);
        setCallback(callback);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Column>>() { }.getType());
    }
}
