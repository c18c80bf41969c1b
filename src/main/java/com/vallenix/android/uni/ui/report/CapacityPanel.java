/*
 * Report section that shows how keypoint capacity changed, with a label, a description and a
 * CapacityListView. setReports fills the list and hides the whole panel when there is nothing to
 * list. The ReportSection methods let the host animate the panel in once. The Refresher inner
 * class owns that animation: its first start posts a tick every 333 ms that steps the list's level
 * from 0 through 4, and needsAnimation turns false as soon as the animation has started.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import unnamed.AppDelegate;
import unnamed.ReportSection;
import unnamed.Dimens;
import unnamed.KeypointTitleHelper;

public class CapacityPanel extends FbLinearLayout implements ReportSection {

    @ViewId(R.id.label_capacity)
    private TextView capacityLabel;

    @ViewId(R.id.capacity_list)
    private CapacityListView capacityListView;
    private Refresher animator = new Refresher();

    public CapacityPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityPanel(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_capacity_panel, this);
        Injector.inject(this, this);

    }

    public void setReports(ExerciseKeypointReport[] keypoints) {
        // An empty grouping sets the panel to GONE; nothing here makes it visible again when a
        // later call does have data.
        if (!capacityListView.updateReports(keypoints)) {
            setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.text_capacity_desc)).setText(KeypointTitleHelper.formatText(getContext(),
                R.string.desc_capacity_change));
    }

    public void setLevel(int level) {
        capacityListView.setLevel(level);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void animateIn() {
        animator.start();
    }

    @Override
    public boolean needsAnimation() {
        // This turns false on the first animateIn, even before any tick has run, so a host that
        // checks it asks for the animation only once.
        return !animator.isStarted();
    }

    @Override
    public int getTopOffset() {
        // Reads resources from the application context rather than from this view. The offset is
        // the vertical section margin plus the fixed header height and section padding.
        Resources resources = AppDelegate.getInstance().getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.report_section_margin_v)
                + Dimens.SECTION_HEADER_HEIGHT
                + Dimens.SECTION_PADDING;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(capacityLabel, R.color.mini_mkds_report_label_black);
        getThemePlugin().applyChildTextColor(this, R.id.text_capacity_desc, R.color.mini_mkds_report_label_gray_dark);
        getThemePlugin().applyChildBackgroundColor(this, com.live.puzzle.R.id.divider,
                com.live.puzzle.R.color.new_divider_gray);
    }

    /**
     * Steps the capacity levels from 0 to 4, one step every 333 ms.
     */
    class Refresher {
        /**
         * Set once in start and never cleared, so the animation runs at most once per panel.
         */
        private boolean started;
        private int step = 0;
        /**
         * The Handler is created along with the panel, so it posts to the looper of the thread
         * that builds the panel.
         */
        private Handler handler = new Handler();
        private Runnable tick = new Runnable() {

            @Override
            public void run() {
                // Steps 0 to 4 each call setLevel and schedule the next tick; at step 5 nothing is
                // reposted, which ends the chain. Timeline: level 0 at 333 ms, level 4 at 1665 ms,
                // and a last tick at 1998 ms that only increments the step.
                if (step < 5) {
                    setLevel(step);
                    handler.postDelayed(tick, 333);
                }
                step++;
            }
        };

        /**
         * synchronized keeps concurrent callers from scheduling two chains; the first call
         * schedules the first tick 333 ms later.
         */
        public synchronized void start() {
            if (!started) {
                handler.postDelayed(tick, 333);
                started = true;
            }
        }

        public boolean isStarted() {
            return started;
        }
    }
}
