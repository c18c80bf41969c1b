/*
 * Turns home-screen menu clicks into navigation chosen by the menu item's type string, and logs
 * menu impressions by type. Both click entry points first give handleShenlunMenuClick a chance.
 * When the card's course set prefix is "shenlun", that method takes over several types with essay
 * routes. Each handler returns true when it handled the type and false for types it does not list.
 * The "jam" type runs an AsyncTask behind a loading dialog that checks report caches and running
 * jam statuses, then opens the jam list, the reports or the sign-up page.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.uni.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.feature.member.MemberFeatureUtils;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;

import java.util.HashMap;
import java.util.Map;

public class HomeMenuActionHandler {
    /**
     * Type-to-event-code table used by logMenuShown. Types absent here, such as "homework",
     * "interview" or "giant", get no log there. It is built once through an instance-initializer
     * subclass of HashMap.
     */
    private final static Map<String, Long> menuTypeToLogCode = new HashMap<String, Long>() {
        {
            put("jam", 10010600L);
            put("paper", 10010700L);
            put("pk", 10010800L);
            put("s_paper", 10010900L);
            put("u_report", 10011000L);
            put("template", 10011100L);
            put("forecast", 10011200L);
            put("instant", 10011300L);
            put("u_history", 10011700L);
            put("u_error", 10011800L);
            put("u_collect", 10011900L);
            put("u_note", 10012000L);
            put("u_paper_cache", 10012100L);
            put("u_year_select", 10012200L);
            put("u_clear", 10012300L);
            put("vip", 10012700L);
            put("etRule", 10011400L);
            put("week", 10012800L);
        }
    };

    /**
     * Returns true once a route is started. "vip" and "interview" return whatever Router.open
     * reports, and an unlisted type returns false. The type must be non-null, since a String
     * switch on null throws NullPointerException.
     */
    public boolean handleMenuClick(FbActivity activity, MenuListApi.MenuItem menuItem, Card card) {
        // Checked first so that, for shenlun cards, types like "paper", "jam" and "vip" take the
        // essay routes instead of the cases below.
        if (handleShenlunMenuClick(activity, menuItem, card)) {
            return true;
        }
        String type = menuItem.type;
        int courseId = card.getCurrentCourse();
        switch (type) {
            case "jam":
                // The jam check runs asynchronously, so this method returns true before the jam
                // state is known.
                checkJamsAndOpen(activity.getContextDelegate());
                break;
            case "paper":
                Navigator.openPaperList(activity, courseId);
                break;
            case "pk":
                // The pk path embeds the current course prefix, while "vip" and "interview" below
                // use the course set prefix.
                Router.getInstance().open(activity, String.format("/%s/pk/home",
                        card.getCurrentCoursePrefix()));
                break;
            case "s_paper":
                SimPaperNavigator.open(activity);
                break;
            case "u_report":
                Navigator.openReport(activity, courseId);
                break;
            case "template":
                Navigator.openCourseActivity(activity, TemplatePracticeGuideActivity.class, courseId);
                break;
            case "forecast":
                ForecastNavigator.open(activity, "from.function.forecast");
                break;
            case "instant":
                Navigator.openInstantExercise(activity, courseId, 1);
                break;
            case "vip":
                return Router.getInstance().open(activity, String.format("/%s/member/center",
                        card.getCourseSetPrefix()));
            case "homework":
                Navigator.openHomeworkList(activity);
                break;
            case "interview":
                return Router.getInstance().open(activity, String.format("/%s/interview/training/home",
                        card.getCourseSetPrefix()));
            default:
                return false;
        }
        return true;
    }

    /**
     * Covers the user-area menu types. "u_clear" returns false, the same as an unlisted type, and
     * "week" returns the result of MemberFeatureUtils.openWeeklyReports.
     */
    public boolean handleUserMenuClick(FbActivity activity, MenuListApi.MenuItem menuItem, Card card) {
        if (handleShenlunMenuClick(activity, menuItem, card)) {
            return true;
        }
        String type = menuItem.type;
        int courseId = card.getCurrentCourse();
        switch (type) {
            case "u_error":
                Navigator.openHistoryDetail(activity, courseId, HistoryDetailActivity.ExerciseType.Error);
                break;
            case "u_note":
                Navigator.openHistoryDetail(activity, courseId, HistoryDetailActivity.ExerciseType.Note);
                break;
            case "u_collect":
                Navigator.openHistoryDetail(activity, courseId, HistoryDetailActivity.ExerciseType.Collect);
                break;
            case "u_clear":
                return false;
            case "u_history":
                HistoryNavigator.open(activity);
                break;
            case "u_report":
                Navigator.openReport(activity, courseId);
                break;
            case "u_paper_cache":
                Navigator.openPaperCache(activity);
                break;
            case "u_year_select":
                Navigator.openYearSelect(activity);
                break;
            case "giant":
                Navigator.openGiant(activity, courseId, menuItem.name);
                break;
            case "week":
                return MemberFeatureUtils.openWeeklyReports(activity);
            default:
                return false;
        }
        return true;
    }

    /**
     * Acts only for cards whose course set prefix is "shenlun"; otherwise, and for unlisted types,
     * it returns false so the caller's own switch runs. Every listed type returns true, whether by
     * the early return or by the break.
     */
    public boolean handleShenlunMenuClick(FbActivity activity, MenuListApi.MenuItem menuItem, Card card) {
        if (TextUtils.equals("shenlun", card.getCourseSetPrefix())) {
            switch (menuItem.type) {
                case "u_history":
                    Router.getInstance().open(activity, "/essay/exercise/history");
                    return true;
                case "paper":
                    Router.getInstance().open(activity, "/essay/paper/group");
                    break;
                case "jam":
                    Router.getInstance().open(activity, "/essay/jams/list");
                    break;
                case "u_paper_cache":
                    Router.getInstance().open(activity, "/essay/cache/list");
                    break;
                case "vip":
                    // The first code is logged on every vip click. A second code follows only when
                    // PopInfoManager reports pop info, chosen by its member flag.
                    EventLogger.log(10020407L);
                    if(PopInfoManager.hasPopInfo && PopInfoManager.isMember) {
                        EventLogger.log(10020408L);
                    } else if(PopInfoManager.hasPopInfo && ! PopInfoManager.isMember) {
                        EventLogger.log(10020409L);
                    }
                    Router.getInstance().open(activity, "/shenlun/member/center");
                    break;
                case "etRule": {
                    // Same paper group route as "paper", with a filter=review query parameter
                    // added.
                    RouteRequest request = new RouteRequest.RouterRequestBuilder()
                            .uri("/essay/paper/group")
                            .param("filter", "review")
                            .build();
                    Router.getInstance().openRequest(activity, request);
                }
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Guests are sent to FeedbackLauncher and see no dialog. For everyone else the loading dialog
     * is shown before the task starts and is dismissed in the result step on every outcome.
     */
    private void checkJamsAndOpen(final ContextDelegate contextDelegate) {
        if (AccountManager.getInstance().isGuest()) {
            FeedbackLauncher.launch(contextDelegate.getActivity());
            return;
        }
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);

        //noinspection deprecation
        new AsyncTask() {
            // Final int fields with constant initializers are compile-time constants, which lets
            // them serve as case labels in onJamStateResult. RESULT_ERROR falls into the default
            // branch there, so a failure only closes the dialog.
            public final int RESULT_ERROR = -1;
            public final int RESULT_OPEN_MKDS = 1;
            public final int RESULT_OPEN_REPORT = 2;
            public final int RESULT_SIGN_PAGE = 3;

            @Override
            protected Object doInBackground(Object[] params) {
                // The cast holds because execute is given a Void[] array, which reaches
                // doInBackground as that same array.
                return queryJamState((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object jamState) {
                // Unboxing cannot fail, because queryJamState returns one of the four constants on
                // every path and never null.
                onJamStateResult((Integer) jamState);
            }

            // Order decides the result: cached reports come first, then a report sync when the
            // running-jams user version differs from the cache's, then a scan of running jams.
            // With an empty cache and equal versions, statuses {11, 5} give RESULT_SIGN_PAGE.
            // Statuses {11, 22} give RESULT_OPEN_REPORT, because 22 returns during the scan. Any
            // exception yields RESULT_ERROR.
            protected Integer queryJamState(Void... voids) {
                try {
                    RunningJamsCache cache = RunningJamsCache.getInstance();
                    // Fetched before the report check, so this call runs even when cached reports
                    // already decide the result.
                    RunningJams runningJams = cache.getRunningJams(contextDelegate.getActivity());
                    if (JamReportCache.getInstance().getReports().size() > 0) {
                        return RESULT_OPEN_REPORT;
                    }
                    JamReportCache jamReportCache = JamReportCache.getInstance();
                    if (runningJams.getUserVersion() != jamReportCache.getUserVersion()) {
                        JamReportBrief brief = new JamReportSyncApi(jamReportCache
                                .getUserVersion()).syncCall(contextDelegate.getActivity());
                        // The cache is updated only for a non-null brief with a positive user
                        // version. It stores the brief's reports, its version and the running
                        // jams' label version. A brief with no reports falls through to the jam
                        // scan.
                        if (brief != null && brief.getUserVersion() > 0L) {
                            jamReportCache.update(brief.getJamBriefReports(),
                                    brief.getUserVersion(), runningJams.getLabelVersion());
                            if (brief.getJamBriefReports() != null && brief.getJamBriefReports().size() > 0) {
                                return RESULT_OPEN_REPORT;
                            }
                        }
                    }
                    boolean isRunning = false;
                    for (RunningJam jam : runningJams.getRunning()) {
                        int status = jam.getStatus();
                        // Statuses 10, 11, 12, 13 and 20 mark a jam as running but let the scan
                        // continue. Status 22 or 1022 ends the scan at once with the report
                        // result, even if an earlier jam was running.
                        switch (status) {
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 20:
                                isRunning = true;
                                break;
                            default:
                                break;
                        }
                        if (status == 22 || status == 1022) {
                            return RESULT_OPEN_REPORT;
                        }
                    }
                    if (isRunning) {
                        return RESULT_SIGN_PAGE;
                    }
                    return RESULT_OPEN_MKDS;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return RESULT_ERROR;
            }

            protected void onJamStateResult(Integer integer) {
                // Reached from onPostExecute, which AsyncTask runs on the main thread, so the
                // dialog and navigation calls below run there.
                super.onPostExecute(integer);
                contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                switch (integer) {
                    case RESULT_OPEN_MKDS:
                        MkdsQuestionNavigator.openJamList(contextDelegate.getActivity());
                        break;
                    case RESULT_OPEN_REPORT:
                        MkdsQuestionNavigator.openJamReports(contextDelegate.getActivity());
                        break;
                    case RESULT_SIGN_PAGE:
                        // Only the sign-page branch logs an analytics event before navigating.
                        Analytics.getInstance().logEvent("fb_mkds_sign_page_show_from_mkds_table");
                        openMkdsPage(contextDelegate.getActivity());
                        break;
                    default:
                        break;
                }
            }
        }.execute(new Void[0]);
    }

    private void openMkdsPage(Activity activity) {
        MkdsQuestionNavigator.openSignUp(activity, "from.function.mkds");
    }

    /**
     * A "u_report" item logs its own code when isAnyUserReport is true; otherwise the code comes
     * from the table. For example, "u_report" with no user report logs 10011000, and "giant" logs
     * nothing. Both logs carry the card title under the same fixed key.
     */
    public void logMenuShown(Card card, MenuListApi.MenuItem item, boolean isAnyUserReport) {
        if (TextUtils.equals(item.type, "u_report") && isAnyUserReport) {
            EventLogger.log(10011600L, new Object[]{"目标考试类别",
                    card.genCardTitle()});
        } else {
            Long code = menuTypeToLogCode.get(item.type);
            if (code != null) {
                EventLogger.log(code.longValue(), new Object[]{"目标考试类别", card.genCardTitle()});
            }
        }
    }
}
