package com.vallenix.android.paging;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewModel;
import unnamed.PageCallback;
import unnamed.PagingData;

/**
 * A list loaded page by page: K is the cursor that addresses a page, T an item. The subclass loads
 * one page for a cursor and tells the cursor of the page after it; this class keeps the items
 * ({@link #getPagingData()}) and the loading state ({@link #getLoadState()}). A page shorter than
 * the page size is the last. Subclasses name their hooks in one of several ways
 * (loadPage/loadPosts, getNextCursor/nextPage/nextOffset/computeNextScore,
 * getInitialCursor/getFirstPageCursor/firstPage/getDefaultOffset/initialScore); each name leads to
 * the next, so overriding any one of each group is enough.
 */
public abstract class BasePagingViewModel<K, T> extends BaseViewModel {
    private static final String TAG = "Paging";
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final int pageSize;
    private final MutableLiveData<PagingData<T>> pagingData = new MutableLiveData<>();
    private final MutableLiveData<LoadState> loadState = new MutableLiveData<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private K nextCursor;
    private boolean started;
    private boolean loading;
    private boolean finished;
    /** Counts the loads started; a page of an older load than the current one is dropped. */
    private int generation;

    protected BasePagingViewModel() {
        this(DEFAULT_PAGE_SIZE);
    }

    protected BasePagingViewModel(int pageSize) {
        this.pageSize = pageSize;
    }

    public LiveData<PagingData<T>> getPagingData() {
        return pagingData;
    }

    public LiveData<LoadState> getLoadState() {
        return loadState;
    }

    /** Loads the next page: the first one when nothing is loaded yet. Ignored while loading or at the end. */
    public void loadNextPage() {
        if (loading || finished) {
            return;
        }
        if (!started) {
            refresh();
            return;
        }
        load(nextCursor, false);
    }

    /** Loads the first page again; the items shown stay until it arrives and replaces them. */
    public void refresh() {
        started = true;
        finished = false;
        load(getInitialCursor(), true);
    }

    private void load(final K cursor, final boolean first) {
        loading = true;
        final int load = ++generation;
        PagingData<T> shown = pagingData.getValue();
        boolean hasItems = shown != null && !shown.items.isEmpty();
        loadState.setValue(!first ? LoadState.LOADING_NEXT
                : hasItems ? LoadState.INIT_LOADING_WITH_CACHE : LoadState.INIT_LOADING_WITHOUT_CACHE);
        loadPage(cursor, pageSize, new PageCallback<T>() {
            @Override
            public void onSuccess(List<T> items) {
                onMain(() -> {
                    if (load == generation) {
                        onPageLoaded(cursor, first, items);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                onMain(() -> {
                    if (load == generation) {
                        Log.w(TAG, "page not loaded", e);
                        loading = false;
                        loadState.setValue(LoadState.LOAD_FAILED);
                    }
                });
            }
        });
    }

    private void onPageLoaded(K cursor, boolean first, List<T> page) {
        List<T> items = new ArrayList<>();
        PagingData<T> shown = pagingData.getValue();
        if (!first && shown != null) {
            items.addAll(shown.items);
        }
        if (page != null) {
            items.addAll(page);
        }
        loading = false;
        nextCursor = getNextCursor(cursor, page == null ? new ArrayList<T>() : page);
        int count = page == null ? 0 : page.size();
        finished = count < pageSize;
        pagingData.setValue(new PagingData<>(items));
        loadState.setValue(count == 0 ? LoadState.LOAD_FINISHED_WITHOUT_CONTENT
                : finished ? LoadState.LOAD_FINISHED : LoadState.LOAD_NEXT_SUCCESS);
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            main.post(action);
        }
    }

    /** Loads the page at the cursor, at most pageSize items, and reports it to the callback. */
    protected void loadPage(K cursor, int pageSize, PageCallback<T> callback) {
        loadPosts(cursor, pageSize, callback);
    }

    protected void loadPosts(K cursor, int pageSize, PageCallback<T> callback) {
        throw new UnsupportedOperationException(getClass().getName() + " loads no pages");
    }

    /** The cursor of the page after the one loaded at cursor with these items. */
    protected K getNextCursor(K cursor, List<T> items) {
        return nextPage(cursor, items);
    }

    protected K nextPage(K cursor, List<T> items) {
        return nextOffset(cursor, items);
    }

    protected K nextOffset(K cursor, List<T> items) {
        return computeNextScore(cursor, items);
    }

    protected K computeNextScore(K cursor, List<T> items) {
        throw new UnsupportedOperationException(getClass().getName() + " has no next cursor");
    }

    /** The cursor of the first page. */
    protected K getInitialCursor() {
        return getFirstPageCursor();
    }

    protected K getFirstPageCursor() {
        return firstPage();
    }

    protected K firstPage() {
        return getDefaultOffset();
    }

    protected K getDefaultOffset() {
        return initialScore();
    }

    protected K initialScore() {
        throw new UnsupportedOperationException(getClass().getName() + " has no first cursor");
    }
}
