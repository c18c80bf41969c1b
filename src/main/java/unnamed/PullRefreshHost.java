package unnamed;

/**
 * A page holding a pull-to-refresh list that its host turns on and off; either name may be the
 * one a page implements.
 */
public interface PullRefreshHost extends RefreshView {

    @Override
    default void setRefreshEnabled(boolean enabled) {
        setPullRefreshEnabled(enabled);
    }

    default void setPullRefreshEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }
}
