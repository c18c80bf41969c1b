/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, header types obfuscated in
 * unnamed), which no registry serves under these names: the refresh
 * listener.
 */
package com.scwang.smartrefresh.layout.listener;

import unnamed.cwt;

/**
 * Starts the reload when a refresh begins; the listener ends it with finishRefresh.
 */
public interface OnRefreshListener {
    void onRefresh(cwt refreshLayout);
}
