package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The exams the user follows (the cards of the question bank's home), as last loaded from the
 * server and kept for the user across restarts.
 */
public class FavoriteQuizManager {
    private static final Type FAVORITE_LIST = new TypeToken<List<FavoriteQuiz>>() { }.getType();
    private static final FavoriteQuizManager INSTANCE = new FavoriteQuizManager();

    public static FavoriteQuizManager getInstance() {
        return INSTANCE;
    }

    /** The favourite quizzes in the user's order, or null before they are loaded. */
    public List<FavoriteQuiz> getFavoriteQuizzes() {
        String json = AccountManager.userData().getString("favorite_quizzes", null);
        return json == null ? null : GsonHolder.getGson().<List<FavoriteQuiz>>fromJson(json, FAVORITE_LIST);
    }

    /** Loads the favourite quizzes from the server (GET /user/favorite_quizzes) and keeps them. */
    public List<FavoriteQuiz> refresh() throws ApiException, NetworkException {
        List<FavoriteQuiz> favorites = RxApi.getList(ApiUrls.build("/user/favorite_quizzes"), null, FavoriteQuiz.class);
        AccountManager.userData().edit().putString("favorite_quizzes", GsonHolder.toJson(favorites)).commit();
        return favorites;
    }
}
