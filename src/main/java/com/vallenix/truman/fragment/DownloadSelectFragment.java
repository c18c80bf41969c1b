/*
 * Lists a course's episodes for offline download, lets the user tick them, and hands the ticked
 * ones to DownloadManager. onCreate reads the course prefix and episodes from the arguments bundle
 * and turns each episode into an item state; episodes that already have a row in the local
 * download table get status 2. initViews then binds those states to the list. Each item view
 * reports ticks through statusListener, which recounts the selection count and size for the
 * footer. The download button checks the network, may show a resolution popup, and then calls
 * downloadEpisodes. The host supplies close and paging behaviour through the two setters.
 */
package com.vallenix.truman.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.data.MediaMeta;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.truman.ui.adapter.EpisodeDownloadItemView;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.AccountException;
import unnamed.ApiRequest;
import unnamed.Analytics;
import unnamed.CollectionUtils;
import unnamed.DeviceIdManager;
import unnamed.DownloadManager;
import unnamed.FileSizeFormatter;
import unnamed.BaseListAdapter;
import unnamed.LoadMoreListener;

public class DownloadSelectFragment extends BaseFragment {
    @ViewId(R.id.select_titlebar)
    private TitleBar titleBar;
    @ViewId(R.id.download_select_btn)
    private Button btnDownload;
    @ViewId(R.id.download_select_list)
    private ListViewWithLoadMore listView;
    @ViewId(R.id.selected_count)
    private TextView tvSelectedCount;

    /**
     * Inflated in initViews and added to the adapter as a list header before any items are set.
     */
    private LinearLayout headerView;

    private ActionListener actionListener;
    private DownloadAdapter adapter;
    /**
     * One state per episode, in the order it was added; it is shared with the adapter, and its
     * size is the start offset for the next page request.
     */
    private ArrayList<EpisodeDownloadItemView.EpisodeDownloadItemState> episodeItems;
    /**
     * Filled only from a bundle and written back in onSaveInstanceState; the list rows themselves
     * are built from the arguments in onCreate.
     */
    private ArrayList<Episode> episodeList;
    private EpisodeLoader episodeLoader;

    private String courseSetPrefix;
    /**
     * Keys of the ticked video episode with the most non-zero resolutions, set by startDownload
     * and sorted in place by showResolutionMenu.
     */
    private Integer[] resolutions;
    /**
     * Both totals are rebuilt from scratch by statusListener on every status change and shown by
     * updateSelectionUi.
     */
    private int selectedCount = 0;
    private long selectedSize = 0;
    /**
     * Set by a popup row click (including the automatic default click); downloadEpisodes matches
     * each video against it. It stays 0 until the popup has been shown once.
     */
    private int selectedResolution = 0;

    /**
     * Created in onCreate before addEpisodes runs, because addEpisodes queries it for every
     * episode.
     */
    RuntimeExceptionDao<EpisodeDownloadBean, Integer> episodeDao;

    public static DownloadSelectFragment newInstance(String courseSetPrefix,
                                                     ArrayList<Episode> episodes) {
        DownloadSelectFragment fragment = new DownloadSelectFragment();
        Bundle args = createArguments(courseSetPrefix, episodes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These keys must match the ones read in restoreState and written in onSaveInstanceState.
     */
    private static Bundle createArguments(String courseSetPrefix,
                                          ArrayList<Episode> episodes) {
        Bundle args = new Bundle();
        args.putString("keCourseSetPrefix", courseSetPrefix);
        args.putParcelableArrayList("episodeList", episodes);
        return args;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        // Saved state wins over the arguments here. courseSetPrefix must be set before
        // addEpisodes, because the DAO query filters on it.
        if (bundle != null) {
            restoreState(bundle);
        } else if (getArguments() != null) {
            restoreState(getArguments());
        }
        // Episodes are always taken from the arguments, even when saved state was restored above.
        Bundle args = getArguments();
        ArrayList<Episode> episodes = args != null ? args.getParcelableArrayList("episodeList") : null;
        this.episodeDao = DbHelper.createDao(EpisodeDownloadBean.class);
        episodeItems = new ArrayList<>();
        addEpisodes(episodes);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putString("keCourseSetPrefix", courseSetPrefix);
        outstate.putParcelableArrayList("episodeList", episodeList);
    }

    private void restoreState(Bundle savedInstanceState) {
        courseSetPrefix = savedInstanceState.getString("keCourseSetPrefix");
        episodeList = savedInstanceState.getParcelableArrayList("episodeList");

    }

    /**
     * Builds one item state per episode and appends it to episodeItems. A null or empty list adds
     * nothing. If the user id cannot be read, the whole batch is dropped. A failing SQL query only
     * leaves that item at its default status, and the item is still added.
     */
    private void addEpisodes(List<Episode> episodes) {
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        int uid;
        try {
            uid = AccountManager.getInstance().getUserId();
        } catch (AccountException e) {
            e.printStackTrace();
            return;
        }
        for (Episode episode : episodes) {
            EpisodeDownloadItemView.EpisodeDownloadItemState item = new EpisodeDownloadItemView.EpisodeDownloadItemState(episode);
            EpisodeDownloadBean episodeDownloadBean = null;
            try {
                // Looks for the first download row matching this episode, the current user and the
                // course prefix; any match at all marks the item as status 2.
                episodeDownloadBean = episodeDao.queryBuilder()
                        .where().eq("episodeId", episode.getId())
                        .and().eq("uid", uid)
                        .and().eq("course_set", courseSetPrefix)
                        .queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (episodeDownloadBean != null) {
                item.setStatus(2);
            }
            episodeItems.add(item);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_select, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The host gets the first chance to handle the right button. If consume() returns false,
        // the fragment asks to be closed. With no listener set, dismissSelf does nothing.
        titleBar.setCallback(new TitleBar.Callback() {
            @Override
            public void onRightClick() {
                if (actionListener != null) {
                    if (!actionListener.consume()) {
                        dismissSelf();
                    }
                } else {
                    dismissSelf();
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent(getActivity(), "fb_episode_download_btn_click");

                // The network is checked before Wi-Fi, so an offline device only sees the
                // no-network dialog. On mobile data, the NoWifiDialog's positive button resumes
                // with startDownload(true).
                if (!DeviceIdManager.getInstance().isNetworkAvailable()) {
                    NetworkUnavailableDialog dialog = new NetworkUnavailableDialog(getActivity());
                    dialog.show();
                    return;
                }
                if (!DeviceIdManager.getInstance().isWifiConnected()) {
                    Analytics.getInstance().logEvent(getActivity(), "download_select_no_wifi");
                    NoWifiDialog dialog = new NoWifiDialog(getActivity());
                    dialog.show();
                    return;
                }

                startDownload(false);

            }
        });

        headerView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.list_with_favorite_header, null);
        // Clears the loading flag so the first scroll to the end can trigger loadMore.
        listView.setLoading(false);
        listView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });


        adapter = new DownloadAdapter(getActivity());
        adapter.addHeaderView(this.headerView);
        adapter.setItems(episodeItems);
        listView.setAdapter(adapter);

        // Syncs the button and footer with the current totals, which stay 0 until an item reports
        // a change.
        updateSelectionUi();
        refreshAdapter();
    }

    /**
     * Requests the next page of 10 episodes starting after the items already held. For example,
     * with 25 items it calls load(3, 25, 10). A null reply or a short page (fewer than 10) marks
     * the list fully loaded. A full page re-enables loading and registers the listener again.
     * Without a loader, the list is marked fully loaded at once.
     */
    private void loadMore() {
        if (episodeLoader == null) {
            listView.setAllLoaded();
            return;
        }
        listView.setLoading(true);
        int step = 10;
        ApiRequest apiRequest = episodeLoader.load(3, episodeItems.size(), step);
        apiRequest.setCallback(new ApiCallback<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> episodes) {
                super.onSuccess(episodes);
                if (episodes == null) {
                    listView.setAllLoaded();
                } else if (episodes.size() < step) {
                    addEpisodes(episodes);
                    refreshAdapter();
                    listView.setAllLoaded();
                } else {
                    addEpisodes(episodes);
                    refreshAdapter();
                    listView.setLoading(false);
                    listView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadMore();
                        }
                    });
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // A failure only clears the loading flag, so a later scroll can retry the same
                // offset.
                listView.setLoading(false);
            }
        });
        apiRequest.call(getRequestParams());

    }

    /**
     * Looks only at ticked video items (media type 1) with a non-empty size map, and removes key 0
     * from each episode's own map. The map with the most remaining keys supplies resolutions. For
     * example, A {0,1,2} becomes {1,2}, giving [1,2]; B {1,2,3} then replaces it with its three
     * keys. The popup appears only when more than one resolution remains; otherwise the download
     * goes straight ahead with the current selectedResolution.
     */
    private void startDownload(boolean forced) {
        int videoResolutionMax = 0;
        for (EpisodeDownloadItemView.EpisodeDownloadItemState episode : episodeItems) {
            HashMap<Integer, Long> mp = episode.getEpisode().getMediaSizes();
            if (!episode.isChecked() || !(episode.getEpisode().getMediaType() == 1) || CollectionUtils.isEmpty(mp)) {
                continue;
            }
            if (mp.containsKey(0)) {
                mp.remove(0);
            }
            if (mp.size() > videoResolutionMax) {
                resolutions = mp.keySet().toArray(new Integer[mp.keySet().size()]);
                videoResolutionMax = resolutions.length;
            }
        }
        if (videoResolutionMax > 1) {
            showResolutionMenu(btnDownload, forced);
        } else {
            downloadEpisodes(forced);
        }
    }

    /**
     * show resolutions menu to select
     */
    private void showResolutionMenu(View parent, final boolean forced) {
        // Sorted so that popup rows run in ascending order; sizes[i] is kept parallel to
        // resolutions[i].
        Arrays.sort(resolutions);
        final long[] sizes = new long[resolutions.length];
        for (EpisodeDownloadItemView.EpisodeDownloadItemState episode : episodeItems) {
            if (!episode.isChecked()) {
                continue;
            }
            // A type 0 item has no per-resolution sizes, so its offline size is added to every
            // column.
            if (episode.getEpisode().getMediaType() == 0) {
                for (int i = 0; i < sizes.length; ++i) {
                    sizes[i] += episode.getEpisode().getOfflineSizeBytes();
                }
            } else if (episode.getEpisode().getMediaType() == 1) {
                HashMap<Integer, Long> mp = episode.getEpisode().getMediaSizes();
                if (CollectionUtils.isEmpty(mp)) {
                    continue;
                }
                // Each column adds the size of the episode's closest available resolution. For
                // example, with columns [1,2,3] and a map {1:100,3:300}, the columns get 100, 300
                // and 300, because 2 rounds up to 3.
                for (int i = 0; i < sizes.length; ++i) {
                    int res = findClosestResolution(resolutions[i], mp);
                    if (res < 0) {
                        continue;
                    }
                    sizes[i] += mp.get(res);
                }
            }
        }


        final View menu = View.inflate(getActivity(), R.layout.menu_select_download_resolution, null);
        LinearLayout container = (LinearLayout) menu.findViewById(R.id.menu_item_container);
        // Only resolutions that have a description get a row, so container child indexes can
        // differ from indexes into resolutions.
        for (int i = 0; i < resolutions.length; ++i) {
            if (MediaMeta.MEDIA_QUALITY_DESC.containsKey(resolutions[i])) {
                final View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.menu_item_download_resolution, null);
                final int iresolution = resolutions[i];
                TextView tv = (TextView) view.findViewById(R.id.resolution);
                tv.setText(String.format("%s （%s）",
                        MediaMeta.MEDIA_QUALITY_DESC.get(iresolution),
                        FileSizeFormatter.format(sizes[i])));
                final ImageView selected = (ImageView) view.findViewById(R.id.selected_btn);
                // Ticks this row and records its resolution, then clears the first previously
                // selected row. The row marks itself selected only after that loop, so the loop
                // never clears the row itself. Clicking an already selected row does nothing.
                view.setOnClickListener((v) -> {
                    if (!view.isSelected()) {
                        selected.setVisibility(View.VISIBLE);
                        selectedResolution = iresolution;
                        for (int i1 = 0; i1 < container.getChildCount(); ++i1) {
                            if (container.getChildAt(i1).isSelected()) {
                                container.getChildAt(i1).setSelected(false);
                                container.getChildAt(i1).findViewById(R.id.selected_btn).setVisibility(View.GONE);
                                break;
                            }
                        }
                        view.setSelected(true);
                    }
                });


                container.addView(view);
            }
        }

        // The final true makes the popup focusable.
        final PopupWindow pw = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Reads selectedResolution when clicked, so the last row tapped decides the quality.
        menu.findViewById(R.id.download).setOnClickListener((v) -> {
            downloadEpisodes(forced);
            pw.dismiss();
        });

        // The transparent background is paired with lowering the activity window alpha to 0.6; the
        // dismiss listener restores it to 1.
        pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pw.setAnimationStyle(com.live.puzzle.R.style.BottomSheet_Popup);
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.6f);
        pw.setOnDismissListener(() -> {
            setWindowAlpha(1f);
        });

        // Counts only the described rows to find the one for resolution 2; if there is none, row 0
        // is used. The performClick runs the row handler, so selectedResolution is set before the
        // user touches anything.
        int idx = -1;
        int row = 0;
        for (int i = 0; i < resolutions.length; ++i) {
            if (!MediaMeta.MEDIA_QUALITY_DESC.containsKey(resolutions[i])) {
                continue;
            }
            if (2 == resolutions[i]) {
                idx = row;
                break;
            }
            row++;
        }
        if (idx < 0) {
            idx = 0;
        }
        container.getChildAt(idx).performClick();
    }

    /**
     * Changes the alpha attribute of the hosting activity's window and applies it, so it needs an
     * attached activity.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Returns the requested resolution if available, otherwise the nearest available one
     * (resolution 0 is dropped when others exist), or -1 if none fits.
     */
    private int findClosestResolution(int res, HashMap<Integer, Long> mediaSizes) {
        if (CollectionUtils.isEmpty(mediaSizes)) {
            return -1;
        }
        if (mediaSizes.containsKey(res)) {
            return res;
        }
        if (mediaSizes.size() == 1) {
            return (int) mediaSizes.keySet().toArray()[0];
        }
        if (mediaSizes.containsKey(0)) {
            mediaSizes.remove(0);
            if (mediaSizes.size() == 1) {
                return (int) mediaSizes.keySet().toArray()[0];
            }
        }
        Integer[] result = mediaSizes.keySet().toArray(new Integer[mediaSizes.keySet().size()]);
        Arrays.sort(result);
        if (res < result[0]) {
            return result[0];
        }
        if (res > result[0] && res < result[result.length - 1]) {
            for (int i = 1; i < result.length; i++) {
                if (result[i] > res) {
                    res = result[i];
                    return res;
                }
            }
        } else if (res > result[result.length - 1]) {
            return result[result.length - 1];
        }
        return -1;
    }

    /**
     * Every ticked item is set to status 1 before dispatch, including items later skipped because
     * they have no matching resolution or an unknown media type. Only dispatched items are counted
     * in the toast and the analytics event. refreshAdapter lets the rows show their new statuses
     * before the fragment asks to close.
     */
    public void downloadEpisodes(boolean forced) {
        int downloadCount = 0;
        for (int i = 0; i < episodeItems.size(); i++) {
            EpisodeDownloadItemView.EpisodeDownloadItemState view = episodeItems.get(i);
            if (!view.isChecked()) {
                continue;
            }
            view.setStatus(1);
            if (view.getEpisode().getMediaType() == 0) {
                DownloadManager.getInstance().addDownload(view.getEpisode(), courseSetPrefix, forced);
            } else if (view.getEpisode().getMediaType() == 1) {
                // Maps the popup choice onto what this episode offers. For example, with a choice
                // of 2 and a map {1,3}, resolution 3 is downloaded.
                int resolution = findClosestResolution(selectedResolution, view.getEpisode().getMediaSizes());
                if (resolution < 0) {
                    continue;
                }
                DownloadManager.getInstance().addDownload(view.getEpisode(), courseSetPrefix, forced, resolution);
            } else {
                continue;
            }


            downloadCount++;
        }
        Toast.makeText(getActivity(),
                getString(R.string.download_selected_tip, downloadCount),
                Toast.LENGTH_LONG).show();
        refreshAdapter();
        dismissSelf();

        HashMap<String, String> params = new HashMap<>();
        params.put("count", "" + downloadCount);
        Analytics.getInstance().logEvent(getActivity(), "download_select_download", params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so returning to the screen logs the event again.
        Analytics.getInstance().logEvent(getActivity(), "episode_list_download");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needed for both the title-bar close and the close after downloading; without it dismissSelf
     * has no effect.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Without a loader, the first load-more marks the list as fully loaded.
     */
    public void setEpisodeLoader(EpisodeLoader episodeLoader) {
        this.episodeLoader = episodeLoader;
    }

    public void dismissSelf() {
        if (actionListener != null) {
            actionListener.close();
        }
    }


    /**
     * The returned request gets its callback set by loadMore before call() runs; start is the
     * number of items already held.
     */
    public interface EpisodeLoader {

        ApiRequest load(int moreType, int start, int count);
    }

    /**
     * consume() returns true when the host has handled the right title-bar click itself; close()
     * is asked to remove this screen.
     */
    public interface ActionListener {
        void close();

        boolean consume();
    }


    /**
     * Recounts every item on each change rather than adjusting by the one that changed, so the
     * totals cannot drift. Ticked video items are estimated at the first size found among keys 2,
     * 1, 3 and 0. For example, {1:50,3:80} adds 50. Items with no sizes or another media type add
     * to the count but not to the size.
     */
    private EpisodeDownloadItemView.EpisodeDownloadStatusListener statusListener = new EpisodeDownloadItemView.EpisodeDownloadStatusListener() {
        @Override
        public void onStatusChanged(EpisodeDownloadItemView view) {
            selectedCount = 0;
            selectedSize = 0;
            for (EpisodeDownloadItemView.EpisodeDownloadItemState mEpisodeItem : episodeItems) {
                if (mEpisodeItem.isChecked()) {
                    int meidaType = mEpisodeItem.getEpisode().getMediaType();
                    selectedCount++;
                    switch (meidaType) {
                        case 0:
                            selectedSize += mEpisodeItem.getEpisode().getOfflineSizeBytes();
                            break;
                        case 1:
                            HashMap<Integer, Long> mediaSizes = mEpisodeItem.getEpisode().getMediaSizes();
                            if (CollectionUtils.isEmpty(mediaSizes)) {
                                break;
                            }
                            Long mediaSize = 0L;
                            if (mediaSizes.containsKey(2)) {
                                mediaSize = mediaSizes.get(2);
                            } else if (mediaSizes.containsKey(1)) {
                                mediaSize = mediaSizes.get(1);
                            } else if (mediaSizes.containsKey(3)) {
                                mediaSize = mediaSizes.get(3);
                            } else if (mediaSizes.containsKey(0)) {
                                mediaSize = mediaSizes.get(0);
                            }
                            selectedSize += mediaSize;

                            break;
                        default:
                            break;
                    }
                }
            }
            updateSelectionUi();
        }
    };


    /**
     * A single OK button that only dismisses the dialog.
     */
    static class NetworkUnavailableDialog extends AlertDialog {

        protected NetworkUnavailableDialog(Context context) {
            super(context);
            setMessage(context.getString(com.live.puzzle.R.string.network_not_available));
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(com.live.puzzle.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NetworkUnavailableDialog.this.dismiss();
                }
            });
        }
    }


    /**
     * Not static, because its positive button calls the enclosing fragment's startDownload(true);
     * the forced flag is passed through to DownloadManager.
     */
    class NoWifiDialog extends AlertDialog {

        protected NoWifiDialog(Context context) {
            super(context);
            setMessage(context.getString(R.string.download_no_wifi));
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.download_no_wifi_download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Analytics.getInstance().logEvent(getActivity(), "download_select_no_wifi_ok");
                    startDownload(true);
                }
            });
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(com.live.puzzle.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Analytics.getInstance().logEvent(getActivity(), "download_select_no_wifi_cancel");
                    NoWifiDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Hands the same episodeItems list back to the adapter and redraws, so appended pages and
     * status changes appear.
     */
    private void refreshAdapter() {
        adapter.setItems(episodeItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * The download button is enabled only while at least one item is ticked; the footer shows the
     * count and the formatted byte total.
     */
    public void updateSelectionUi() {
        if (selectedCount == 0) {
            btnDownload.setEnabled(false);
        } else {
            btnDownload.setEnabled(true);
        }
        String text = String.format(getString(R.string.download_selected_count_tip, selectedCount, FileSizeFormatter.format(selectedSize)));
        tvSelectedCount.setText(text);
    }

    /**
     * An inner class, so that each row can reach statusListener and the fragment's activity.
     */
    public class DownloadAdapter extends BaseListAdapter<EpisodeDownloadItemView.EpisodeDownloadItemState> {

        public DownloadAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_download_select_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Rows are built in code rather than inflated, and each one reports ticks to
            // statusListener.
            EpisodeDownloadItemView episodeItemView = new EpisodeDownloadItemView(getActivity());
            episodeItemView.setStatusListener(statusListener);
            return episodeItemView;
        }

        /**
         * The parameter named selected is the item position. The listener is set again on every
         * bind because row views are reused across positions.
         */
        @Override
        protected void bindView(int selected, View convertView) {
            EpisodeDownloadItemView episodeItem = (EpisodeDownloadItemView) convertView;
            episodeItem.setStatusListener(statusListener);
            episodeItem.bind(getItem(selected));
        }


    }
}
