/*
 * Part of the app-server stand-in (see AppServer): the member weekly reports of 行测, counted from
 * the users' answers of each week in weekly_answers.tsv, and the comments on a report's pages.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

class WeeklyReportData {
    /** The feature that opens the weekly reports to a user. */
    private static final int FEATURE_WEEKLY_REPORTS = 2;
    private static final DateTimeFormatter WEEK = DateTimeFormatter.BASIC_ISO_DATE;

    private final AppServer server;
    /** {userId, quizId, week (yyyymmdd of its Monday), keypointId, answerCount, correctCount, seconds}. */
    private final List<String[]> answers;
    /** Keypoint names by id. */
    private final Map<String, String> keypointNames = new HashMap<>();

    WeeklyReportData(AppServer server) {
        this.server = server;
        answers = AppServer.table(server, "weekly_answers.tsv");
        for (String[] row : AppServer.table(server, "keypoints.tsv")) {
            keypointNames.put(row[0], row[3]);
        }
    }

    void register() {
        server.route("/{prefix}/member/weekly_reports", this::list);
        server.route("/{prefix}/member/weekly_reports/{week}/comments", this::comments);
    }

    /**
     * GET /{prefix}/member/weekly_reports?cursor=&count=: the user's reports, newest week first,
     * count of them from the offset cursor; 401 without a session, 403 unless the weekly-report
     * feature is open to the user, 404 for a course other than 行测.
     */
    private void list(HttpExchange ex) throws IOException {
        Integer userId = member(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        int cursor = Integer.parseInt(params.getOrDefault("cursor", "0"));
        int count = Integer.parseInt(params.getOrDefault("count", "20"));
        List<String> weeks = new ArrayList<>(new TreeSet<>(weeksOf(userId)).descendingSet());
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = cursor; i < weeks.size() && i < cursor + count; i++) {
            page.add(report(userId, weeks.get(i)));
        }
        AppServer.json(ex, 200, page);
    }

    /**
     * GET /{prefix}/member/weekly_reports/{week}/comments: one comment for each page after the
     * score (rank, answer count, correct rate, speed), the week against the week before when the
     * user has one; 404 when the user has no report of that week.
     */
    private void comments(HttpExchange ex) throws IOException {
        Integer userId = member(ex);
        if (userId == null) {
            return;
        }
        String week = AppServer.pathVar(ex, "week");
        if (!weeksOf(userId).contains(week)) {
            AppServer.json(ex, 404, AppServer.error("没有这一周的周报"));
            return;
        }
        Map<String, Object> now = report(userId, week);
        String before = LocalDate.parse(week, WEEK).minusDays(7).format(WEEK);
        Map<String, Object> last = weeksOf(userId).contains(before) ? report(userId, before) : null;
        int rank = (Integer) now.get("rankIndex");
        int answered = (Integer) now.get("answerCount");
        double rate = rate((Integer) now.get("correctCount"), answered);
        double speed = (Double) now.get("avgSpeed");
        List<String> comments = new ArrayList<>();
        if (last == null) {
            comments.add(String.format(Locale.US, "本周排名第%d名，继续加油", rank));
            comments.add(String.format(Locale.US, "本周做题%d道", answered));
            comments.add(String.format(Locale.US, "本周正确率%s%%", one(rate)));
            comments.add(String.format(Locale.US, "本周平均每题%s秒", one(speed)));
        } else {
            int rankChange = (Integer) last.get("rankIndex") - rank;
            comments.add(!now.get("quizId").equals(last.get("quizId")) ? "本周换了考试，排名不与上周比较"
                    : rankChange > 0 ? "比上周上升" + rankChange + "名，继续保持"
                    : rankChange < 0 ? "比上周下降" + (-rankChange) + "名，要加油了" : "排名与上周持平");
            int countChange = answered - (Integer) last.get("answerCount");
            comments.add(countChange > 0 ? "比上周多做" + countChange + "道题"
                    : countChange < 0 ? "比上周少做" + (-countChange) + "道题" : "做题量与上周持平");
            double rateChange = rate - rate((Integer) last.get("correctCount"), (Integer) last.get("answerCount"));
            comments.add(rateChange > 0 ? "正确率比上周提高" + one(rateChange) + "%"
                    : rateChange < 0 ? "正确率比上周降低" + one(-rateChange) + "%" : "正确率与上周持平");
            double speedChange = speed - (Double) last.get("avgSpeed");
            comments.add(speedChange < 0 ? "每题比上周快" + one(-speedChange) + "秒"
                    : speedChange > 0 ? "每题比上周慢" + one(speedChange) + "秒" : "速度与上周持平");
        }
        AppServer.json(ex, 200, comments);
    }

    /** The signed-in user, when the weekly reports are open to them and the course is 行测; else null, answered. */
    private Integer member(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return null;
        }
        if (!"xingce".equals(AppServer.pathVar(ex, "prefix"))) {
            AppServer.json(ex, 404, AppServer.error("这个考试没有周报"));
            return null;
        }
        if (!server.hasFeature(userId, FEATURE_WEEKLY_REPORTS)) {
            AppServer.json(ex, 403, AppServer.error("会员周报是会员专属权益"));
            return null;
        }
        return userId;
    }

    private List<String> weeksOf(int userId) {
        List<String> weeks = new ArrayList<>();
        for (String[] row : answers) {
            if (row[0].equals(String.valueOf(userId)) && !weeks.contains(row[2])) {
                weeks.add(row[2]);
            }
        }
        return weeks;
    }

    /**
     * The user's report of a week: the answers per keypoint (each with the same keypoint's of the
     * week before as its meta), the score (the correct rate), the rank among the users of the
     * quiz that week by score, and those users' totals.
     */
    private Map<String, Object> report(int userId, String week) {
        String before = LocalDate.parse(week, WEEK).minusDays(7).format(WEEK);
        String quizId = null;
        int[] totals = new int[3];
        List<Map<String, Object>> keypoints = new ArrayList<>();
        for (String[] row : answers) {
            if (row[0].equals(String.valueOf(userId)) && row[2].equals(week)) {
                quizId = row[1];
                Map<String, Object> keypoint = figures(row);
                keypoint.put("id", Integer.parseInt(row[3]));
                keypoint.put("name", keypointNames.getOrDefault(row[3], "其他"));
                for (String[] last : answers) {
                    if (last[0].equals(row[0]) && last[2].equals(before) && last[3].equals(row[3])) {
                        keypoint.put("meta", figures(last));
                    }
                }
                keypoints.add(keypoint);
                add(totals, row);
            }
        }
        // Every user of the quiz that week: their totals, for the rank and the meta.
        Map<String, int[]> users = new LinkedHashMap<>();
        for (String[] row : answers) {
            if (row[1].equals(quizId) && row[2].equals(week)) {
                add(users.computeIfAbsent(row[0], id -> new int[3]), row);
            }
        }
        double score = rate(totals[1], totals[0]);
        int rank = 1;
        int[] all = new int[3];
        for (int[] user : users.values()) {
            if (rate(user[1], user[0]) > score) {
                rank++;
            }
            for (int i = 0; i < 3; i++) {
                all[i] += user[i];
            }
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("userCount", users.size());
        meta.put("answerCount", all[0]);
        meta.put("correctCount", all[1]);
        meta.put("avgSpeed", speed(all[2], all[0]));

        Map<String, Object> report = new LinkedHashMap<>();
        report.put("week", Integer.parseInt(week));
        report.put("quizId", Integer.parseInt(quizId));
        report.put("score", Math.round(score * 10) / 10.0);
        report.put("rankIndex", rank);
        report.put("answerCount", totals[0]);
        report.put("correctCount", totals[1]);
        report.put("avgSpeed", speed(totals[2], totals[0]));
        report.put("keypoints", keypoints);
        report.put("meta", meta);
        return report;
    }

    private static Map<String, Object> figures(String[] row) {
        Map<String, Object> figures = new LinkedHashMap<>();
        figures.put("answerCount", Integer.parseInt(row[4]));
        figures.put("correctCount", Integer.parseInt(row[5]));
        figures.put("speed", speed(Integer.parseInt(row[6]), Integer.parseInt(row[4])));
        return figures;
    }

    /** Adds a row's answers, correct answers and seconds to the totals. */
    private static void add(int[] totals, String[] row) {
        totals[0] += Integer.parseInt(row[4]);
        totals[1] += Integer.parseInt(row[5]);
        totals[2] += Integer.parseInt(row[6]);
    }

    private static double rate(int correct, int answered) {
        return answered == 0 ? 0 : 100.0 * correct / answered;
    }

    private static double speed(int seconds, int answered) {
        return answered == 0 ? 0 : Math.round(10.0 * seconds / answered) / 10.0;
    }

    private static String one(double value) {
        return new DecimalFormat("#.#").format(value);
    }
}
