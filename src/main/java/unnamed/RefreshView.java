package unnamed;

/**
 * A page whose pull-to-refresh its host turns on and off, e.g. only while the host's app bar is
 * fully expanded.
 */
public interface RefreshView {
    void setRefreshEnabled(boolean enabled);
}
