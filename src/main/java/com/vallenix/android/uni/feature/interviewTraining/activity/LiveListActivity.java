/*
 * Lists one lecture's live episodes on top of EpisodeListActivity. Only the current-live load
 * makes a request; the replay and waiting loads mark themselves finished at once. A second request
 * fetches a lecture code for the function bar. Both requests are cancelled before being replaced
 * and when the activity is destroyed, and loadSucceeded picks the empty-list text.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.os.Bundle;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.interviewTraining.api.LiveEpisodeListApi;
import com.vallenix.android.uni.feature.interviewTraining.api.PcCodeApi;
import com.vallenix.truman.activity.EpisodeListActivity;
import com.vallenix.truman.data.EpisodeExtraInfo;

import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.Analytics;
import unnamed.Navigator;

@Route("/{kePrefix}/interview/training/live/list")
public class LiveListActivity extends EpisodeListActivity {

    private LiveEpisodeListApi episodeListApi;
    private PcCodeApi pcCodeApi;
    @RequestParam
    private long lectureId;
    /**
     * Set by the outcome of the last episode request and used to choose between the empty-list tip
     * and the load-failure tip.
     */
    private boolean loadSucceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().logEvent(getActivity(), "fb_interview_guidance_live_episode_pageshow");
    }

    @Override
    protected boolean isValidState() {
        return super.isValidState() && lectureId > 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pcCodeApi != null) {
            pcCodeApi.cancel();
        }
        if (episodeListApi != null) {
            episodeListApi.cancel();
        }
    }

    @Override
    protected void loadCurrLive() {
        // Cancels any earlier request so that only one callback adds to currLiveEpisodes.
        if (episodeListApi != null) {
            episodeListApi.cancel();
        }
        episodeListApi = new LiveEpisodeListApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(ApiResult result) {
                super.onSuccess(result);
                currLiveEpisodes.addAll(result.getDatas());
                loadSucceeded = true;
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                loadSucceeded = false;
            }

            // Runs after success or failure, so currLiveFinished is set and the list refreshes
            // either way.
            @Override
            protected void onFinish() {
                super.onFinish();
                currLiveFinished = true;
                refreshList();
            }
        };
        episodeListApi.call(this);
    }

    @Override
    protected void loadReplayPage(int startKey) {
        // No replay request is made. Marking the load finished lets refreshList proceed.
        replayFinished = true;
        refreshList();
    }

    @Override
    protected void loadLiveWaitPage(int startKey) {
        liveWaitFinished = true;
        refreshList();
    }

    @Override
    protected void loadFuncBarData() {
        if (pcCodeApi != null) {
            pcCodeApi.cancel();
        }
        // On success, stores the lecture code in a new extraInfo and rebuilds the function bar. No
        // failure handler is overridden.
        pcCodeApi = new PcCodeApi(kePrefix, lectureId, 3) {
            @Override
            protected void onSuccess(ApiResult result) {
                super.onSuccess(result);
                extraInfo = new EpisodeExtraInfo();
                extraInfo.setCode(result.getData().getLectureCode());
                buildFuncBar();
            }
        };
        pcCodeApi.call(getActivity());
    }

    @Override
    protected void initHeader() {
        setTitle(getString(R.string.interview_training_live_title));
    }

    @Override
    protected String getEmptyTip() {
        return loadSucceeded ? getString(R.string.interview_training_live_empty) : getString(com.live.puzzle.R.string.load_data_fail);
    }

    @Override
    protected boolean hasFuncBar() {
        return true;
    }

    @Override
    protected void playEpisode(long startRequest, Episode episode) {
        // Only media type 0 is opened. Any other type shows a not-supported toast.
        if (episode.getMediaType() != 0) {
            ToastUtils2.show(R.string.episode_play_not_support_tip);
        } else {
            Navigator.openEpisode(mContextDelegate.getActivity(), kePrefix, startRequest, episode.getId(), episode.getBizType());
        }
    }

    @Override
    public long getExtraId() {
        return lectureId;
    }

}
