/*
 * Shows one lecture's episode list on top of the shared episode-list screen. It adds a title bar
 * with a filter toggle and a block of extra entry cells: agreement, small class, registration
 * info, enrollment or service, and supplementary episode sets. When the route carries only an id,
 * the lecture is fetched first behind a loading dialog, and init runs once that request ends.
 * loadFuncBarData stores extraInfo and sets extraInfoLoaded, and whenever a function bar is shown
 * refreshList waits for that flag, so the list and the extra block appear together. Returning from
 * enrollment with request code 15 marks the user enrolled locally and rebuilds the block.
 */
package com.vallenix.truman.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.xianxia.activity.ExamInfoActivity;
import com.vallenix.truman.api.EpisodeExtraInfoApi;

import unnamed.LectureDetailApi;
import unnamed.LectureRegisterNavigator;
import unnamed.GuideOverlayHelper;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.GuideManager;
import unnamed.ExamNavigator;
import unnamed.ExerciseNavigator;
import unnamed.Navigator;
import unnamed.EpisodeListApi;
import unnamed.LectureEpisodeListApi;

@Route("/{kePrefix}/lecture/{lectureId}/episode/list")
public class LectureEpisodeListActivity extends EpisodeListActivity {

    /**
     * Filled from the route path; it is used only to fetch the lecture when none was passed in.
     */
    @PathVariable
    private long lectureId;
    /**
     * Passed in by the router, or loaded in onCreateFallback when absent. Most methods below read
     * it with no null check, so they rely on it being set before they run.
     */
    @RequestParam
    private Lecture lecture;
    /**
     * Set when the extra-info request finishes, whether it succeeded or failed; refreshList holds
     * back until then when the function bar is shown.
     */
    private boolean extraInfoLoaded;

    // 服务类型等
    protected ViewGroup lectureExtraView;

    @Override
    protected void onCreateFallback() {
        // The dialog is dismissed in onFinish, so it closes on both success and failure.
        mContextDelegate.showDialog(LoadingDialog.class);
        new LectureDetailApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(Lecture lecture) {
                super.onSuccess(lecture);
                LectureEpisodeListActivity.this.lecture = lecture;
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDialog.class);
                // init runs after the request ends either way; on failure lecture stays null and
                // isValidState reports false.
                LectureEpisodeListActivity.this.init();
            }
        }.call(getActivity());
    }

    @Override
    protected boolean shouldDeferInit() {
        // Defers only when no lecture came with the route but an id did. For example, lecture null
        // with lectureId 42 gives true and starts a fetch, while lectureId 0 gives false and no
        // fetch is made.
        return lecture == null && lectureId > 0;
    }

    @Override
    protected boolean isValidState() {
        return lecture != null && lecture.getId() > 0;
    }

    @Override
    protected void initHeader() {
        setTitle(lecture.getTitle());
        titleBar.setRightIcon(com.live.puzzle.R.drawable.title_bar_filter);
        titleBar.setListener(new TitleBar.Callback() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // The same icon toggles: a tap while the menu is open closes it, otherwise filter
                // tags are requested.
                if (filterShowing) {
                    hideFilterMenu();
                } else {
                    loadFilterTags();
                }
            }
        });
    }

    @Override
    protected boolean hasFuncBar() {
        // A screen opened for the wait list only has no function bar, which also lets refreshList
        // run without waiting for extra info.
        return !onlyWaitList;
    }

    /*课程附加入口：服务、报名信息、补充讲次、协议*/
    private void refreshMessageRemind() {
        if (extraInfo != null) {
            // 先移除之前的元素.
            if (lectureExtraView != null) {
                // The block is rebuilt on every refresh, so the previous one is removed first to
                // avoid showing it twice.
                episodeAdapter.removeItemView(lectureExtraView);
            }
            // The block is skipped only when all four sources are empty: no exam season, no
            // episode sets, no agreement needed and no personal-info collection.
            boolean hideExtra = (extraInfo.getExamSeason() == null
                    && (extraInfo.getEpisodeSets() == null || extraInfo.getEpisodeSets().size() == 0)
                    && !lecture.isNeedAgreement() && !extraInfo.isHasUserContentInfo());
            if (!hideExtra) {
                lectureExtraView = (ViewGroup) getLayoutInflater().inflate(R.layout.func_bars_lecture_extra, null);
                ViewGroup llRegister = (ViewGroup) lectureExtraView.findViewById(R.id.cell_lecture_service);
                ViewGroup registry = (ViewGroup) lectureExtraView.findViewById(R.id.cell_fill_in_registration_info);
                ViewGroup bars = (ViewGroup) lectureExtraView.findViewById(R.id.cell_supplement_lecture);
                ViewGroup agreement = (ViewGroup) lectureExtraView.findViewById(R.id.cell_agreement);
                if (lecture.isNeedAgreement()) {
                    agreement.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.toLectureAgreement(getActivity(), kePrefix, lecture.getId(),
                                    false, 0);
                        }
                    });
                    agreement.setVisibility(View.VISIBLE);
                } else {
                    agreement.setVisibility(View.GONE);
                }
                // A lecture that asks its students for their personal info has a small class.
                View smallClass = lectureExtraView.findViewById(R.id.cell_smallclass_home);
                smallClass.setVisibility(extraInfo.isHasUserContentInfo() ? View.VISIBLE : View.GONE);
                smallClass.setOnClickListener(v -> ExerciseNavigator.openHome(getActivity(), kePrefix, lecture));
                // Registration info needs an exam season plus lecture exam type 2 and teach
                // channel 1; any other combination hides the cell.
                if (extraInfo.getExamSeason() != null && lecture.getExamType() == 2
                        && lecture.getTeachChannel() == 1) {
                    registry.setVisibility(View.VISIBLE);
                    registry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExamNavigator.toExamInfo(getActivity(), kePrefix, lecture.getId(),
                                    extraInfo.getExamSeason().getLabelId(), lecture.getTitle(), ExamInfoActivity.ENTRY_TYPE);
                        }
                    });
                } else {
                    registry.setVisibility(View.GONE);
                }
                // This cell reads the teach channel from extraInfo, not from the lecture. Enroll
                // status 1 shows as registered in the subtitle color, and any other value shows as
                // not registered in red.
                if (extraInfo.getTeachChannel() == -1 && extraInfo.getExamSeason() != null) {
                    llRegister.setVisibility(View.VISIBLE);
                    TextView tv = (TextView) lectureExtraView.findViewById(R.id.register_status);
                    if (extraInfo.getEnrollStatus() == 1) {
                        tv.setText(getString(R.string.status_registered));
                        tv.setTextColor(getResources().getColor(R.color.lecture_service_subtitle));
                    } else {
                        tv.setText(getString(R.string.status_not_registered));
                        tv.setTextColor(getResources().getColor(R.color.profile_desc_red));
                    }
                    llRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 15 must match the check in onActivityResult. Once
                            // registered, the lecture's services (check-in) open instead.
                            if (extraInfo.getEnrollStatus() == 1) {
                                LectureRegisterNavigator.toLectureService(getActivity(), kePrefix,
                                        lecture, extraInfo.getExamSeason().getLabelId(), 15);
                            } else {
                                ExamNavigator.toExamRegistration(getActivity(), kePrefix,
                                        lecture, extraInfo.getExamSeason().getLabelId(), 15);
                            }
                        }
                    });
                } else {
                    llRegister.setVisibility(View.GONE);
                }
                if (extraInfo.getEpisodeSets() != null && extraInfo.getEpisodeSets().size() != 0) {
                    bars.setVisibility(View.VISIBLE);
                    bars.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A single set opens directly; two or more open the list of sets.
                            if (extraInfo.getEpisodeSets().size() == 1) {
                                Navigator.toEpisodeSet(getActivity(), kePrefix,
                                        getExtraId(), extraInfo.getEpisodeSets().get(0));
                            } else {
                                Navigator.toEpisodeSets(getActivity(), kePrefix,
                                        getExtraId(), extraInfo.getEpisodeSets());
                            }
                        }
                    });
                } else {
                    bars.setVisibility(View.GONE);
                }
                // The insert position depends on the wait and replay rows at the list tail. With 5
                // item views, a live wait tip puts the block at 4. With no wait view it goes at 5,
                // or at 4 when a replay tip exists. With a wait view and no tip it goes at 4, or
                // at 3 with a replay tip, and the wait view's divider is hidden.
                if (liveWaitTip != null) {
                    addItemView(episodeAdapter.getItemViewCount() - 1, lectureExtraView);
                } else if (liveWaitView == null) {
                    addItemView(episodeAdapter.getItemViewCount() - (replayTip == null ? 0 : 1), lectureExtraView);
                } else {
                    liveWaitView.findViewById(com.live.puzzle.R.id.divider).setVisibility(View.GONE);
                    addItemView(episodeAdapter.getItemViewCount() - (replayTip == null ? 1 : 2), lectureExtraView);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 报名填写信息结果返回.
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 15 counts. The status is set to 1 locally without
        // asking the server again, then the block is rebuilt so the cell reads registered and the
        // next tap opens the service page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15 && extraInfo != null) {
                extraInfo.setEnrollStatus(1);
                refreshMessageRemind();
            }
        }
    }

    @Override
    protected void refreshList() {
        // With a function bar, the list waits until loadFuncBarData has finished, since its
        // onFinish calls back here; without one it refreshes at once.
        if (!hasFuncBar() || extraInfoLoaded) {
            super.refreshList();
            refreshMessageRemind();
            if (onlyWaitList) {
                titleBar.setTitle(getString(R.string.episode_live_wait_label));
            }
            if (extraInfo != null && extraInfo.isEnabledTag() &&
                    !GuideManager.getInstance().isEpisodeFilterGuideShown()) {
                GuideManager.getInstance().setEpisodeFilterGuideShown();
                final ViewGroup container = (ViewGroup) findViewById(R.id.container_episode_list);
                getLayoutInflater().inflate(R.layout.activity_episode_filter_guide, container);
                GuideOverlayHelper.onGuideShown(this);
                final View guideView = findViewById(R.id.episode_filter_guide);
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the overlay removes it and reports the hide, pairing
                        // with onGuideShown above.
                        container.removeView(guideView);
                        GuideOverlayHelper.onGuideHidden(getActivity());
                    }
                });
            }
        }
    }

    @Override
    protected boolean isLiveWaitVisible() {
        return !onlyWaitList;
    }

    @Override
    protected String getEmptyTip() {
        // needsRefresh picks the filter-specific empty message instead of the generic one.
        return needsRefresh ? getString(R.string.episode_filter_episodes_empty_tip) :
                getString(R.string.episode_empty_tip);
    }

    @Override
    protected EpisodeListApi createLoader(int loadType, int prev, int next) {
        // The lecture-wide API is used only when the current filter matches the all filter in both
        // id and virtual tag id; any narrower filter goes through the base loader.
        boolean all = (filter.getId() == allFilter.getId() && filter.getVirtualTagId() == allFilter.getVirtualTagId());
        return all ? new LectureEpisodeListApi(kePrefix, lecture.getId(), loadType, prev, next) :
                super.createLoader(loadType, prev, next);
    }

    @Override
    protected void loadFuncBarData() {
        new EpisodeExtraInfoApi(kePrefix, lecture.getId()) {
            @Override
            protected void onSuccess(ApiResult result) {
                super.onSuccess(result);
                // The result is only stored here; the list and the block are redrawn in onFinish.
                LectureEpisodeListActivity.this.extraInfo = result.getData();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure extraInfo is left as it was, which on a first load is null and so
                // gives no extra block; onFinish still refreshes the list.
                ToastUtils2.showTip(mainContainer, getString(com.live.puzzle.R.string.empty_tip_failed));
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // The flag must be set before refreshList so the gate there lets the refresh
                // through.
                extraInfoLoaded = true;
                refreshList();
            }
        }.call(getActivity());
    }

    @Override
    protected void onLiveWaitClick() {
        Navigator.toLectureEpisodeList(this, kePrefix, lecture, filter,
                true, false);
    }

    @Override
    protected long getExtraId() {
        // The lecture id serves as the extra id, which is also passed when opening episode sets
        // above.
        return lecture.getId();
    }

    @Override
    protected String getFileTag() {
        return lecture.getTitle();
    }
}
