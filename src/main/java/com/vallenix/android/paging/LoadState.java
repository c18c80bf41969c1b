package com.vallenix.android.paging;

/**
 * Where a paged list's loading stands.
 */
public enum LoadState {
    /** The first page is loading and nothing is shown yet. */
    INIT_LOADING_WITHOUT_CACHE,
    /** The first page is loading again while the items loaded before are shown. */
    INIT_LOADING_WITH_CACHE,
    /** A later page is loading. */
    LOADING_NEXT,
    /** A page arrived and more may follow. */
    LOAD_NEXT_SUCCESS,
    /** A short page arrived: it was the last. */
    LOAD_FINISHED,
    /** An empty page arrived: there is nothing more to load. */
    LOAD_FINISHED_WITHOUT_CONTENT,
    /** A page failed to load; loading it again is possible. */
    LOAD_FAILED
}
