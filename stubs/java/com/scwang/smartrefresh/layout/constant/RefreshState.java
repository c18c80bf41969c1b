/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, header types obfuscated in
 * unnamed), which no registry serves under these names: the states a refresh goes through.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * The states of a pull-to-refresh, in the order a refresh passes through them.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
