/*
 * Shows an exercise report as an expandable list of key points, with a title view, an answer-card
 * header and a footer attached to the list on the first load only. Each call to onReportLoaded
 * builds a fresh adapter from the report's key points, and a row tap toggles its node. Answer-card
 * taps and item lookups go through answerCardListener to reportDelegate. An "update.collect"
 * broadcast re-binds the header right away when the fragment is resumed; otherwise refreshPending
 * defers that to onResume. Subclasses can change the title, the header and footer views, the
 * initial scroll position and whether the right button shows.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.report.AnswerCardQuick;
import com.vallenix.android.uni.ui.report.QuickReportFooter;
import com.vallenix.android.uni.ui.report.QuickReportHeader;
import com.vallenix.android.uni.ui.report.ReportTitleView;
import com.vallenix.android.uni.ui.treeview.TreeViewList;

import unnamed.ApiException;
import unnamed.BroadcastConfig;
import unnamed.CapacityAdapter;
import unnamed.ConvertUtils;
import unnamed.EmptyUtils;
import unnamed.ImageUrlBuilder;
import unnamed.NetworkException;
import unnamed.ShareInfoRequest;
import unnamed.ThemeHelper;

public class ExerciseReportQuickFragment extends BaseExerciseReportFragment {
    @ViewId(R.id.capacity_tree)
    private TreeViewList capacityTree;
    @ViewId(R.id.report_bar)
    private TitleBar reportBar;
    /**
     * Built only on the first load and kept for the deferred rebind in refreshHeaderView and for
     * applyTheme, so it is null until a report has loaded.
     */
    protected View headerView;
    protected View footerView;
    /**
     * Set when an "update.collect" broadcast arrives while the fragment is not resumed. onResume
     * clears it and rebinds the header once, however many broadcasts came in.
     */
    private boolean refreshPending;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_report_quick;
    }

    /**
     * Shared by createHeaderView and refreshHeaderView, so a rebound header keeps the same
     * callbacks into reportDelegate.
     */
    protected AnswerCardQuick.Delegate answerCardListener = new AnswerCardQuick.Delegate() {
        @Override
        public void onItemClick(int index) {
            reportDelegate.onAnswerItemClick(index);
        }

        @Override
        public AnswerItem.AnswerItemModel getItem(int index) {
            return reportDelegate.getAnswerItem(index);
        }
    };

    @Override
    protected void onReportLoaded(ExerciseReport report) {
        super.onReportLoaded(report);
        reportBar.setTitle(getTitle());
        reportBar.setTitleBarDelegate(new TitleBar.TitleBarDelegate() {
            @Override
            public void onRightClick() {
                onRightButtonClick();
            }
        });

        // The header and footer guards stop repeated loads from stacking duplicate views, so these
        // views are bound to the report of the first load. A subclass may return null from
        // createTitleView, and then only the answer-card header is added.
        if (capacityTree.getHeaderViewsCount() == 0) {
            View titleView = createTitleView(report);
            if (titleView != null) {
                capacityTree.addHeaderView(titleView, null, false);
            }
            headerView = createHeaderView(report);
            capacityTree.addHeaderView(headerView, null, false);
        }
        if (capacityTree.getFooterViewsCount() == 0) {
            footerView = createFooterView(report);
            capacityTree.addFooterView(footerView, null, false);
        }
        // A new adapter is set on every load. With no key points, setItems is skipped and the list
        // shows only its headers and footer.
        final CapacityAdapter adapter = new CapacityAdapter(getActivity());
        capacityTree.setAdapter(adapter);
        if (!EmptyUtils.isEmpty(report.getKeypoints())) {
            adapter.setItems(ConvertUtils.toList(report.getKeypoints()));
        }
        adapter.notifyDataSetChanged();

        capacityTree.setSelection(getInitialSelection());
        // Posted so the tree refresh runs on a later turn of the UI thread, after the adapter
        // change and the selection above.
        capacityTree.post(new Runnable() {
            public void run() {
                capacityTree.refresh();
            }
        });

        capacityTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so the header count is subtracted to get the
                // adapter index: with a title and an answer-card header (two headers), tapping
                // position 2 toggles node 0.
                adapter.toggleNode(adapter.getNode(position - capacityTree.getHeaderViewsCount()));
            }
        });

        reportBar.setRightButtonVisible(shouldShowRightButton());
    }

    /**
     * 决定是否展示标题栏右侧按钮
     */
    protected boolean shouldShowRightButton() {
        // The right button is hidden only when the "from" argument equals 21. With no arguments,
        // it is shown.
        return getArguments() == null || getArguments().getInt("from") != 21;
    }

    protected String getTitle() {
        return "练习报告";
    }

    protected View createTitleView(ExerciseReport report) {
        ReportTitleView titleView = new ReportTitleView(getFbActivity());
        titleView.bindReport(report);
        return titleView;
    }

    public View createHeaderView(ExerciseReport report) {
        QuickReportHeader header = new QuickReportHeader(getFbActivity());
        header.bindAnswerCard(report, answerCardListener);

        return header;
    }

    protected View createFooterView(ExerciseReport report) {
        QuickReportFooter footer = new QuickReportFooter(getFbActivity());
        footer.setReport(report);

        return footer;
    }

    /**
     * The value is a list position that counts headers. With the default title view at 0, position
     * 1 is the answer-card header, so the list opens scrolled to it.
     */
    protected int getInitialSelection() {
        return 1;
    }

    @Override
    protected ShareInfo loadShareInfo(int courseId) throws NetworkException, ApiException {
        // The share request is keyed by the course prefix and the exercise id. The courseId
        // argument is not part of the request.
        return ShareInfoRequest.create(getCoursePrefix(), exercise.getExerciseId()).syncCall(getFbActivity());
    }

    @Override
    protected String getShareUrl(ShareInfo shareInfo) {
        return ImageUrlBuilder.buildShareUrl(getCoursePrefix(), shareInfo.getSharedId());
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds "update.collect" to the actions the base class listens for, with this fragment as
        // the receiver.
        return super.onCreateBroadcastConfig().addAction("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.collect")) {
            if (isResumed()) {
                refreshHeaderView();
            } else {
                refreshPending = true;
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the rebind so the deferred refresh runs only once per pause.
        if (refreshPending) {
            refreshPending = false;
            refreshHeaderView();
        }
    }

    /**
     * Casts headerView to QuickReportHeader, which is the type createHeaderView builds by default.
     * It rebinds with the delegate's current report, not the one from the first load.
     */
    protected void refreshHeaderView() {
        ((QuickReportHeader) headerView).bindAnswerCard(reportDelegate.getReport(), answerCardListener);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Both views can still be null if the theme is applied before any report has loaded.
        if (headerView != null) {
            ThemeHelper.applyTheme(headerView);
        }
        if (footerView != null) {
            ThemeHelper.applyTheme(footerView);
        }
    }
}
