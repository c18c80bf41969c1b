package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.module.feed.model.Article;

import java.util.List;

/**
 * GET /feed/articles?count=&offset=: a page of articles from the user's interest columns, those
 * after the score cursor offset (Long.MIN_VALUE for the first page).
 */
public class ArticleListRequest extends BaseApi<List<Article>> {

    public ArticleListRequest(int count, long offset, ApiCallback<List<Article>> callback) {
        super(ApiUrls.build(String.format("/feed/articles?count=%s&offset=%s", count, offset)),
                RequestParams.EMPTY_FORM_INSTANCE);
        setCallback(callback);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Article>>() { }.getType());
    }
}
