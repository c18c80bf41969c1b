/*
 * Binds Episode rows into a list that can also carry header views such as a function bar. Each row
 * is passed a prefix, a display mode, a position from an optional provider, whether it is the last
 * row, and a shared action listener. The mode defaults to 1 and can be changed later. Header views
 * are removed through the base list's header methods.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.it.R;
import com.vallenix.truman.ui.adapter.EpisodeListItemView;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListAdapter extends BaseListAdapter<Episode> {
    /**
     * Optional; without it every row is given position 99.
     */
    private EpisodePositionProvider positionProvider;
    private EpisodeListItemView.EpisodeActionListener itemListener;
    private String prefix;
    private int mode;
    private ViewGroup funcBar;

    public interface EpisodePositionProvider {
        int getPosition(long episodeId);
    }

    public EpisodeListAdapter(Context context, String prefix) {
        this(context, prefix, 1);
    }

    public EpisodeListAdapter(Context context, String prefix, int mode) {
        super(context);
        this.prefix = prefix;
        this.mode = mode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.episode_item_view;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View reuse, ViewGroup parent) {
        return new EpisodeListItemView(this.context);
    }

    @Override
    protected void bindItemView(int index, View view) {
        Episode episode = getItem(index);
        int position = positionOf(episode.getId());
        // True only for the index one below getCount(), so only the row bound there is told it is
        // last.
        boolean isLast = index == getCount() - 1;
        ((EpisodeListItemView) view).bind(this.prefix, episode, this.mode, position, isLast, this.itemListener);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setEpisodes(List<Episode> episodes) {
        setItems(episodes);
    }

    public void clearEpisodes() {
        clearItems();
    }

    /** The views shown above the episodes (the function bar, sections and tips). */
    public int getItemViewCount() {
        return getHeaderCount();
    }

    public void removeItemView(View view) {
        removeHeaderView(view);
    }

    /** The function bar shown above the episodes; one set before is taken out. */
    public void setFuncBar(ViewGroup funcBar) {
        // Takes the earlier bar out of the headers and stores the new one; this method does not
        // add the new bar to the list itself.
        if (this.funcBar != null) {
            removeHeaderView(this.funcBar);
        }
        this.funcBar = funcBar;
    }

    public void setFuncView(ViewGroup funcBar) {
        setFuncBar(funcBar);
    }

    /** Takes an episode out of the list. */
    public void removeItem(Episode episode) {
        // Walks indices from the header count for getDataCount() entries and keeps every episode
        // that is not this exact object, comparing references rather than equals. It then replaces
        // the items, so each occurrence of that object is dropped. An episode not in the list
        // leaves the content unchanged.
        List<Episode> rest = new ArrayList<>();
        for (int i = getHeaderCount(); i < getHeaderCount() + getDataCount(); i++) {
            if (getItem(i) != episode) {
                rest.add(getItem(i));
            }
        }
        setItems(rest);
    }

    /** Takes a view above the episodes out of the list. */
    public void removeItem(View view) {
        removeItemView(view);
    }

    /** Takes out every view above and below the episodes, the function bar too. */
    public void reset() {
        removeHeaderView();
        removeFooterView();
        // Clearing the field keeps setFuncBar from later trying to remove a bar that is already
        // gone.
        funcBar = null;
    }

    public void setItemListener(EpisodeListItemView.EpisodeActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPositionProvider(EpisodePositionProvider positionProvider) {
        this.positionProvider = positionProvider;
    }

    private int positionOf(long episodeId) {
        return this.positionProvider == null ? 99 : this.positionProvider.getPosition(episodeId);
    }
}
