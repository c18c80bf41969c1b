/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, header types obfuscated in
 * unnamed), which no registry serves under these names: the refresh
 * layout's kernel handed to its header.
 */
package unnamed;

/**
 * The refresh layout's kernel, handed to its header when the header is set up.
 */
public interface cws {
}
