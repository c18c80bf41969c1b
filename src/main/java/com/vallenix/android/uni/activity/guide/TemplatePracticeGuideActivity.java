/*
 * Shows one template-practice guide page that offers two actions: start a template exercise, or
 * download the template paper as a PDF. The download path fetches exercise info for the current
 * course, starts the download through PaperPdfDownloadManager, stores a PaperPdfBean record, and
 * shows a tip dialog. Download status comes back as broadcasts registered in
 * onCreateBroadcastConfig. Fail, exist and in-progress each produce a toast naming the paper, and
 * a dialog button click closes the screen.
 */
package com.vallenix.android.uni.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.DownloadPaperPdf;
import com.vallenix.android.uni.data.paper.ExerciseInfo;
import com.vallenix.android.uni.fragment.GuideFragment;
import com.vallenix.android.uni.fragment.TemplatePaperGuideFragment;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.vallenix.android.uni.storage.table.PaperPdfBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.AccountManager2;
import unnamed.ApiException;
import unnamed.AppConfigManager2;
import unnamed.BroadcastConfig;
import unnamed.DatabaseHelper;
import unnamed.ExerciseInfoCallback;
import unnamed.Navigator;
import unnamed.PaperPdfDownloadManager;
import unnamed.ToastUtils2;

public class TemplatePracticeGuideActivity extends BaseGuideActivity {

    /**
     * Routes the page's two buttons to this activity; it is reattached to restored pages in
     * onRestoreFragmentState.
     */
    private TemplatePaperGuideFragment.PaperGuideListener guideListener = new TemplatePaperGuideFragment.PaperGuideListener() {
        @Override
        public void onDownloadClick() {
            downloadTemplatePdf();
        }

        @Override
        public void onNextClick() {
            startTemplateExercise();
        }
    };

    @Override
    protected BaseFragment[] createGuideFragments() {
        return new GuideFragment[] {
                TemplatePaperGuideFragment.newInstance(0,
                        R.string.functions_template_practice, R.string.template_practice_guide_desc,
                        R.string.template_practice_lets_go
                ).setListener(guideListener)
        };
    }

    private void startTemplateExercise() {
        // The value 13 is passed to Navigator.startExercise as given.
        Navigator.startExercise(getActivity(), getCourseId(), CreateExerciseApi.TemplateExerciseForm.create(), 13);
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        // A restored page gets its arguments rebuilt from the same resource ids used in
        // createGuideFragments, plus the listener. Changing those ids in one place needs the same
        // change in the other, or a restored page will show different text.
        if (fragment instanceof TemplatePaperGuideFragment) {
            ((TemplatePaperGuideFragment) fragment).setArguments(TemplatePaperGuideFragment.createArguments(0,
                    R.string.functions_template_practice, R.string.template_practice_guide_desc,
                    R.string.template_practice_lets_go));
            ((TemplatePaperGuideFragment) fragment).setListener(guideListener);
        }
    }

    private void downloadTemplatePdf() {
        // The callback is bound to the current course; call starts the request, and the result
        // comes back through onSuccess or onFailed.
        new ExerciseInfoCallback(getCourseId()) {
            @Override
            protected void onSuccess(Object o) {
                handleExerciseInfo((ExerciseInfo)o);
            }

            protected void handleExerciseInfo(ExerciseInfo exerciseInfo) {
                // The base success handling still runs before the download work that follows.
                super.onSuccess(exerciseInfo);
                // The same course set string goes to the download call, to the stored record and
                // to the bean's own course set field.
                String courseSet = AccountManager2.getInstance().getCurrentCourseSet();
                PaperPdfDownloadManager.getInstance().download(TemplatePracticeGuideActivity.this.getCourseId(), courseSet, exerciseInfo.getExerciseId(), exerciseInfo.getSheetName());
                RuntimeExceptionDao runtimeExceptionDao =
                        DatabaseHelper.getDao(PaperPdfBean.class);
                PaperPdfBean paperPdfBean = new PaperPdfBean();
                // The record is built from the exercise id, sheet name, global config version,
                // course set, course id, the constant 2 and the current time in milliseconds.
                paperPdfBean.setPaperPdf(new DownloadPaperPdf(exerciseInfo.getExerciseId(), exerciseInfo.getSheetName(),
                        AppConfigManager2.getInstance().getConfig().getGlobalVersion(), courseSet, TemplatePracticeGuideActivity.this.getCourseId(),
                        2, System.currentTimeMillis()));
                paperPdfBean.setCourseSet(courseSet);
                // createOrUpdate updates an existing row with the same id instead of failing on a
                // duplicate.
                runtimeExceptionDao.createOrUpdate(paperPdfBean);
                TemplatePracticeGuideActivity.this.mContextDelegate.showDialog(PaperPdfTipDialog.class);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils2.toast("下载失败");
            }
        }.call(getActivity());
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Each action has to be registered here for onBroadcast to receive it.
        return super.onCreateBroadcastConfig()
                .add("action.download.paper.pdf.fail", this)
                .add("action.download.paper.pdf.exist", this)
                .add("action.download.paper.pdf.in.progress", this)
                .add("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        String name = intent.getStringExtra("key.paper.pdf.name");
        if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
            ToastUtils2.toast(getActivity(), name + "下载失败");
        } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
            ToastUtils2.toast(getActivity(), name + "已存在");
        } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
            ToastUtils2.toast(getActivity(), name + "正在下载中");
        }

        // Any DIALOG_BUTTON_CLICKED broadcast finishes the guide, whichever dialog sent it.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            finish();
        }
    }


}
