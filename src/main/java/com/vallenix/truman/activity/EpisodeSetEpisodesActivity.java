/*
 * Lists the episodes of one episode set within a lecture by reusing EpisodeListActivity. It
 * overrides that class's hooks for state validation, header title, function bar, loader creation,
 * wait-list navigation, empty tip and extra id. The base class's kePrefix, onlyWaitList and
 * hasReplay decide the title, whether the download bar is shown, and the loader's flags.
 */
package com.vallenix.truman.activity;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.data.EpisodeSet;

import unnamed.Navigator;
import unnamed.EpisodeListLoader;
import unnamed.EpisodeSetEpisodeListLoader;

@Route({"/{kePrefix}/lecture/{lectureId}/episodeset/episode/list"})
/**
 * 系列课的课程列表页面
 *
 */
public class EpisodeSetEpisodesActivity extends EpisodeListActivity {

    @PathVariable
    private long lectureId;

    @RequestParam
    private EpisodeSet episodeSet;

    @Override
    protected boolean isValidState() {
        // Adds its own requirements to the base check: a non-negative lectureId (0 passes) and a
        // non-null set.
        return super.isValidState() && lectureId >= 0 && episodeSet != null;
    }

    @Override
    protected void initHeader() {
        // In wait-list-only mode the title is the live-wait label instead of the set's name.
        setTitle(onlyWaitList ? getString(com.vallenix.android.it.R.string.episode_live_wait_label) :
                episodeSet.getName());
    }

    @Override
    protected void buildFuncBar() {
        // hasFuncBar is true only when the list is not wait-only and replays exist.
        if (hasFuncBar()) {
            funcBar = (ViewGroup)getLayoutInflater().inflate(com.vallenix.android.it.R.layout.favourate_episode_list_func_download, null);
            episodeAdapter.setFuncView(funcBar);
            if (hasReplay) {
                funcBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloadPanel();
                    }
                });
            } else {
                funcBar.setEnabled(false);
            }
            // The bar is handed to the adapter and also inserted as the first item view.
            addItemView(0, funcBar);
        }
    }

    @Override
    protected boolean hasFuncBar() {
        return !onlyWaitList && hasReplay;
    }

    @Override
    protected EpisodeListLoader createLoader(int canReplay, int canPreview, int canSubscribe) {
        // The loader is scoped by both the lecture id and the set's own id, plus the replay,
        // preview and subscribe flags chosen by the base class.
        return new EpisodeSetEpisodeListLoader(kePrefix, lectureId, episodeSet.getId(), canReplay, canPreview, canSubscribe);
    }

    @Override
    protected void onLiveWaitClick() {
        // Opens the same set's wait list with true as the last argument.
        Navigator.toEpisodeSetWaitList(getActivity(), kePrefix, lectureId, episodeSet, true);
    }

    @Override
    protected String getEmptyTip() {
        // hasAnyData decides the message: with data, "no available episodes"; without, a load
        // failure.
        return hasAnyData() ? getString(com.vallenix.android.it.R.string.no_available_episodes) : getString(com.live.puzzle.R.string
            .load_data_fail);
    }

    @Override
    protected long getExtraId() {
        return lectureId;
    }
}
