/*
 * Hosts the app's four tabs in a TabActivity, each loading its own activity by intent, in this
 * order: practice, lectures, discovery, profile. A tab click broadcasts "home.tab.click" locally
 * with the index and whether the click switches tab, plays an SVGA animation on the tab icon, then
 * switches; the static icon comes back when the animation ends. The routed tab parameter picks a
 * starting tab on create and on each new intent, through a delayed simulated click. Broadcasts
 * toggle a mask view over the tab bar, and lifecycle calls are forwarded to a
 * HomeActivityDelegate.
 */
package com.vallenix.truman.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.module.home.activity.DiscoveryActivity;
import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.module.home.tiku.TikuHomeActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.HashMap;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.ActivityDelegate;
import unnamed.Analytics;
import unnamed.AnimationCallback;
import unnamed.AnimationEntity;
import unnamed.AnimationEntityDrawable;
import unnamed.AnimationParser;
import unnamed.BroadcastConfig;
import unnamed.DelegateHost;
import unnamed.EventLogger;
import unnamed.FavoriteQuizManager;
import unnamed.GuideManager;
import unnamed.QuizManager;
import unnamed.Router;
import unnamed.StatusBarUtils;
import unnamed.StringUtils2;

@Route({"/home"})
public class HomeActivity extends TabActivity implements BroadcastConfig.BroadcastListener, DelegateHost {
    // Route parameter filled by Router inject; "exercise", "lecture", "discovery" or "profile"
    // selects the matching tab, and any other value is ignored.
    @RequestParam
    private String tab;

    private View maskView;
    private HomeActivityDelegate delegate;

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return new BroadcastConfig().addAction("home.tab.change.ui", this)
                .addAction("home.tab.mask.on", this)
                .addAction("home.tab.mask.remove", this);
    }

    protected void setupWindow() {
        StatusBarUtils.enableTranslucentStatus(getWindow());
        StatusBarUtils.setStatusBarColor(getWindow(), 0);
        StatusBarUtils.setLightStatusBar(getWindow());
    }

    private View lectureTabView;
    private View myLecturesTabView;
    private View settingsTabView;
    private View discoveryTabView;
    // Animation played when the already-selected tab is tapped again; only index 2 has an entry,
    // so other indices look up null.
    private static final HashMap<Integer, String> animationByTab = new HashMap<>();

    // Indexed by tab position, so its order has to match the order in which tabs are added in
    // onCreate.
    private String[] tabAnimationFiles = {
            "tab_practice.svga",
            "tab_lecture.svga",
            "tab_discovery.svga",
            "tab_mine.svga"
    };

    static {
        animationByTab.put(2, "discovery_loading.svga");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupWindow();

        maskView = findViewById(R.id.tabs_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to prevent hit tabs bar
            }
        });

        final TabHost tabHost = getTabHost();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if ("lectures".equals(tabId)){
                    EventLogger.log(10010100L, "目标考试类别", findMatchingCardTitle());
                    Analytics.getInstance().onEvent(getBaseContext(),"fb_home_tab_exam");
                } else if ("my_lectures".equals(tabId)) {
                    EventLogger.log(20010001L);
                    Analytics.getInstance().onEvent(getBaseContext(),"fb_lecture_main_tab");
                }   else if ("discovery".equals(tabId)) {
                    EventLogger.log(30010001L);
                }  else if ("settings".equals(tabId)) {
                    EventLogger.log(40010100L);
                    GuideManager.getInstance().dismissTip("tip.mine.new.red");
                    Analytics.getInstance().onEvent(getBaseContext(),"fb_my_tab");
                }
            }
        });

        // 题库
        Intent practiceIntent = new Intent();
        practiceIntent.setClass(this, TikuHomeActivity.class);
        lectureTabView = getLayoutInflater().inflate(R.layout.tab_item_icon, null);
        setupTabView(lectureTabView, R.string.home_tab_question, R.drawable.tab_home);
        tabHost.addTab(tabHost.newTabSpec("lectures").setIndicator(lectureTabView).setContent(practiceIntent));

        // 课程
        myLecturesTabView = getLayoutInflater().inflate(R.layout.tab_item_icon, null);
        setupTabView(myLecturesTabView, R.string.home_tab_live, R.drawable.tab_lecture);
        Intent lectureIntent = new Intent(this, LectureAllActivity.class);
        tabHost.addTab(tabHost.newTabSpec("my_lectures").setIndicator(myLecturesTabView).setContent(lectureIntent));

        // 发现
        discoveryTabView = getLayoutInflater().inflate(R.layout.tab_item_icon, null);
        setupTabView(discoveryTabView, R.string.home_tab_discovery, R.drawable.tab_discovery);
        Intent discoveryIntent = new Intent(this, DiscoveryActivity.class);
        tabHost.addTab(tabHost.newTabSpec("discovery").setIndicator(discoveryTabView).setContent(discoveryIntent));

        // 设置
        settingsTabView = getLayoutInflater().inflate(R.layout.tab_item_icon, null);
        setupTabView(settingsTabView, R.string.home_tab_self, R.drawable.tab_settings);
        Intent settingIntent = new Intent(this, ProfileActivity.class);
        tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(settingsTabView).setContent(settingIntent));

        // The delegate is created after all tabs exist, and later receives resume, pause and
        // destroy after the activity's own handling.
        delegate = new HomeActivityDelegate();
        delegate.onCreate(savedInstanceState);

        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);

        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            final int tabIndex = i;

            // Each tab child gets its own click listener, so the broadcast and the animation start
            // before the tab is switched here.
            tabWidget.getChildAt(i).setOnClickListener((v) -> {
                final Intent intent = new Intent("home.tab.click");

                intent.putExtra("home.tab.index", tabIndex);
                // Computed before setCurrentTab runs, so it tells whether this click changes tab.
                intent.putExtra("home.is.switch.tab", tabHost.getCurrentTab() != tabIndex);

                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                if (tabHost.getCurrentTab() == tabIndex) { // 点击相同的tab，播放动画
                    playTabAnimation(animationByTab.get(tabIndex), v.findViewById(R.id.tab_item_icon));
                } else {
                    playTabAnimation(tabAnimationFiles[tabIndex], v.findViewById(R.id.tab_item_icon));
                    tabHost.setCurrentTab(tabIndex);
                }
            });
        }

        selectTabByName(tab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored before re-injecting so the tab parameter can come from the
        // latest request.
        this.setIntent(intent);
        Router.getInstance().inject(this);
        selectTabByName(tab);
    }

    private void selectTabByName(String tab) {
        if (!StringUtils2.isEmpty(tab)) {
            switch (tab) {
                case "exercise":
                    clickTabDelayed(0);
                    break;
                case "lecture":
                    clickTabDelayed(1);
                    break;
                case "discovery":
                    clickTabDelayed(2);
                    break;
                case "profile":
                    clickTabDelayed(3);
                    break;
            }
        }
    }

    // Simulates a tap on the tab after 100 ms so the same broadcast and animation path runs as for
    // a real tap; nothing happens if the index is out of range, the tab bar is missing or that tab
    // is already current.
    private void clickTabDelayed(int tabIndex) {
        if (tabIndex >= 0) {
            if (getTabWidget() != null && getTabWidget().getChildCount() > tabIndex &&
                    getTabHost().getCurrentTab() != tabIndex) {
                getTabWidget().postDelayed(() ->
                        getTabWidget().getChildAt(tabIndex).callOnClick(), 100);
            }
        }
    }

    // Walks the favourite quizzes and returns the card title of the first one whose course set
    // matches the account's and whose quiz id matches the current quiz; a favourite without a quiz
    // counts as id 0, and a null list or no match gives an empty string.
    private String findMatchingCardTitle() {
        int userCSetId = AccountManager2.getInstance().getCourseSetId();
        int qid = QuizManager.getInstance().getQuizId();
        List<FavoriteQuiz> list = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
        if (list != null) {
            Card targetCard;
            for (int i = 0; i < list.size(); i++) {
                final FavoriteQuiz quiz = list.get(i);
                int favoriteQId = 0;
                if (quiz.getQuiz() != null) {
                    favoriteQId = quiz.getQuiz().getId();
                }
                targetCard = new Card();
                targetCard.favoriteQuiz = quiz;

                if (targetCard.getCourseSetId() == userCSetId && qid == favoriteQId) {
                    return targetCard.genCardTitle();
                }
            }
        }
        return "";
    }

    // Empty names skip playback; otherwise the file is parsed and, on completion, set as the
    // icon's drawable and started, while parse errors and thrown exceptions leave the icon
    // unchanged.
    private void playTabAnimation(String file, final SVGAImageView icon) {
        if (!StringUtils2.isEmpty(file)) {
            try {
                final AnimationParser parser = new AnimationParser(this);
                parser.parse(file, new AnimationParser.ParseCallback() {
                    @Override
                    public void onComplete(AnimationEntity videoItem) {
                        AnimationEntityDrawable drawable = new AnimationEntityDrawable(videoItem);

                        icon.setImageDrawable(drawable);
                        icon.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only the two mask actions change anything; the mask sits over the tab bar to swallow
        // taps until the remove action hides it.
        switch (intent.getAction()) {
            case "home.tab.mask.on":
                maskView.setVisibility(View.VISIBLE);
                break;
            case "home.tab.mask.remove":
                maskView.setVisibility(View.GONE);
                break;
        }
    }

    private void setupTabView(View tabView, int textResId, final int imgResId) {
        bindTabView(tabView, getResources().getString(textResId), imgResId);
    }

    // The icon starts with the static drawable, and the callback restores that same resource after
    // each animation finishes.
    private void bindTabView(View tabView, String text, final int imgResId) {
        TextView textView = tabView.findViewById(R.id.tab_item_text);
        textView.setText(text);
        final SVGAImageView icon = tabView.findViewById(R.id.tab_item_icon);

        icon.setImageResource(imgResId);

        //svga动画结束后恢复静态图标
        icon.setCallback(new AnimationCallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                icon.setImageResource(imgResId);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
    }

    // Minimal delegate that points back at this activity as host, restores no state, reports
    // itself not transparent and returns null for getFbActivity.
    class HomeActivityDelegate extends ActivityDelegate {
        private HomeActivityDelegate() {
        }

        @Override
        protected DelegateHost getHostActivity() {
            return HomeActivity.this;
        }

        @Override
        protected void restoreState(Bundle savedInstanceState) {

        }

        @Override
        public FbActivity getFbActivity() {
            return null;
        }

        @Override
        public boolean isTransparent() {
            return false;
        }
    }
}
