/*
 * Shows the current course's keypoints under the GIANT filter in a tree list, with an optional
 * quiz tip header above them. onCreate sets the title, adds the header when a tip can be built,
 * then starts a loader. The loader's callback fetches keypoints through KeypointManager, keeps
 * them in the keypoints field and, once they are ready, binds them to a new KeypointTreeAdapter.
 * While loading, the content container is hidden and the progress view shown. Tapping a keypoint
 * opens it only when its count is positive.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.HeaderTipView;
import com.vallenix.android.uni.ui.list.GiantItemView;
import com.vallenix.android.uni.ui.treeview.TreeViewList;

import java.util.List;

import unnamed.AccountManager;
import unnamed.CourseManager;
import unnamed.BroadcastConfig;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.ToastUtils2;
import unnamed.KeypointManager;
import unnamed.KeypointTreeAdapter;
import unnamed.Navigator;
import unnamed.QuizTipHelper;
import unnamed.StringUtils2;

public class GiantsActivity extends BaseCourseActivity implements BroadcastConfig.BroadcastListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tree_view)
    TreeViewList treeview;
    /**
     * Filled by setData and read back by getCachedData and onDataReady; it is null until the first
     * load stores a list.
     */
    private List<Keypoint> keypoints;
    /**
     * Stays null unless setupHeaderTip built a non-empty tip; onDataReady checks it to decide
     * whether to reselect position 1.
     */
    private HeaderTipView headerTipView;

    private GiantItemView.KeypointClickListener itemListener = new GiantItemView.KeypointClickListener() {
        @Override
        public void onKeypointClick(Keypoint keypoint) {
            // Only a positive count opens the keypoint; a count of zero or below shows the
            // out-of-range tip toast instead.
            if (keypoint.getCount() > 0) {
                Navigator.openKeypoint(getActivity(), getCourseId(), keypoint, 4);
            } else {
                ToastUtils2.toast(getActivity(), R.string.tip_cant_exercise_for_outof_range);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity_giants;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar keeps its layout title when the intent is missing or its "title" extra is
        // null or empty.
        if (getIntent() != null && !StringUtils2.isEmpty(getIntent().getStringExtra("title"))) {
            titleBar.setTitle(getIntent().getStringExtra("title"));
        }
        // The header goes in before onDataReady installs the adapter, so setupHeaderTip runs ahead
        // of loadKeypoints.
        setupHeaderTip();
        loadKeypoints(savedInstanceState);
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().register("DIALOG_CANCELED", this);
    }

    private void loadKeypoints(Bundle savedInstanceState) {
        // Loader id 5 takes the saved state as its arguments; the anonymous callback below wires
        // caching, loading and the progress swap to this activity's fields.
        getSupportLoaderManager().initLoader(5, savedInstanceState, new DataLoaderCallback() {

            @Override
            protected ContextDelegate getContextDelegate() {
                return GiantsActivity.this.mContextDelegate;
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getProgressDialogClass() {
                // No progress dialog is used; progress shows through the in-layout views toggled
                // in onLoadStart and onLoadFinished.
                return null;
            }

            @Override
            protected void onLoadStart() {
                ToastUtils2.hideView(GiantsActivity.this.getContainerView());
                ToastUtils2.showView(GiantsActivity.this.getProgressView());
            }

            @Override
            protected void onLoadFinished(boolean loaded) {
                ToastUtils2.hideView(GiantsActivity.this.getProgressView());
                // The container is shown again whether or not loading succeeded, since the loaded
                // flag is not checked.
                ToastUtils2.showView(GiantsActivity.this.getContainerView());
            }

            @Override
            protected Object getCachedData() {
                return cachedKeypoints();
            }

            @Override
            protected Object loadData() throws Exception {
                return fetchKeypoints();
            }

            @Override
            protected void onDataReady() {
                // A new adapter is built on every call and replaces any earlier one, so the list
                // reflects the keypoints field as it stands now.
                KeypointTreeAdapter adapter = new KeypointTreeAdapter(GiantsActivity.this.getActivity(), GiantsActivity.this.itemListener);
                GiantsActivity.this.treeview.setAdapter(adapter);
                adapter.setKeypoints(GiantsActivity.this.keypoints);
                adapter.notifyDataSetChanged();
                // With the header at position 0, selecting position 1 puts the first keypoint row
                // at the top; the call from setupHeaderTip is repeated after the adapter is
                // replaced.
                if (GiantsActivity.this.headerTipView != null) {
                    GiantsActivity.this.treeview.setSelection(1);
                }
            }

            @Override
            protected void setData(Object data) {
                // This is an unchecked cast, so the data must be the List<Keypoint> returned by
                // loadData.
                storeKeypoints((List) data);
            }

            protected List<Keypoint> fetchKeypoints() throws Exception {
                return KeypointManager.getInstance().getKeypoints(GiantsActivity.this.getCourseId(), ListCategoriesApi.Filter.GIANT);
            }

            protected void storeKeypoints(List<Keypoint> keypoints) {
                GiantsActivity.this.keypoints = keypoints;
            }

            protected List<Keypoint> cachedKeypoints() {
                return GiantsActivity.this.keypoints;
            }
        });
    }

    private void setupHeaderTip() {
        Quiz quiz = AccountManager.getInstance().getUser().getQuiz();
        // A null quiz or an id of 0 gives no tip; a missing current course or an empty tip string
        // also leaves headerTipView null.
        if (quiz != null && quiz.getId() != 0) {
            CourseWithConfig course = CourseManager.getInstance().getCurrentCourse();
            if (course != null) {
                String tipString = QuizTipHelper.buildTip(getActivity(), quiz, course);
                if (!TextUtils.isEmpty(tipString)) {
                    this.headerTipView = new HeaderTipView(this);
                    this.treeview.addHeaderView(this.headerTipView);
                    this.headerTipView.setTip(tipString);
                    this.treeview.setSelection(1);
                }
            }
        }
    }

    private ViewGroup getContainerView() {
        return (ViewGroup) findViewById(R.id.container_content);
    }

    private TransparentProgressView getProgressView() {
        return (TransparentProgressView) findViewById(R.id.progress);
    }
}
