/*
 * Fills a paper's report page each time showExerciseReport gets a report. That call titles the
 * bar, binds the title view, and creates the score header only on the first report, inserting it
 * into the content container. It then rebinds the header, the footer's answer card and the
 * solution buttons. The footer reads its chapters through cardDelegate, which takes its data from
 * the base class's exercise and reportDelegate. A paper with no chapters is treated as one chapter
 * that holds every question, and the same rule is used for the footer's chapter count.
 */
package com.vallenix.android.uni.fragment;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Chapter;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.ChapterAnswerCard;
import com.vallenix.android.uni.ui.report.PaperReportFooter;
import com.vallenix.android.uni.ui.report.PaperReportHeader;
import com.vallenix.android.uni.ui.report.ReportButton;
import com.vallenix.android.uni.ui.report.ReportHeader;
import com.vallenix.android.uni.ui.report.ReportTitleView;

/**
 * Report page of a paper: the title and hand-in time, the score header, the answer card by
 * chapters with the capacity changes, and the buttons to the solutions.
 */
public class ExerciseReportPaperFragment extends BaseExerciseReportFragment {
    @ViewId(R.id.report_bar)
    protected TitleBar reportBar;
    @ViewId(R.id.report_content)
    protected ViewGroup reportContainer;
    @ViewId(R.id.report_title)
    protected ReportTitleView headerTitleView;
    @ViewId(R.id.report_footer)
    private PaperReportFooter footer;
    @ViewId(R.id.report_button)
    protected ReportButton reportButton;
    /**
     * Null until the first report arrives; it is created then and reused for later reports.
     */
    protected ReportHeader reportHeader;

    /** A paper without chapters shows one chapter of all its questions. */
    private ChapterAnswerCard.CardDelegate cardDelegate = new ChapterAnswerCard.CardDelegate() {
        @Override
        public void onItemClick(int index) {
            // Cell indexes run across the whole paper, not within a chapter, and go to
            // reportDelegate unchanged.
            reportDelegate.onAnswerItemClick(index);
        }

        @Override
        public boolean isAnswerVisible() {
            return true;
        }

        @Override
        public int getChapterSize(int chapterIndex) {
            Chapter[] chapters = exercise.getChapters();
            // With no chapters, the footer is given a count of 1, so only index 0 is asked for,
            // and it holds all the questions, e.g. one chapter of 40 for a 40-question paper.
            return chapters == null || chapters.length == 0 ? exercise.getQuestionCount() : chapters[chapterIndex].getQuestionCount();
        }

        @Override
        public String getChapterTitle(int chapterIndex) {
            Chapter[] chapters = exercise.getChapters();
            // The single fallback chapter is titled with the answer-card label.
            return chapters == null || chapters.length == 0 ? getString(R.string.label_answer_card) : chapters[chapterIndex].getName();
        }

        @Override
        public AnswerItem.AnswerItemModel getItem(int index) {
            return reportDelegate.getAnswerItem(index);
        }
    };

    private ReportButton.ReportDelegate buttonDelegate = new ReportButton.ReportDelegate() {
        @Override
        public void onWrongClick() {
            // true asks for the wrong answers' solutions only; onAllClick passes false for all of
            // them.
            reportDelegate.onSolutionClick(true);
        }

        @Override
        public void onAllClick() {
            reportDelegate.onSolutionClick(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_report_paper;
    }

    /** The score header of the page. */
    protected ReportHeader createReportHeader() {
        // Subclasses may override this to put another header on the page.
        return new PaperReportHeader(getFbActivity());
    }

    @Override
    protected void showExerciseReport(ExerciseReport report) {
        reportBar.setTitle(R.string.paper_report_title);
        // The bar's right button is handled by the base class's onRightButtonClick.
        reportBar.setTitleBarDelegate(new TitleBar.TitleBarDelegate() {
            @Override
            public void onRightClick() {
                onRightButtonClick();
            }
        });
        headerTitleView.bindReport(report);
        // The header is made on the first load only and rebound on later ones, below the title.
        if (reportHeader == null) {
            reportHeader = createReportHeader();
            // Chart colours are set once, when the header is made.
            reportHeader.setChartColors(getChartColors());
            // Index 1 makes the header the container's second child.
            reportContainer.addView(reportHeader, 1, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        reportHeader.bind(report);
        Chapter[] chapters = report.getChapters();
        // This count must match what cardDelegate reports: chapters.length, or 1 when the paper
        // has no chapters.
        footer.bindReport(report, chapters == null || chapters.length == 0 ? 1 : chapters.length, cardDelegate);
        reportButton.setReport(report);
        // The button delegate is attached again on every report, after the button has its report.
        buttonDelegate.attach(reportButton);
    }
}
