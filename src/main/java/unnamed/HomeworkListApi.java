package unnamed;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.feature.homework.data.UserHomework;

import java.util.List;

/**
 * GET /homework/user_homeworks: one page of the homework of some lectures with the user's state of
 * each, newest first, published before the cursor (0: the first page). Untyped, as the list
 * screen takes the page as an Object.
 */
public class HomeworkListApi extends BaseApi {

    public HomeworkListApi(List<Long> lectureIds, long publishTimeBefore, int count) {
        super(ApiUrls.build(String.format("/homework/user_homeworks?lectureIds=%s&publishTime=%s&count=%s",
                TextUtils.join(",", lectureIds), publishTimeBefore, count)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<UserHomework>>() {
        }.getType());
    }
}
