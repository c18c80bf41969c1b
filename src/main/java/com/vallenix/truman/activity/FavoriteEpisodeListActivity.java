/*
 * Lists the user's favourited episodes by reusing the EpisodeListActivity flow with a
 * FavoriteEpisodesApi loader, and adds an edit mode plus live removal of episodes when a
 * "disfavor" broadcast arrives. The title bar's right button calls refreshMessageRemind, which
 * lazily builds a FavoriteSelectFragment over episode_container. Closing that fragment or pressing
 * back goes through resetAdapter, which tears the fragment down and reloads the list.
 * selectFragment, fragmentManager2 and inSelectMode are shared by those three methods, and
 * resetAdapter relies on refreshMessageRemind having run first. refreshList swaps in an empty
 * layout and hides the edit button once no episodes remain.
 */
package com.vallenix.truman.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.fragment.FavoriteSelectFragment;

import java.util.ArrayList;

import unnamed.BroadcastConfig;
import unnamed.EpisodeListApi;
import unnamed.FavoriteEpisodesApi;
import unnamed.Navigator;

@Route({"/{kePrefix}/episode/favorite/list"})
public class FavoriteEpisodeListActivity extends EpisodeListActivity{
    // Select-mode fragment; null until the edit button is first pressed, and set back to null on
    // every close.
    private FavoriteSelectFragment selectFragment;
    private FragmentManager fragmentManager2;
    // True while the select fragment is showing; onBackPressed uses it to close select mode
    // instead of leaving the activity.
    private boolean inSelectMode = false;
    @Override
    protected void initHeader() {
        titleBar.setTitle(getString(R.string.favorite_title_bar));
        titleBar.setRightText(getResources().getString(com.live.puzzle.R.string.edit));
        // The right button opens select mode through refreshMessageRemind rather than editing in
        // place.
        titleBar.setListener(new TitleBar.TitleBarListener(){
            @Override
            public void onRightClick() {
                refreshMessageRemind();
            }
        });
    }

    @Override
    protected void buildFuncBar() {

        // The previous bar is dropped first so repeated rebuilds leave only one bar at the top of
        // the list.
        if (funcBar != null) {
            episodeAdapter.removeItem(funcBar);
        }
        funcBar = (ViewGroup) getLayoutInflater().inflate(R.layout.favourate_episode_list_func_download, null);
        // Without replays there is nothing to download, so the bar stays in the list but is
        // disabled.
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
        addItemView(0, funcBar);
    }

    @Override
    protected boolean hasFuncBar() {
        return true;
    }

    @Override
    protected EpisodeListApi createLoader(int type, int offset, int count) {
        return new FavoriteEpisodesApi(kePrefix, type, offset, count);
    }

    // Same API as createLoader without the type argument; it returns a loader, not an adapter, and
    // feeds the select fragment through its ApiCreator.
    protected EpisodeListApi createSelectAdapter(int offset, int count) {
        return new FavoriteEpisodesApi(kePrefix, offset, count);
    }

    @Override
    protected long getExtraId() {
        return 0;
    }

    @Override
    protected void onLiveWaitClick() {
        Navigator.openLiveWaitList(this, kePrefix, true);
    }

    @Override
    protected void refreshList() {
        // Does nothing until both the current-live and replay loads have finished, so a
        // half-loaded list is never judged empty.
        if (currLiveFinished && replayFinished) {
            super.refreshList();
            // The empty layout replaces everything in mainContainer, including the list, and the
            // edit button is hidden because there is nothing to select.
            if(isListEmpty()){
                mainContainer.removeAllViews();
                episodeAdapter.clearItems();
                episodeAdapter.notifyDataSetChanged();
                getLayoutInflater().inflate(R.layout.favourite_episodes_empty, mainContainer);
            }
            if (isListEmpty()) {
                titleBar.setRightVisible(false);
            } else {
                titleBar.setRightVisible(true);
            }
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addAction("disfavor", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("disfavor".equals(intent.getAction())) {
            long episodeId = Long.valueOf(intent.getLongExtra("episode_id", 0));
            removeEpisodeById(episodeId);
        }
    }

    // Searches the current-live list, then the wait list (only when onlyWaitList is set), then the
    // replays, and stops at the first section that holds the id.
    protected void removeEpisodeById(long episodeId) {
        Episode episode = findEpisode(currLiveEpisodes, episodeId);
        if (episode != null) {
            currLiveEpisodes.remove(episode);
            currLiveAdapter.removeItem(episode);
            // If the live section still has rows it just redraws; if the whole list is now empty,
            // refreshList shows the empty layout; otherwise only the now-empty live section view
            // is dropped.
            if (currLiveEpisodes.size() > 0) {
                currLiveAdapter.notifyDataSetChanged();
            } else if (isListEmpty()) {
                refreshList();
            } else {
                episodeAdapter.removeItem(currLiveView);
                episodeAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (onlyWaitList ) {
            episode = findEpisode(liveWaitEpisodes, episodeId);
            if (episode != null) {
                liveWaitEpisodes.remove(episode);
                episodeAdapter.removeItem(episode);
                if (liveWaitEpisodes.size() > 0) {
                    episodeAdapter.notifyDataSetChanged();
                } else {
                    refreshList();
                }
                return;
            }
        }
        episode = findEpisode(replayEpisodes, episodeId);
        if (episode != null) {
            replayEpisodes.remove(episode);
            episodeAdapter.removeItem(episode);
            episodeAdapter.notifyDataSetChanged();
            // Removing the last replay also removes the replay header; otherwise the count drops,
            // e.g. a header showing replayTotal 5 is redrawn with 4.
            if (replayEpisodes.size() == 0) {
                episodeAdapter.removeItem(replayTip);
            } else {
                --replayTotal;
                String tip = getString(R.string.episode_replay_tip, replayTotal);
                ((ProfileItem) replayTip.findViewById(R.id.episode_list_number)).setName(tip);
            }
            if (isListEmpty()) {
                refreshList();
            }
        }

    }

    protected void refreshMessageRemind () {
        // Built once per edit session: it starts with an empty selection, and its close callback
        // runs resetAdapter.
        if (selectFragment == null) {
            ArrayList<Episode> selectedEpisodes = new ArrayList<>();
            selectFragment = FavoriteSelectFragment.newInstance(kePrefix,  selectedEpisodes);
            selectFragment.setSelectCallback(new FavoriteSelectFragment.SelectCallback() {
                @Override
                public boolean interceptClose() {
                    return false;
                }

                @Override
                public void onClose() {
                    resetAdapter();
                }
            });
            selectFragment.setApiCreator(new FavoriteSelectFragment.ApiCreator() {
                @Override
                public EpisodeListApi createApi(int offset, int limit) {
                    return createSelectAdapter(offset, limit);
                }
            });
            fragmentManager2 = getSupportFragmentManager();
            // The fragment is added hidden in one transaction and shown in a second one below,
            // which also serves later calls when it already exists; commitAllowingStateLoss lets
            // these commits run even after the activity state has been saved.
            FragmentTransaction transaction = fragmentManager2.beginTransaction();
            transaction.add(R.id.episode_container, selectFragment);
            transaction.hide(selectFragment);
            transaction.commitAllowingStateLoss();

        }

        inSelectMode = true;
        // downloadContainer is shown for the duration of select mode and hidden again in
        // resetAdapter.
        downloadContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.show(selectFragment);
        transaction.commitAllowingStateLoss();
    }

    // Ends select mode: removes the fragment and drops the reference so the next edit press
    // creates a new one, then reloads and refreshes so changes made in the fragment appear in the
    // list.
    private void resetAdapter() {
        inSelectMode = false;
        downloadContainer.setVisibility(View.GONE);
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.remove(selectFragment);
        transaction.commitAllowingStateLoss();

        selectFragment = null;

        reloadData();
        refreshList();
    }

    @Override
    public void onBackPressed() {
        if (inSelectMode) {
            resetAdapter();
        } else {
            super.onBackPressed();
        }
    }
}
