/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, header types obfuscated in
 * unnamed), which no registry serves under these names: the refresh
 * layout as its header and listener see it.
 */
package unnamed;

/**
 * A refresh layout, as passed to its header and its refresh listener.
 */
public interface cwt {
}
