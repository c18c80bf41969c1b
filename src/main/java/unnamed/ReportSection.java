package unnamed;

import android.view.View;

/**
 * A section of a report page that animates in once it scrolls into view.
 */
public interface ReportSection {

    View getView();

    void animateIn();

    /** True while the section has not animated in yet. */
    boolean needsAnimation();

    /** Distance from the section's top to where its animated content starts. */
    int getTopOffset();
}
