package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.profile.VerticalBlockItem;
import com.vallenix.truman.data.ProfileMeHeaderData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.AvatarLoader;
import unnamed.CourseManager;
import unnamed.FeedbackLauncher;
import unnamed.MultiTypeAdapter;
import unnamed.ProfileMeHeaderAdapter;
import unnamed.Router;

/**
 * The profile tab: the header with the user's avatar and name (the sign-in link for a guest), the
 * scan and settings buttons, and the entries to the user's lectures, viewing history, favourite
 * episodes, downloads, member lectures and points.
 */
public class ProfileActivity extends BaseActivity {

    @ViewId(R.id.profile_list)
    RecyclerView listView;
    @ViewId(R.id.profile_my_lecture)
    VerticalBlockItem myLectureEntry;
    @ViewId(R.id.profile_history)
    VerticalBlockItem historyEntry;
    @ViewId(R.id.profile_download)
    VerticalBlockItem downloadEntry;
    @ViewId(R.id.profile_favorite_episode)
    VerticalBlockItem favoriteEpisodeEntry;
    @ViewId(R.id.profile_member_lecture)
    View memberLectureEntry;
    @ViewId(R.id.profile_points)
    View pointsEntry;

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final List<Object> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.register(ProfileMeHeaderData.class, new ProfileMeHeaderAdapter());
        adapter.setItems(items);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        myLectureEntry.setOnClickListener(v -> openForUser("/" + ApiHelper.getInstance().getDefaultKePrefix() + "/lecture/mine"));
        historyEntry.setOnClickListener(v -> openForUser("/my/history/episode/list"));
        downloadEntry.setOnClickListener(v -> Router.getInstance().open(this, "/download/list"));
        favoriteEpisodeEntry.setOnClickListener(v -> openForUser("/" + ApiHelper.getInstance().getDefaultKePrefix()
                + "/episode/favorite/list"));
        memberLectureEntry.setOnClickListener(v -> openForUser("/" + ApiHelper.getInstance().getDefaultKePrefix()
                + "/member/lecture?courseId=" + CourseManager.getInstance().getCourseId()));
        pointsEntry.setOnClickListener(v -> openForUser("/my/points"));
    }

    /** The header follows the user, who may have signed in or out meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        items.clear();
        items.add(headerData(AccountManager.getInstance().getUser()));
        adapter.notifyDataSetChanged();
    }

    /** The user's avatar and name (the phone number when they have no name); nothing for a guest. */
    private static ProfileMeHeaderData headerData(User user) {
        if (user == null) {
            return new ProfileMeHeaderData(null, null);
        }
        String account = TextUtils.isEmpty(user.getName()) ? user.getPhone() : user.getName();
        return new ProfileMeHeaderData(AvatarLoader.getAvatarUrl(user.getId()), account);
    }

    /** The user's own lists: a guest is asked to sign in first. */
    private void openForUser(String path) {
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launch(this);
        } else {
            Router.getInstance().open(this, path);
        }
    }
}
