/*
 * Fills a vertical report header for a finished paper: the score against the full mark, a status
 * sentence counting total, correct, wrong, unanswered and unanswerable questions with the correct
 * count highlighted, a score-distribution graph, three statistic items, the difficulty item and an
 * optional video card. bind stores the report and then runs the private helpers in a fixed
 * sequence. applyTheme uses the stored report to rebuild the status text and then recolours the
 * views. Fields tagged @ViewId are filled by Injector, while the video container and divider are
 * filled through the ButterKnife binding, so init must inflate the layout before either runs.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.it.R;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.uni.data.protal.SimpleUserReport;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import unnamed.AnswerStatusUtils;
import unnamed.ApiHelper;
import unnamed.CourseIdUtils;
import unnamed.CourseManager;
import unnamed.LogAgent;
import unnamed.PercentFormatter;
import unnamed.Router;
import unnamed.SpannableUtils;
import unnamed.ThemeAware;
import unnamed.TimeFormatter;

public class PaperReportHeader
        extends ReportHeader
        implements ThemeAware {

    @ViewId(R.id.report_header_trend)
    private ReportDistView trendView;

    @ViewId(R.id.report_header_trend_area)
    private ViewGroup reportHeaderTrendArea;

    @ViewId(R.id.report_header_trend_tip)
    private TextView reportHeaderTrendTipView;

    @ViewId(R.id.report_header_trend_bg)
    private ReportImageAxis trendBgView;

    @ViewId(R.id.text_total_score)
    private MagicIntView totalScoreView;

    @ViewId(R.id.text_score)
    private MagicIntView scoreView;

    @ViewId(R.id.difficulty_bar)
    private ImageView difficultyBar;

    @ViewId(R.id.difficulty_value_and_bg)
    private ExerciseReportDifficultyItemView difficultyItemView;

    @ViewId(R.id.stat_item_beat)
    private ExerciseReportStatItemView beatUsersStatItemView;

    @ViewId(R.id.stat_item_avg_score)
    private ExerciseReportStatItemView avgScoreStatItemView;

    @ViewId(R.id.stat_item_highest_score)
    private ExerciseReportStatItemView highestScoreStatItemView;
    @ViewId(R.id.text_exam_status_desc)
    private TextView examStatusView;

    /**
     * Last report passed to bind. It stays null until then, and in that case applyTheme skips
     * rebuilding the status text.
     */
    private ExerciseReport report;
    /**
     * Package-private rather than private because PaperReportHeader_ViewBinding assigns this field
     * and videoDivider directly.
     */
    @BindView(R.id.report_video_container)
    ExpandableCardView videoContainer;
    @BindView(R.id.report_video_divider)
    View videoDivider;
    /**
     * Created on the first bind whose report has a video and reused by later binds, which only
     * call setVideo on it again.
     */
    private VipVideoView videoView;

    public PaperReportHeader(Context context) {
        super(context);
    }

    public PaperReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperReportHeader(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(
            Context context,
            LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);

        setOrientation(VERTICAL);

        // Inflating into this view must come first: Injector and ButterKnife both resolve their
        // fields by looking up ids inside the inflated layout, so moving this line down would
        // leave those fields unresolved.
        inflater.inflate(R.layout.view_paper_report_header, this);
        Injector.inject(this, this);
        ButterKnife.bind(this);
    }

    /**
     * Shows the report's difficulty in display mode 0 and disables the item; QuickReportHeader
     * uses mode 1 for the same view type.
     */
    private void bindDifficulty(ExerciseReport report) {
        difficultyItemView.setDifficultyValue(report.getDifficulty());
        difficultyItemView.setDisplayMode(0);
        difficultyItemView.disable();
    }

    @Override
    public void bind(ExerciseReport report) {
        // Kept so that applyTheme can run bindExamStatus again later.
        this.report = report;

        bindExamStatus(report);

        bindTrend(report);

        totalScoreView.setValue(report.getFullMark());
        // The score is a double and Math.round rounds half up before the cast, so 72.5 shows as
        // 73, while the full mark is shown as given.
        int score = (int) Math.round(report.getScore());
        scoreView.setValue(score);

        // A report with no questions gets a dash and an empty unit for all three statistics
        // instead of formatted numbers.
        if (report.getQuestionCount() > 0) {
            // Only types 1 and 2 change the highest-score label; any other type keeps the label
            // from the layout or from an earlier bind.
            if (report.getType() == 1) {
                highestScoreStatItemView.setLabel(
                        getContext().getString(R.string.real_exam_highest_score)
                );
            } else if (report.getType() == 2) {
                highestScoreStatItemView.setLabel(
                        getContext().getString(R.string.highest_score)
                );
            }
            highestScoreStatItemView.setStat(
                    PercentFormatter.format(report.getPaperHighestScore()),
                    getContext().getString(com.live.puzzle.R.string.fen)
            );
            avgScoreStatItemView.setStat(
                    PercentFormatter.format(report.getPaperAverageScore()),
                    getContext().getString(com.live.puzzle.R.string.fen)
            );
            beatUsersStatItemView.setStat(
                    PercentFormatter.format(report.getPaperScoreRank()),
                    getContext().getString(com.live.puzzle.R.string.percentage)
            );
        } else {
            highestScoreStatItemView.setStat("-", "");
            avgScoreStatItemView.setStat("-", "");
            beatUsersStatItemView.setStat("-", "");
        }
        // Set in both branches so the dash placeholders get the same background as real values.
        highestScoreStatItemView.setStatHasBg(true);
        avgScoreStatItemView.setStatHasBg(true);
        beatUsersStatItemView.setStatHasBg(true);

        bindDifficulty(report);

        if (report.getVideo() != null) {
            LogAgent.getInstance();
            LogAgent.logEvent(10012904L);
            if (videoView == null) {
                videoView = new VipVideoView(getContext());
            }
            String token = ApiHelper.getInstance().getToken();
            final String prefix = CourseManager.getInstance().getCurrentCoursePrefix();
            VipVideoView.VideoInfo info = new VipVideoView.VideoInfo(token, report.getVideo());
            final int courseId = CourseIdUtils.getCourseId(prefix);
            // A new listener is attached on each bind. Both member callbacks open the same route
            // built from the current course prefix and log the same event, while onPlay logs a
            // different one.
            videoView.setVideo(info, courseId, new VipVideoView.Listener() {
                @Override
                public void onMemberClick() {
                    Router.getInstance().open(getContext(), String.format("/%s/member", prefix));
                    LogAgent.logEvent(10012906L);
                }

                @Override
                public void onMemberTipClick() {
                    Router.getInstance().open(getContext(), String.format("/%s/member", prefix));
                    LogAgent.logEvent(10012906L);
                }

                @Override
                public void onPlay() {
                    LogAgent.logEvent(10012905L);
                }
            });
            videoContainer.setTitle("试卷分析");
            // The card is expanded first and then marked not expandable, so it is shown open.
            videoContainer.expand();
            videoContainer.setExpandable(false);
            videoContainer.setContent(videoView);
            videoContainer.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.VISIBLE);
        } else {
            // Without a video, the card and its divider are both removed from layout, so rebinding
            // with such a report hides a card that an earlier report showed.
            videoContainer.setVisibility(GONE);
            videoDivider.setVisibility(GONE);
        }
    }

    /**
     * Builds the status sentence. The per-status counts come from the answer array, the correct
     * count comes from the report itself, and the no-answer and cannot-answer clauses are appended
     * only when their counts are nonzero.
     */
    private void bindExamStatus(ExerciseReport report) {
        int cantAnswerCount = 0;
        int noAnswerCount = 0;
        int wrongAnswerCount = 0;
        if (report.getAnswers() != null) {
            AnswerReport[] answers = report.getAnswers();
            for (AnswerReport answer : answers) {
                // The checks run in order, so an answer matching several statuses is counted once,
                // in the first bucket it matches: cannot-answer, then not-answered, then wrong or
                // partly wrong. Other answers are not counted here.
                if (AnswerStatusUtils.isCantAnswer(answer.getStatus())) {
                    cantAnswerCount++;
                } else if (AnswerStatusUtils.isNotAnswered(answer.getStatus())) {
                    noAnswerCount++;
                } else if (AnswerStatusUtils.isWrong(answer.getStatus())
                        || AnswerStatusUtils.isPartlyWrong(answer.getStatus())) {
                    wrongAnswerCount++;
                }
            }
        }

        // A null answer array counts as zero questions and leaves every local count at zero.
        int totalCount = report.getAnswers() != null ? report.getAnswers().length : 0;
        String titleHint = getContext().getString(R.string.desc_exam_status,
                totalCount, report.getCorrectCount(), wrongAnswerCount);

        if (noAnswerCount != 0) {
            titleHint += getContext().getString(R.string.desc_exam_status_no_answer, noAnswerCount);
        }
        if (cantAnswerCount != 0) {
            titleHint += getContext().getString(R.string.desc_exam_status_cant_answer, cantAnswerCount);
        }

        // highlight range of the correct count inside the status text
        int start = String.valueOf(totalCount).length() + 5;
        // The offsets assume the formatted sentence puts the correct count five characters after
        // the total's digits. For example, total 40 and correct 35 give start 2+5=7 and end 7+2=9.
        // Text appended to the end does not move this range, but changing the desc_exam_status
        // string does.
        int end = start + String.valueOf(report.getCorrectCount()).length();
        titleHint += getContext().getString(R.string.desc_exam_status_total_elapsed_time,
                TimeFormatter.formatDuration(report.getElapsedTime()));

        examStatusView.setText(SpannableUtils.applyTextAppearance(getContext(), titleHint,
                R.style.Text_UserReport_SectionDesc_CorrectAnswer, start, end));
    }

    private void bindTrend(ExerciseReport report) {
        double sigma = report.getPaperScoreSigma();
        if (sigma < 5) {
            // 成绩的标准差太小的话，就不显示个人分数分布图了
            reportHeaderTrendArea.setVisibility(GONE);
        } else {
            reportHeaderTrendArea.setVisibility(VISIBLE);

            reportHeaderTrendTipView.setText(report.getTrendLabel());

            // The graph gets its own SimpleUserReport built from the full mark, the score as the
            // forecast score, the paper average and sigma; the background axis is scaled to the
            // same full mark.
            SimpleUserReport trendReport = new SimpleUserReport();
            trendReport.setFullMark(report.getFullMark());
            trendReport.setForecastScore(report.getScore());
            trendReport.setAvgForecastScore(report.getPaperAverageScore());
            trendReport.setSigma(sigma);

            trendBgView.setMaxValue(report.getFullMark());

            trendView.setReport(trendReport, true);
        }
    }

    @Override
    public void applyTheme() {
        // The status text is rebuilt so that its highlighted span is created again when the theme
        // is applied.
        if (report != null) {
            bindExamStatus(report);
        }
        getThemePlugin().applyTextColor(
                totalScoreView,
                R.color.text_report_forecast_total_score
        );
        getThemePlugin().applyTextColor(
                scoreView,
                R.color.text_report_forecast_score
        );
        getThemePlugin().applyTextColor(
                examStatusView,
                R.color.text_report_section_desc
        );
        getThemePlugin().applyChildTextColor(this, R.id.text_exam_status_title, R.color.text_report_section_title);
        getThemePlugin().applyChildTextColor(this, R.id.text_total_score_label, R.color.text_report_forecast_total_score);
        getThemePlugin().applyChildTextColor(this, R.id.text_total_unit, R.color.text_report_forecast_total_score);
        getThemePlugin().applyChildTextColor(this, R.id.text_score_unit, R.color.text_report_forecast_score);

        getThemePlugin().applyBackgroundColor(this, R.color.bg_report);
        getThemePlugin().applyChildBackgroundColor(this, R.id.header_report_divider, R.color.bg_report_divider);
        getThemePlugin().applyChildBackgroundColor(this, R.id.report_stat_divider, R.color.bg_report_divider);
        getThemePlugin().applyChildBackgroundColor(this, R.id.trend_title_divider, R.color.bg_report_divider);
        getThemePlugin().applyChildBackgroundColor(this, R.id.container_report, R.color.bg_report);
        getThemePlugin().applyChildBackgroundColor(this, R.id.container_stat, R.color.bg_exercise_report_stat);
        getThemePlugin().applyChildBackgroundColor(this, R.id.divider_avg_score, R.color.divider_exercise_report_stat_with_bg);
        getThemePlugin().applyChildBackgroundColor(this, R.id.divider_beat, R.color.divider_exercise_report_stat_with_bg);
        getThemePlugin().applyChildBackgroundColor(this, R.id.report_header_trend_area, R.color.bg_report_graph_trend);
        getThemePlugin().applyBackgroundDrawable(difficultyBar, R.drawable.bar_difficulty);

        difficultyItemView.applyTheme();
    }
}
