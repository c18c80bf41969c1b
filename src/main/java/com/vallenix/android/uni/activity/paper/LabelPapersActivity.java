/*
 * Lists the papers that carry one label and lets the user download a paper's pdf from a long-press
 * menu on the list. The label arrives as JSON in the "label" intent extra, and the base class
 * pages through `ListPapersApi` requests built from it. The context menu checks the local
 * `PaperPdfBean` table and `PaperPdfDownloadManager` to decide whether to offer "download" (item
 * 1) or "downloaded" (item 2). Choosing download fetches the paper's exercise info, starts the
 * download, stores a `PaperPdfBean` record and shows a tip dialog. Download broadcasts for
 * failure, already-existing and in-progress are turned into toasts carrying the pdf name.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.DownloadPaperPdf;
import com.vallenix.android.uni.data.paper.ExerciseInfo;
import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.vallenix.android.uni.storage.table.PaperPdfBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

import unnamed.ApiHelper;
import unnamed.AccountManager2;
import unnamed.BroadcastConfig;
import unnamed.ToastUtils2;
import unnamed.GsonHolder;
import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.ListPapersApi;
import unnamed.PaperExerciseApi;
import unnamed.AppConfigManager2;
import unnamed.PaperPdfDownloadManager;
import unnamed.DatabaseHelper;

@Route("/{coursePrefix}/paper/label")
public class LabelPapersActivity extends BasePapersActivity {
    private Label label;

    @Override
    protected void initLabel() {
        super.initLabel();
        // `createPapersRequest` reads `label.getId()`, so the label must be parsed here before the
        // base class builds any list request.
        label = GsonHolder.parseJson(getIntent().getStringExtra("label"), Label.class);
        titleBar.setTitleText(label.getName());
    }

    @Override
    protected ListPapersApi createPapersRequest(int offset, ApiCallback<List<Paper>> callback) {
        // Filters the list by the "labelId" key with this label's id, and passes through the page
        // offset the base class supplies.
        return new ListPapersApi(getCourseId(), "labelId", label.getId(), offset, callback) {
        };
    }

    /**
     * Left empty, so this screen adds no extra empty-state setup.
     */
    @Override
    protected void setupEmptyState() {
    }

    @Override
    protected int getCategoryType() {
        return 14;
    }

    @Override
    protected CreateExerciseApi.CreateExerciseForm createExerciseForm(int paperId) {
        return CreateExerciseApi.CreateExerciseForm.genPaperForm(paperId);
    }

    @Override
    protected boolean isPdfDownloadEnabled() {
        return true;
    }

    // Menu item 1 downloads the paper pdf, item 2 marks it as already downloaded
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast requires that the context menu was registered on an `AdapterView`, such as the
        // paper list.
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final Paper paper = adapter.getItem(adapterInfo.position);
        PaperPdfBean paperPdfBean = null;
        try {
            // Looks up the first stored record for this paper id. A `SQLException` is only
            // printed, which leaves the bean null, so the download item is offered.
            paperPdfBean = DatabaseHelper.getDao(PaperPdfBean.class).queryBuilder().where()
                    .eq("paper_id", paper.getId()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // With no record, offer download (item 1). With a record whose file the manager no longer
        // reports as present, download is offered again. Only a record plus a file present gives
        // the "downloaded" item 2.
        if (paperPdfBean == null) {
            menu.add(0, 1, 0, getString(com.vallenix.android.it.R.string.paper_pdf_download));
        } else {
            // The presence check is keyed by course set, the stored pdf id and the paper name.
            if (PaperPdfDownloadManager.getInstance().isDownloaded(ApiHelper.getInstance().getCourseSet(), paperPdfBean.getPaperPdf().getId(), paper.getName())) {
                menu.add(0, 2, 0, getString(com.vallenix.android.it.R.string.paper_pdf_downloaded));
            } else {
                menu.add(0, 1, 0, getString(com.vallenix.android.it.R.string.paper_pdf_download));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Paper paper = adapter.getItem(adapterInfo.position);

        // Item 2 only shows state and does nothing. For item 1 with a null paper, control falls
        // through to default, which also does nothing.
        switch (item.getItemId()) {
            case 2:
                break;
            case 1:
                if (paper != null) {
                    downloadPaperPdf(paper.getId());
                    break;
                }
            default:
                break;
        }

        // Every selection is still passed to super, and its result is returned.
        return super.onContextItemSelected(item);
    }

    private void downloadPaperPdf(final int paperId) {
        // Fetches the exercise info for the paper first, because the download needs its exercise
        // id and sheet name.
        new PaperExerciseApi(getCourseId(), paperId) {
            @Override
            protected void onSuccess(Object result) {
                handleExerciseInfo((ExerciseInfo) result);
            }

            protected void handleExerciseInfo(ExerciseInfo exerciseInfo) {
                // Calls the base `onSuccess` with the unpacked info so the API's own success
                // handling still runs before the download steps.
                super.onSuccess(exerciseInfo);

                final String courseSet = AccountManager2.getInstance().getCurrentCourseSet();
                // The download is started before the record is written. The record below is stored
                // whatever the download later reports.
                PaperPdfDownloadManager.getInstance().download(getCourseId(), courseSet, exerciseInfo.getExerciseId(), exerciseInfo.getSheetName());
                RuntimeExceptionDao paperPdfDao = DatabaseHelper.getDao(PaperPdfBean.class);
                PaperPdfBean paperPdfBean = new PaperPdfBean();
                // Holds the exercise id, sheet name, the app config's global version, course set,
                // course id, a constant 1, paper id and the current time in milliseconds.
                paperPdfBean.setPaperPdf(new DownloadPaperPdf(exerciseInfo.getExerciseId(),
                        exerciseInfo.getSheetName(),
                        AppConfigManager2.getInstance().getConfig().getGlobalVersion(),
                        courseSet,
                        getCourseId(),
                        1,
                        paperId,
                        System.currentTimeMillis()));
                paperPdfBean.setCourseSet(courseSet);
                paperPdfBean.setPaperId(paperId);
                // Writes the record that `onCreateContextMenu` later finds by `paper_id`.
                paperPdfDao.createOrUpdate(paperPdfBean);
                mContextDelegate.showDialog(PaperPdfTipDialog.class);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // Shows a download-failure toast after the base failure handling.
                ToastUtils2.showToast("下载失败");
            }
        }.call(getActivity());
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds the three pdf-download actions to the base class's broadcast actions, with this
        // activity as receiver.
        return super.onCreateBroadcastConfig().addAction("action.download.paper.pdf.fail", this).
                addAction("action.download.paper.pdf.exist", this).
                addAction("action.download.paper.pdf.in.progress", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // The pdf name is read before the action is matched and prefixes each toast. Actions other
        // than these three get only the base handling.
        String name = intent.getStringExtra("key.paper.pdf.name");
        if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
            ToastUtils2.showToast(getActivity(), name + "下载失败");
        } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
            ToastUtils2.showToast(getActivity(), name + "已存在");
        } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
            ToastUtils2.showToast(getActivity(), name + "正在下载中");
        }
    }
}
