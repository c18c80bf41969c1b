/*
 * Lists a lecture's past exercises in a paged fragment and lets the user fetch a PDF of any
 * submitted one through a long-press context menu. The activity adds the fragment on first
 * creation only, and the fragment pulls pages from ExerciseHistoryApi by cursor. When a context
 * menu opens, a local PaperPdfBean row is combined with the download manager's check to pick the
 * menu label. Choosing download starts the transfer, writes or replaces that row and shows a tip
 * dialog. Download broadcasts become toasts, and once a load finishes the fragment asks the
 * activity for a one-time guide overlay sized to a list row.
 */
package com.vallenix.truman.feature.smallclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.paper.DownloadPaperPdf;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.feature.exercise.history.activity.BaseHistoryFragment;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.vallenix.android.uni.storage.table.PaperPdfBean;
import com.vallenix.truman.feature.smallclass.api.ExerciseHistoryApi;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import unnamed.CourseManager;
import unnamed.AccountManager2;
import unnamed.BroadcastConfig;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.NetworkException;
import unnamed.GuideManager;
import unnamed.AppConfigManager2;
import unnamed.PaperPdfDownloadManager;
import unnamed.DatabaseHelper;

/**
 * The router fills kePrefix and lectureId from this path.
 */
@Route("/{kePrefix}/lecture/{lectureId}/smallclass/exercise/history")
public class ExerciseHistoryActivity extends BaseActivity {
    /**
     * Being static, this is shared by every instance and is read directly by the nested fragment's
     * context menu code, so it holds whichever prefix was routed last.
     */
    @PathVariable
    private static String kePrefix;
    @PathVariable
    private long lectureId;
    @ViewId(R.id.root_container)
    private ViewGroup rootContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.smallclass_exercise_history_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-positive id cannot name a lecture, so illegalCall handles it and no fragment is
        // added.
        if (lectureId <= 0) {
            illegalCall();
        } else if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment, so adding only
            // when savedInstanceState is null keeps a second copy from stacking in the container.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.smallclass_exercise_history_container,
                    ExerciseHistoryFragment.newInstance(lectureId), ExerciseHistoryFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    // Shows the PDF download guide overlay once
    private void showDownloadGuide(int listHeader) {
        // The flag is set before the overlay is built, so the guide appears at most once even if
        // it is never tapped.
        if (!GuideManager.getInstance().isPdfGuideShown()) {
            GuideManager.getInstance().setPdfGuideShown();
            final View v = LayoutInflater.from(this).inflate(R.layout.fragment_download_small_class_exercise_pdf_guide, null);
            LinearLayout mask = (LinearLayout) v.findViewById(R.id.transparent_mask);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mask.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The mask height is the listHeader passed in, which onLoadFinished takes from the
            // adapter's item height.
            params.height = listHeader;
            mask.setLayoutParams(params);
            ImageView guide = (ImageView) v.findViewById(R.id.guide_icon);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guide.getLayoutParams();
            // Example: if dp2px(44) is 88, dp2px(22) is 44 and listHeader is 120, the icon's top
            // margin is 88 + (120 - 44) = 164 px.
            layoutParams.topMargin = ToastUtils2.dp2px(44) + (listHeader - ToastUtils2.dp2px(22));
            guide.setLayoutParams(layoutParams);
            rootContainer.addView(v);
            // Tapping anywhere on the overlay removes it from the root container.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootContainer.removeView(v);
                }
            });
        }
    }

    /**
     * Supplies the base history list with this lecture's exercises and adds the PDF context menu
     * and download broadcast handling.
     */
    public static class ExerciseHistoryFragment extends BaseHistoryFragment {
        private long lectureId;
        private AbstractApi api;

        public static ExerciseHistoryFragment newInstance(long lectureId) {
            ExerciseHistoryFragment fragment = new ExerciseHistoryFragment();
            Bundle args = new Bundle();
            // The id goes into the arguments bundle so that it is restored with the fragment after
            // recreation.
            args.putLong("lecture_id", lectureId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to the saved state, which onSaveInstanceState writes under the same key;
            // a missing key yields 0.
            Bundle args = getArguments() != null ? getArguments() : savedInstanceState;
            lectureId = args.getLong("lecture_id", 0);
        }

        @Override
        protected void initViews() {
            super.initViews();
            registerForContextMenu(listView);
            // Returning true consumes the long press, so the context menu never opens for an
            // unsubmitted exercise; returning false lets the registered context menu appear.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Exercise exercise = adapter.getItem(position);
                    if (!exercise.isSubmitted()) {
                        ToastUtils2.toast("请完成练习后再下载PDF版本");
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putLong("lecture_id", lectureId);
        }

        @Override
        protected int fetchExercises(int cursor, int count, List<Exercise> output) throws ApiException, NetworkException {
            // Only one request is kept: any earlier one is cancelled before the next page is
            // fetched.
            if (api != null) {
                api.cancel();
            }
            api = new ExerciseHistoryApi(lectureId, cursor, count);
            ExerciseHistoryApi.ApiResult result = (ExerciseHistoryApi.ApiResult) api.syncCall(getFbActivity());
            // If the result or its data is null, nothing is added and the input cursor is returned
            // unchanged. Example: cursor 0, count 20 and a reply with 20 items and cursor 20 fills
            // output and returns 20.
            if (result != null && result.datas != null) {
                for (ExerciseHistoryApi.ExerciseWrapper exercise : result.datas) {
                    output.add(exercise.exercise);
                }
                cursor = result.cursor;
            }
            return cursor;
        }

        @Override
        protected int getHistoryType() {
            return 0;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Exercise exercise = adapter.getItem(info.position);
            PaperPdfBean bean = null;
            // Looks up a stored PaperPdfBean whose id column equals the exercise id; the first
            // match is used.
            QueryBuilder queryBuilder = DatabaseHelper.getDao(PaperPdfBean.class).queryBuilder();
            try {
                bean = (PaperPdfBean) queryBuilder.where().eq("id", exercise.getId()).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (bean == null) {
                menu.add(Menu.NONE, MENU_DOWNLOAD_PDF, Menu.NONE, getString(R.string.smallclass_exercise_pdf_download));
            } else {
                PaperPdfDownloadManager downloadManager = PaperPdfDownloadManager.getInstance();
                // A stored row alone is not enough; the file must also be reported as downloaded
                // for this prefix, the stored PDF id and the sheet name ("" when there is no
                // sheet).
                if (downloadManager.isDownloaded(kePrefix, bean.getPaperPdf().getId(),
                        exercise.getSheet() == null ? "" : exercise.getSheet().getName())) {
                    menu.add(Menu.NONE, MENU_DOWNLOAD_PDF_EXIST, Menu.NONE, getString(R.string.paper_pdf_downloaded));
                } else {
                    menu.add(Menu.NONE, MENU_DOWNLOAD_PDF, Menu.NONE, getString(R.string.smallclass_exercise_pdf_download));
                }
            }
        }

        private static final int MENU_DOWNLOAD_PDF = 1;
        /**
         * Selecting MENU_DOWNLOAD_PDF_EXIST does nothing beyond the superclass call.
         */
        private static final int MENU_DOWNLOAD_PDF_EXIST = 2;

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Exercise exercise = adapter.getItem(info.position);
            switch (item.getItemId()) {
                case MENU_DOWNLOAD_PDF:
                    // downloadPdf reads the sheet name, so an exercise without a sheet is skipped.
                    if (exercise != null && exercise.getSheet() != null) {
                        downloadPdf(exercise);
                    }
                    break;
            }
            // Every selection is still passed to the superclass, including one handled here.
            return super.onContextItemSelected(item);
        }

        /**
         * The row is written right after the download starts, not when it completes. This is why
         * onCreateContextMenu also asks the manager whether the file exists before showing the
         * downloaded label.
         */
        private void downloadPdf(Exercise exercise) {
            int courseId = CourseManager.getInstance().getCourseId();
            String courseSet = AccountManager2.getInstance().getCourseSet();
            PaperPdfDownloadManager.getInstance().download(courseId, courseSet, exercise.getId(), exercise.getSheet().getName());

            RuntimeExceptionDao dao = DatabaseHelper.getDao(PaperPdfBean.class);
            PaperPdfBean paperPdfBean = new PaperPdfBean();

            DownloadPaperPdf paperPdf = new DownloadPaperPdf(exercise.getId(),
                exercise.getSheet().getName(), AppConfigManager2.getInstance().getConfig().getGlobalVersion(), courseSet,
                courseId, 3, System.currentTimeMillis());
            paperPdfBean.setPaperPdf(paperPdf);
            paperPdfBean.setCourseSet(courseSet);
            // createOrUpdate replaces an existing row with the same id instead of adding a
            // duplicate.
            dao.createOrUpdate(paperPdfBean);
            contextDelegate.showDialog(PaperPdfTipDialog.class);
        }

        @Override
        public BroadcastConfig onCreateBroadcastConfig() {
            // Adds three download actions to whatever the base fragment registers; onBroadcast
            // maps each one to a toast.
            return super.onCreateBroadcastConfig().addAction("action.download.paper.pdf.fail", this)
                .addAction("action.download.paper.pdf.exist", this)
                .addAction("action.download.paper.pdf.in.progress", this);
        }

        @Override
        public void onBroadcast(Intent intent) {
            super.onBroadcast(intent);
            // The same name extra is used in each toast; the action decides which suffix follows
            // it.
            String pdfName = intent.getStringExtra("key.paper.pdf.name");
            if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
                ToastUtils2.toast(getActivity(), pdfName + "下载失败");
            } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
                ToastUtils2.toast(getActivity(), pdfName + "已存在");
            } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
                ToastUtils2.toast(getActivity(), pdfName + "正在下载中");
            }
        }

        @Override
        protected void onLoadFinished() {
            // The cast requires this fragment to be hosted by ExerciseHistoryActivity.
            ExerciseHistoryActivity activity = (ExerciseHistoryActivity) getActivity();
            activity.showDownloadGuide(adapter.getItemHeight());
        }
    }
}
