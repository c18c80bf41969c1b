package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.module.feed.model.Article;

import java.util.List;

/**
 * GET /feed/review/articles?updateTime=&count=: a page of the articles awaiting review, those
 * updated after updateTime (0 for the first page), decoded as a List of Article. Users who may not
 * review get status 403.
 */
public class ReviewArticleListRequest extends BaseApi<Object> {

    public ReviewArticleListRequest(long updateTime, int pageSize) {
        super(ApiUrls.build(String.format("/feed/review/articles?updateTime=%s&count=%s", updateTime, pageSize)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Article>>() { }.getType());
    }
}
