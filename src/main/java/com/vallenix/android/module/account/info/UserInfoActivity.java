package com.vallenix.android.module.account.info;

import java.util.List;

import unnamed.FavoriteQuizManager;

/**
 * The account module's user info, as far as other screens ask about it: the user's interests are
 * the exams they follow.
 */
public class UserInfoActivity {

    /** True when the user follows at least one exam. */
    public static boolean hasInterests() {
        List<?> favorites = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
        return favorites != null && !favorites.isEmpty();
    }
}
