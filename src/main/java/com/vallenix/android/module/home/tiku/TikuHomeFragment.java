/*
 * Shows the home screen as a pager with one card per favorite quiz, plus a tab strip, a title
 * banner and search and more buttons. loadCards builds the cards and opens the page that matches
 * the current course set and quiz. Selecting a tab runs refreshCard, which makes that card's
 * course set current and syncs it on a background task before refreshing the shown
 * HomeCardFragment. onResume reloads the cards when the current course set no longer matches the
 * shown card. The PopInfoManager listener, the static resumeCount and broadcasts drive a once-only
 * trial dialog and the jump to the "shenlun" card.
 */
package com.vallenix.android.module.home.tiku;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.essay.util.EssayMemberFeatureUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.module.home.tiku.popinfo.PopInfoDialog;
import com.vallenix.android.module.vip.data.PopInfo;
import com.vallenix.android.module.vip.data.TrailMember;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.QuizManager;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.LogAgent;
import unnamed.QuizSwitcher;
import unnamed.GetCourseSetRequest;
import unnamed.GetQuizRequest;
import unnamed.FavoriteQuizManager;
import unnamed.HomeCardPagerAdapter;
import unnamed.PopInfoManager;
import unnamed.CouponManager;
import unnamed.FeatureManager;
import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.HomeContext;
import unnamed.WebRouter;
import unnamed.Navigator;
import unnamed.EventLogger;
import unnamed.RequestException;

public class TikuHomeFragment extends BaseFragment {
    @BindView(R.id.home_view_pager)
    ViewPager viewPager;
    @BindView(R.id.home_tab_layout)
    TabLayout tabLayout;
    @BindView(android.support.v4.R.id.title)
    TextView title;

    private HomeCardPagerAdapter pagerAdapter;
    /**
     * Holds the latest course sync; refreshCard cancels it before starting another, and a
     * cancelled AsyncTask skips onPostExecute, so only the newest sync refreshes the page.
     */
    private AsyncTask syncTask;
    private PopInfoManager popInfoManager;
    /**
     * Static, so it counts resumes of every instance of this fragment for the life of the process;
     * showTrialDialog shows its dialog only when the count is exactly 2.
     */
    public static int resumeCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeatureManager.getInstance().refresh(null, true);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tiku_home_fragment, container, false);
        // The add button opens quiz selection for this fragment.
        v.findViewById(com.live.puzzle.R.id.add).setOnClickListener(v1 -> {
            QuizSwitcher.selectQuiz(TikuHomeFragment.this, false, true);
            EventLogger.onEvent(10010402L);
        });
        final View.OnClickListener onMoreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
                // The more menu gets the card at the pager's current item in a Bundle, keyed by
                // the Card class name.
                bundle.putParcelable(Card.class.getName(), adapter.getCard(viewPager.getCurrentItem()));
                getBaseActivity().getContextDelegate().showDialog(HomeMoreMenuFragment.class, bundle);
                // The event gets the selected tab's card title as an extra only when that position
                // has a card.
                Card card = pagerAdapter.getCard(tabLayout.getSelectedTabPosition());
                if (card == null) {
                    EventLogger.onEvent(10010300L);
                } else {
                    EventLogger.onEvent(10010300L, "目标考试类别", card.genCardTitle());
                }
            }
        };
        v.findViewById(R.id.more).setOnClickListener(onMoreClickListener);
        v.findViewById(R.id.home_tab_layout_more).setOnClickListener(onMoreClickListener);
        final View.OnClickListener onSearchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Card card = pagerAdapter.getCard(tabLayout.getSelectedTabPosition());
                if (card == null) {
                    EventLogger.onEvent(10010200L);
                } else {
                    EventLogger.onEvent(10010200L, "目标考试类别", card.genCardTitle());
                }
                // Search is scoped to the selected card's course set prefix, or opens with an
                // empty prefix when no card is selected.
                Navigator.openSearch(card != null ? card.getCourseSetPrefix() : "", getActivity(), false);
            }
        };
        v.findViewById(R.id.search).setOnClickListener(onSearchClickListener);
        v.findViewById(R.id.home_tab_layout_search).setOnClickListener(onSearchClickListener);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        tabLayout.setupWithViewPager(viewPager);
        // The a callback looks up the card at the chosen tab's position and runs refreshCard with
        // it; b and c do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.b() {
            @Override
            public void a(TabLayout.f tab) {
                HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
                refreshCard(adapter.getCard(tab.getPosition()));
                EventLogger.onEvent(10010400L);
            }

            @Override
            public void b(TabLayout.f tab) {
            }

            @Override
            public void c(TabLayout.f tab) {
            }
        });
        // Cards load only after the tab strip is linked to the pager and has its listener, so the
        // new adapter's pages show up as tabs.
        loadCards();
        showCouponIfNeeded();
        registerPopInfoListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // when course changed
        if (!reloadIfCourseChanged()) {
            if (null != pagerAdapter) {
                HomeCardFragment fragment = (HomeCardFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
        resumeCount++;
        // The PopInfoManager.enabled flag gates the refresh that can later call back into the
        // listener set in registerPopInfoListener.
        if (PopInfoManager.enabled) {
            popInfoManager.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        if (popInfoManager != null) {
            // The manager comes from getInstance, so the listener is cleared here to stop
            // callbacks into this fragment once its views are gone.
            popInfoManager.setListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Returns true only when it called loadCards. For example, if the shown card's prefix differs
     * from the prefix CourseSetManager now holds, the cards are rebuilt.
     */
    private boolean reloadIfCourseChanged() {
        boolean changed = false;
        // The count check skips the comparison when there are no cards: with count 0 and current
        // item 0, 0 > 0 is false, so getCard is never called out of range.
        if (pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > viewPager.getCurrentItem()) {
            if (!TextUtils.equals(pagerAdapter.getCard(viewPager.getCurrentItem()).getCourseSetPrefix(), CourseSetManager.getInstance().getCurrentCourseSetPrefix())) {
                loadCards();
                changed = true;
            }
        }
        return changed;
    }

    private void showCouponIfNeeded() {
        if (tabLayout != null) {
            // Posted to the tab strip so it runs after the current UI work. By then the fragment
            // may be detached, so the activity and view are checked again inside.
            tabLayout.post(() -> {
                if (getActivity() == null) {
                    return;
                }
                // The cast assumes the host is a TikuHomeActivity.
                final HomeContext homeContext = ((TikuHomeActivity) getActivity()).getHomeContext();
                if (homeContext == null || getView() == null) {
                    return;
                }
                // The coupon is shown from the loader callback with the home context captured
                // above.
                CouponManager.getInstance().loadCoupon(coupon -> {
                    CouponManager.getInstance().showCoupon(getContext(), homeContext, coupon);
                    return true;
                });
            });
        }
    }


    /**
     * Rebuilds the pager from the favorite quiz list. A null list gives an empty pager, and an
     * empty pager sends the user to quiz selection.
     */
    private void loadCards() {
        int courseSetId = CourseSetManager.getInstance().getCurrentCourseSetId();
        int quizId = QuizManager.getInstance().getCurrentQuizId();
        List<FavoriteQuiz> favoriteQuizzes = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
        List<Card> cardList = new ArrayList<>();
        // Stays 0 when no card matches. When several match, the loop keeps the last one.
        int currentCardIndex = 0;
        if (favoriteQuizzes != null) {
            for (int i = 0; i < favoriteQuizzes.size(); ++i) {
                FavoriteQuiz favoriteQuiz = favoriteQuizzes.get(i);
                Card card = new Card();
                card.favoriteQuiz = favoriteQuiz;
                cardList.add(card);
                // A favorite without a quiz counts as quiz id 0. For example, with current course
                // set 7 and quiz 0, a card for course set 7 with no quiz is picked.
                int quizId1 = 0;
                if (favoriteQuiz.getQuiz() != null) {
                    quizId1 = favoriteQuiz.getQuiz().getId();
                }
                if (card.getCourseSetId() == courseSetId && quizId == quizId1) {
                    currentCardIndex = i;
                }
            }
        }
        // A new adapter replaces the old one on every call, so fragments from an earlier list are
        // not reused.
        pagerAdapter = new HomeCardPagerAdapter(getActivity(), getChildFragmentManager(), cardList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentCardIndex);
        if (ObjectUtils.isNotEmpty(cardList)) {
            showContent();
        } else {
            QuizSwitcher.selectQuiz(this, false, true);
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .add("favorite.quiz.list.changed", intent -> {
                    loadCards();
                })
                .add("DIALOG_BUTTON_CLICKED", intent -> {
                    BroadcastIntentHelper helper = new BroadcastIntentHelper(intent);
                    // Only button clicks from a PopInfoDialog in this activity switch to the
                    // "shenlun" card; PopInfoManager.trialMode chooses which event is logged.
                    if (helper.matches(getBaseActivity(), PopInfoDialog.class)) {
                        selectShenlunCard();
                        if (PopInfoManager.trialMode) {
                            LogAgent.onEvent(1002141L);
                        } else {
                            LogAgent.onEvent(1002121L);
                        }
                    }
                });
    }

    /**
     * Makes the card's course set the current one and resyncs it in the background. A null card,
     * or one without a favorite quiz or course set, only cancels the pending sync.
     */
    private void refreshCard(final Card card) {
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        if (card != null && card.favoriteQuiz != null &&
                card.favoriteQuiz.getCourseSet() != null) {
            CourseSetManager.getInstance().setCurrentCourseSet(card.favoriteQuiz.getCourseSet());
            ApiHelper.getInstance().setKeCourseSet(card.favoriteQuiz.getKeCourseSet());
            // Cached course data is pushed to CourseManager only when the card has already loaded
            // it, so the current course is set before the network sync ends.
            if (card.infoLoaded) {
                CourseManager.getInstance().saveCourseList(card.getCourseSetId(), card.getQuizId(), card.courseList);
                CourseManager.getInstance().setCurrentCourse(card.getQuizId(), card.getCurrentCourse());
            }
            syncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    return runSync((Void[]) objects);
                }

                @Override
                protected void onPostExecute(Object o) {
                    onSyncDone((Boolean) o);
                }

                // The course set is fetched first. Multi-quiz course sets also fetch the card's
                // quiz and store it on the signed-in user, when there is one.
                protected Boolean runSync(Void... voids) {
                    try {
                        int kePrefix = AccountManager.getInstance().getKePrefix();
                        new GetCourseSetRequest(kePrefix).syncCall(null);
                        if (card.favoriteQuiz.getCourseSet().isMultiQuiz()) {
                            new GetQuizRequest(card.favoriteQuiz.getCourseSet().getPrefix(),
                                    card.favoriteQuiz.getQuiz().getId()).syncCall(null);
                            User user = AccountManager.getInstance().getUser();
                            if (user != null) {
                                user.setQuiz(card.favoriteQuiz.getQuiz());
                                AccountManager.getInstance().setUser(user);
                            }
                        }
                        return true;
                    } catch (RequestException e) {
                        e.printStackTrace();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (NetworkException e) {
                        e.printStackTrace();
                    }
                    // Any of the three request failures is printed and reported as false instead
                    // of being thrown.
                    return false;
                }

                // The shown page is refreshed whether or not the sync succeeded.
                protected void onSyncDone(Boolean success) {
                    super.onPostExecute(success);
                    if (pagerAdapter != null) {
                        HomeCardFragment fragment = (HomeCardFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
                        if (null != fragment) {
                            fragment.refresh();
                        }
                    }
                }
            }.execute(new Void[0]);

            // Cards whose course set is multi-course log an extra event on every refresh.
            if (card.favoriteQuiz != null && card.favoriteQuiz.getCourseSet() != null &&
                    card.favoriteQuiz.getCourseSet().isMultiCourse()) {
                EventLogger.onEvent(10012500L);
            }
        }
    }

    /**
     * Does nothing unless the card is the very instance shown at the pager's current item, so
     * banners that load late for other pages cannot overwrite the title.
     */
    public void updateBanner(Card card) {
        HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
        if (adapter == null || card != adapter.getCard(viewPager.getCurrentItem())) {
            return;
        }
        if (card.banner != null) {
            BannerApi.BannerString bannerString = card.banner.getBannerString();
            if (bannerString == null) {
                return;
            }
            boolean hideBannerText = false;
            // For example, an end time of 1000 ms read at 2000 ms hides the banner text and shows
            // "练习" instead; empty content does the same.
            if (TextUtils.isEmpty(bannerString.getContent()) || (System.currentTimeMillis() > bannerString.getEndTime())) {
                hideBannerText = true;
            }
            title.setText(hideBannerText ? "练习" : bannerString.getContent());
            // The click listener reads the URL when tapped and opens it only if it is not empty.
            title.setOnClickListener(v -> {
                String url = bannerString.getUrl();
                if (ObjectUtils.isNotEmpty(url)) {
                    WebRouter.getInstance().open(this, bannerString.getUrl());
                }
            });
            // Search shows only when the card has menu info that reports searchable.
            setSearchVisible(card.menuInfo != null && card.menuInfo.searchable());
            // Only "shenlun" cards add member status, and only when a base activity with a context
            // delegate is present.
            if (TextUtils.equals(card.getCourseSetPrefix(), "shenlun")) {
                if (getBaseActivity() != null && getBaseActivity().getContextDelegate() != null) {
                    final HomeContext homeContext = ((TikuHomeActivity) getActivity()).getHomeContext();
                    EssayMemberFeatureUtils.addMemberStatus(getBaseActivity(), homeContext);
                }
            }
        }
    }


    private void setSearchVisible(boolean visible) {
        if (getView() == null) {
            return;
        }
        // INVISIBLE keeps the space of both search buttons, so the layout does not shift when they
        // toggle.
        getView().findViewById(R.id.search).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.home_tab_layout_search).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void registerPopInfoListener() {
        popInfoManager = PopInfoManager.getInstance();
        popInfoManager.setListener(new PopInfoManager.PopInfoListener() {
            @Override
            public void onShow(PopInfo popInfo) {
                // When the pop info shows, the "shenlun" card is marked first; both callbacks then
                // pass the info on to the trial dialog check.
                markShenlunFreeVip();
                showTrialDialog(popInfo);
            }

            @Override
            public void onDismiss(PopInfo popInfo) {
                showTrialDialog(popInfo);
            }
        });
    }

    /**
     * Flags only the first "shenlun" card as having a free VIP, then tells the adapter to redraw
     * its pages.
     */
    private void markShenlunFreeVip() {
        HomeCardPagerAdapter cardPagerAdapter = ((HomeCardPagerAdapter) viewPager.getAdapter());
        for (int i = 0; i < cardPagerAdapter.getCount(); i++) {
            Card card = cardPagerAdapter.getCard(i);
            if (card.getCourseSetPrefix().equals("shenlun")) {
                card.setHasFreeVip(true);
                LogAgent.onEvent(1002100L);
                cardPagerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void showTrialDialog(PopInfo popInfo) {
        if (popInfo != null && popInfo.getTrialMemberContent() != null) {
            TrailMember trialMember = popInfo.getTrialMemberContent();
            // The stored id makes each trial member's dialog appear at most once. Combined with
            // resumeCount, it can only appear on the second resume.
            if (getPrefStore().getShownTrialMemberId() == trialMember.getId() || resumeCount != 2) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("period", trialMember.getPeriod());
            dialogs.show(PopInfoDialog.class, bundle);
            // The id is saved right after the dialog is shown, so a later onShow or onDismiss for
            // the same trial member is ignored.
            getPrefStore().setShownTrialMemberId(trialMember.getId());
            if (PopInfoManager.trialMode) {
                LogAgent.onEvent(1002140L);
            } else {
                LogAgent.onEvent(1002120L);
            }
        }
    }

    /**
     * Switches to the first "shenlun" card. refreshCard is called directly, as well as through
     * setCurrentItem, so that card's course set becomes current.
     */
    private void selectShenlunCard() {
        HomeCardPagerAdapter pagerAdapter = ((HomeCardPagerAdapter) viewPager.getAdapter());
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Card card = pagerAdapter.getCard(i);
            if (card.getCourseSetPrefix().equals("shenlun")) {
                refreshCard(card);
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
