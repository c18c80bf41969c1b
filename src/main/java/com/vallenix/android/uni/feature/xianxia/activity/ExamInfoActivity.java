/*
 * Shows the exam season tied to a lecture's label. The route supplies the course prefix, and the
 * label id, lecture title and entry type arrive as request parameters. onCreate rejects a
 * non-positive label id, picks the title by entry type and shows the lecture title. It then
 * fetches the season through ExamSeasonApi, which parses the JSON body into ExamSeason, and fills
 * the name, date and registration views, or shows a failure text.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;
import unnamed.TimeFormatter;

/**
 * The exam season a lecture prepares for (by its label): the exam, its date and when registration
 * is open. Opened from the lecture's episode list ({@link #ENTRY_TYPE}) or from the offline
 * lecture's services ({@link #TYPE_REGISTRATION}).
 */
@Route("/{kePrefix}/lecture/{lectureId}/exam/info")
public class ExamInfoActivity extends BaseActivity {
    /**
     * Values of type; only TYPE_REGISTRATION changes the screen, giving it the registration title,
     * and any other value gets the plain one.
     */
    public static final int ENTRY_TYPE = 1;
    public static final int TYPE_REGISTRATION = 2;

    @PathVariable
    private String kePrefix;
    @RequestParam
    private int labelId;
    @RequestParam
    private String title;
    @RequestParam
    private int type;

    @ViewId(R.id.title_bar)
    private TitleBar titleBar;
    @ViewId(R.id.exam_info_lecture)
    private TextView lectureView;
    @ViewId(R.id.exam_info_name)
    private TextView nameView;
    @ViewId(R.id.exam_info_date)
    private TextView dateView;
    @ViewId(R.id.exam_info_enroll)
    private TextView enrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing labelId reads as 0, so the screen stops here without sending a request.
        if (labelId <= 0) {
            illegalCall();
            return;
        }
        titleBar.setTitleRes(type == TYPE_REGISTRATION ? R.string.exam_info_title_registration : R.string.exam_info_title);
        lectureView.setText(title);
        // The callbacks call super first so the base request handling still runs before the views
        // are filled.
        new ExamSeasonApi(kePrefix, labelId) {
            @Override
            protected void onSuccess(ExamSeason season) {
                super.onSuccess(season);
                nameView.setText(season.name);
                // examDate is in milliseconds and is formatted by TimeFormatter into the format
                // string.
                dateView.setText(getString(R.string.exam_info_date, TimeFormatter.formatDate(season.examDate)));
                enrollView.setText(getString(R.string.exam_info_enroll,
                        TimeFormatter.formatDateRange(season.enrollStartTime, season.enrollEndTime)));
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // Only the name line shows the failure; the date and registration views keep their
                // layout text.
                nameView.setText(R.string.exam_info_load_failed);
            }
        }.call(getActivity());
    }

    /** An exam season: the exam's name and date and the registration window, in milliseconds. */
    static class ExamSeason extends BaseData {
        String name;
        long examDate;
        long enrollStartTime;
        long enrollEndTime;
    }

    /** GET /{kePrefix}/exam_seasons/{labelId}. */
    static class ExamSeasonApi extends BaseApi<ExamSeason> {

        ExamSeasonApi(String kePrefix, int labelId) {
            // Example: labelId 12 gives "/<kePrefix>/exam_seasons/12", sent with an empty form.
            super(ApiUrls.build(String.format("/%s/exam_seasons/%s", kePrefix, labelId)),
                    RequestParams.EMPTY_FORM_INSTANCE);
        }

        @Override
        protected Object decodeResponse(String body) {
            // The whole body is parsed as one ExamSeason.
            return GsonHolder.fromJson(body, ExamSeason.class);
        }
    }
}
