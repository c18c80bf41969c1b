/*
 * Part of the app-server stand-in (see AppServer): the reports of exercises, counted from the
 * exercises that ExerciseData stored and graded, and the template paper's exercise and PDF.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports counted from graded answers: an exercise's report (score, correct rate, every question's
 * status, the keypoint tree with capacity before and after, difficulty, and for papers the standing
 * among all who handed it in), the user's report of a course over all exercises (forecast, trend,
 * practice counts, ranks among users), share texts, a keypoint's practice progress, and the
 * template paper's exercise with its PDF.
 */
class ReportData {
    /** Answer statuses, as the app's AnswerStatusUtils. */
    static final int NOT_ANSWERED = 0, RIGHT = 1, WRONG = -1, PARTLY_RIGHT = 2, CANT_ANSWER = 10;
    /** Scale of the forecast score and the answers needed before there is one. */
    static final int FORECAST_FULL_MARK = 100, FORECAST_MIN_ANSWERS = 5;

    private final AppServer server;
    private final ExerciseData exercises;
    private final List<String[]> courses;
    private final List<String[]> templates;
    private final List<Integer> userIds = new ArrayList<>();
    /** The exercise made of the template paper, by "userId:courseId". */
    private final Map<String, Integer> templateExercises = new ConcurrentHashMap<>();

    ReportData(AppServer server) {
        this.server = server;
        this.exercises = server.exerciseData();
        courses = AppServer.table(server, "courses.tsv");
        templates = AppServer.table(server, "templates.tsv");
        for (String[] account : AppServer.table(server, "accounts.tsv")) {
            userIds.add(Integer.parseInt(account[2]));
        }
    }

    void register() {
        server.route("/courses/{courseId}/exercises/{id}/report", this::exerciseReport);
        server.route("/courses/{courseId}/exercises/{id}/pdf", this::pdf);
        server.route("/courses/{courseId}/user_report", this::userReport);
        server.route("/courses/{courseId}/user_report/meta", this::userReportMeta);
        server.route("/courses/{courseId}/user_report/share_info", this::userReportShareInfo);
        server.route("/courses/{courseId}/keypoints/{keypointId}/progress_report", this::progressReport);
        server.route("/courses/{courseId}/template/exercise", this::templateExercise);
        server.route("/{coursePrefix}/exercises/{id}/share_info", this::exerciseShareInfo);
    }

    // ---- exercise report

    /** GET /courses/{courseId}/exercises/{id}/report: 404 unknown or someone else's, 400 not handed in. */
    private void exerciseReport(HttpExchange ex) throws IOException {
        ExerciseData.Record record = submittedRecord(ex, Integer.parseInt(AppServer.pathVar(ex, "courseId")));
        if (record != null) {
            AppServer.json(ex, 200, report(record));
        }
    }

    Map<String, Object> report(ExerciseData.Record record) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("exerciseId", record.id);
        json.put("type", record.sheetType == 0 ? 0 : 1);
        json.put("paperId", record.paperId);
        json.put("name", record.name);
        json.put("createdTime", record.submittedTime);
        json.put("questionCount", record.questionCount());
        json.put("correctCount", record.correctCount());
        json.put("fullMark", (int) Math.round(record.fullScore()));
        json.put("score", record.score());
        double difficulty = 0;
        List<Object> answers = new ArrayList<>();
        for (ExerciseData.Item item : record.items) {
            difficulty += item.difficulty;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("questionId", item.questionId);
            answer.put("questionIndex", item.index);
            answer.put("status", status(item));
            answer.put("time", item.time);
            answers.add(answer);
        }
        json.put("difficulty", record.items.isEmpty() ? 0 : difficulty / record.items.size());
        json.put("elapsedTime", record.elapsedTime());
        json.put("answers", answers);
        List<Object> chapters = new ArrayList<>();
        for (Object[] chapter : record.chapters) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", chapter[0]);
            c.put("questionCount", chapter[1]);
            chapters.add(c);
        }
        json.put("chapters", chapters);
        json.put("keypoints", keypointTree(record));
        if (record.sheetType != 0) {
            putPaperStanding(json, record);
        }
        return json;
    }

    /** Right, wrong, partly right (some right options and no wrong one), not answered, or not graded (essay). */
    static int status(ExerciseData.Item item) {
        if (item.type == ExerciseData.WRITING) {
            return CANT_ANSWER;
        } else if (!item.answered) {
            return NOT_ANSWERED;
        } else if (item.correct) {
            return RIGHT;
        } else if (item.type == ExerciseData.MULTI && item.correctAnswer.contains(",")) {
            Set<String> right = new HashSet<>(split(item.correctAnswer));
            return right.containsAll(split(item.answer)) ? PARTLY_RIGHT : WRONG;
        }
        return WRONG;
    }

    private static List<String> split(String choice) {
        List<String> parts = new ArrayList<>();
        for (String part : choice.split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /**
     * The course's keypoints that hold questions of the exercise, as a tree (with their parents):
     * the exercise's counts under each, and the capacity before the exercise and after it.
     */
    private List<Object> keypointTree(ExerciseData.Record record) {
        List<ExerciseData.Record> before = new ArrayList<>();
        List<ExerciseData.Record> upTo = new ArrayList<>();
        for (ExerciseData.Record r : exercises.submitted(record.userId, record.courseId)) {
            if (r.id != record.id && r.submittedTime <= record.submittedTime) {
                before.add(r);
            }
            if (r.id == record.id || r.submittedTime <= record.submittedTime) {
                upTo.add(r);
            }
        }
        return keypointNodes(record, 0, before, upTo);
    }

    private List<Object> keypointNodes(ExerciseData.Record record, int parentId, List<ExerciseData.Record> before,
                                       List<ExerciseData.Record> upTo) {
        List<Object> nodes = new ArrayList<>();
        for (String[] keypoint : exercises.keypointRows()) {
            int id = Integer.parseInt(keypoint[0]);
            if (Integer.parseInt(keypoint[1]) != record.courseId || Integer.parseInt(keypoint[2]) != parentId) {
                continue;
            }
            int questionCount = 0, correctCount = 0, subjectCount = 0, time = 0;
            for (ExerciseData.Item item : record.items) {
                if (exercises.isUnder(item.keypointId, id)) {
                    questionCount++;
                    correctCount += item.correct ? 1 : 0;
                    subjectCount += item.type == ExerciseData.WRITING ? 1 : 0;
                    time += item.time;
                }
            }
            if (questionCount == 0) {
                continue;
            }
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("id", id);
            node.put("name", keypoint[3]);
            node.put("questionCount", questionCount);
            node.put("correctCount", correctCount);
            node.put("subjectCount", subjectCount);
            node.put("time", time);
            node.put("oldCapacity", capacity(id, before));
            node.put("capacity", capacity(id, upTo));
            node.put("children", keypointNodes(record, id, before, upTo));
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Capacity on a keypoint (0 to 5): the share of its graded questions answered right in these
     * exercises, in fifths, rounded; 0 before any such question.
     */
    private int capacity(int keypointId, List<ExerciseData.Record> records) {
        int graded = 0, right = 0;
        for (ExerciseData.Record r : records) {
            for (ExerciseData.Item item : r.items) {
                if (item.type != ExerciseData.WRITING && exercises.isUnder(item.keypointId, keypointId)) {
                    graded++;
                    right += item.correct ? 1 : 0;
                }
            }
        }
        return graded == 0 ? 0 : (int) Math.round(5.0 * right / graded);
    }

    /**
     * How the score stands among everyone's handed-in exercises of the same paper: highest,
     * average, the percentage of them scored lower, the deviation, and a label of the count.
     */
    private void putPaperStanding(Map<String, Object> json, ExerciseData.Record record) {
        List<Double> scores = new ArrayList<>();
        for (int userId : userIds) {
            for (ExerciseData.Record r : exercises.submitted(userId, record.courseId)) {
                if (r.paperId == record.paperId) {
                    scores.add(r.score());
                }
            }
        }
        double highest = 0, sum = 0;
        int lower = 0;
        for (double score : scores) {
            highest = Math.max(highest, score);
            sum += score;
            lower += score < record.score() ? 1 : 0;
        }
        double average = sum / scores.size();
        double variance = 0;
        for (double score : scores) {
            variance += (score - average) * (score - average);
        }
        json.put("paperHighestScore", highest);
        json.put("paperAverageScore", average);
        json.put("paperScoreRank", 100.0 * lower / scores.size());
        json.put("paperScoreSigma", Math.sqrt(variance / scores.size()));
        json.put("trendLabel", String.format("共%d人次交卷，平均%.1f分", scores.size(), average));
    }

    // ---- user report

    /** GET /courses/{courseId}/user_report: the user's report over all handed-in exercises. */
    private void userReport(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Totals mine = new Totals(exercises.submitted(userId, courseId));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("updatedTime", System.currentTimeMillis());
        json.put("fullMark", FORECAST_FULL_MARK);
        json.put("forecastScore", mine.forecast());
        List<Double> forecasts = new ArrayList<>();
        for (int otherId : userIds) {
            double forecast = new Totals(exercises.submitted(otherId, courseId)).forecast();
            if (forecast >= 0) {
                forecasts.add(forecast);
            }
        }
        double average = 0, variance = 0;
        for (double forecast : forecasts) {
            average += forecast / forecasts.size();
        }
        for (double forecast : forecasts) {
            variance += (forecast - average) * (forecast - average) / forecasts.size();
        }
        json.put("avgForecastScore", average);
        json.put("sigma", forecasts.size() < 2 ? 0 : Math.sqrt(variance));
        List<Object> trends = new ArrayList<>();
        Set<LocalDate> days = new TreeSet<>();
        int time = 0;
        for (ExerciseData.Record r : mine.records) {
            Totals one = new Totals(Collections.singletonList(r));
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("score", one.graded == 0 ? 0 : (double) FORECAST_FULL_MARK * one.right / one.graded);
            point.put("time", r.submittedTime);
            trends.add(point);
            days.add(Instant.ofEpochMilli(r.submittedTime).atZone(ZoneId.systemDefault()).toLocalDate());
            time += r.elapsedTime();
        }
        json.put("trends", trends);
        json.put("exerciseCount", mine.records.size());
        json.put("exerciseDay", days.size());
        json.put("exerciseTime", time);
        json.put("answerCount", mine.answered);
        json.put("correctCount", mine.right);
        json.putAll(standing(userId, courseId));
        AppServer.json(ex, 200, json);
    }

    /** GET /courses/{courseId}/user_report/meta?userId=: the standing among users; 403 for another user. */
    private void userReportMeta(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String asked = AppServer.params(ex).get("userId");
        if (asked != null && !asked.equals(String.valueOf(userId))) {
            AppServer.json(ex, 403, AppServer.error("无权查看"));
            return;
        }
        AppServer.json(ex, 200, standing(userId, Integer.parseInt(AppServer.pathVar(ex, "courseId"))));
    }

    /**
     * Among the users who handed in an exercise of the course: how many, the user's rank by
     * forecast and by answer count (1 = first, 0 = none), the highest forecast (-1 for none) and
     * the most answers.
     */
    private Map<String, Object> standing(int userId, int courseId) {
        Totals mine = new Totals(exercises.submitted(userId, courseId));
        int users = 0, scoreRank = 0, countRank = 0, maxCount = 0;
        double maxForecast = -1;
        for (int otherId : userIds) {
            Totals other = new Totals(exercises.submitted(otherId, courseId));
            if (other.records.isEmpty()) {
                continue;
            }
            users++;
            maxForecast = Math.max(maxForecast, other.forecast());
            maxCount = Math.max(maxCount, other.answered);
            scoreRank += other.forecast() > mine.forecast() ? 1 : 0;
            countRank += other.answered > mine.answered ? 1 : 0;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("totalUserCount", users);
        json.put("scoreRankIndex", mine.forecast() >= 0 ? scoreRank + 1 : 0);
        json.put("countRankIndex", mine.answered > 0 ? countRank + 1 : 0);
        json.put("maxForecastScore", maxForecast);
        json.put("maxQuestionCount", maxCount);
        return json;
    }

    /** Counts over a user's handed-in exercises. */
    private static class Totals {
        final List<ExerciseData.Record> records;
        int answered, right, graded;

        Totals(List<ExerciseData.Record> records) {
            this.records = records;
            for (ExerciseData.Record r : records) {
                for (ExerciseData.Item item : r.items) {
                    answered += item.answered ? 1 : 0;
                    right += item.correct ? 1 : 0;
                    graded += item.type != ExerciseData.WRITING && item.answered ? 1 : 0;
                }
            }
        }

        /** The forecast score: the correct share of the graded answers on the forecast scale; -1 below the answers needed. */
        double forecast() {
            return graded < FORECAST_MIN_ANSWERS ? -1 : Math.round(10.0 * FORECAST_FULL_MARK * right / graded) / 10.0;
        }
    }

    // ---- shares

    /** GET /{coursePrefix}/exercises/{id}/share_info: the share of a handed-in exercise's report. */
    private void exerciseShareInfo(HttpExchange ex) throws IOException {
        String prefix = AppServer.pathVar(ex, "coursePrefix");
        Integer courseId = courseId(prefix);
        if (courseId == null) {
            AppServer.json(ex, 404, AppServer.error("课程不存在"));
            return;
        }
        ExerciseData.Record record = submittedRecord(ex, courseId);
        if (record == null) {
            return;
        }
        String sharedId = "exercise-" + record.id;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("title", record.name + "报告");
        json.put("description", String.format("我在「%s」中答对了%d/%d题，得%s分", record.name,
                record.correctCount(), record.questionCount(), formatScore(record.score())));
        json.put("sharedId", sharedId);
        json.put("jumpUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + prefix + "/shares/" + sharedId);
        AppServer.json(ex, 200, json);
    }

    /** GET /courses/{courseId}/user_report/share_info: the share of the user's report of a course. */
    private void userReportShareInfo(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Totals mine = new Totals(exercises.submitted(userId, courseId));
        String sharedId = "user-report-" + userId + "-" + courseId;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("title", "我的报告");
        json.put("description", mine.forecast() >= 0
                ? String.format("我已练习%d次，答题%d道，预测分%s分", mine.records.size(), mine.answered, formatScore(mine.forecast()))
                : String.format("我已练习%d次，答题%d道", mine.records.size(), mine.answered));
        json.put("sharedId", sharedId);
        json.put("jumpUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + prefixOf(courseId) + "/shares/" + sharedId);
        AppServer.json(ex, 200, json);
    }

    // ---- progress

    /**
     * GET /courses/{courseId}/keypoints/{keypointId}/progress_report: of the keypoint's questions
     * (count), how many were answered once, twice ... seven times or more in handed-in exercises,
     * and how many of each were right the last time.
     */
    private void progressReport(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        int keypointId = Integer.parseInt(AppServer.pathVar(ex, "keypointId"));
        List<Integer> ids = exercises.questionIds(courseId, keypointId);
        Map<Integer, Integer> times = new HashMap<>();
        Map<Integer, Boolean> lastRight = new HashMap<>();
        for (ExerciseData.Record r : exercises.submitted(userId, courseId)) {
            for (ExerciseData.Item item : r.items) {
                if (item.answered && ids.contains(item.questionId)) {
                    times.merge(item.questionId, 1, Integer::sum);
                    lastRight.put(item.questionId, item.correct);
                }
            }
        }
        List<Object> reports = new ArrayList<>();
        for (int count = 1; count <= 7; count++) {
            int answered = 0, right = 0;
            for (Map.Entry<Integer, Integer> entry : times.entrySet()) {
                if (Math.min(entry.getValue(), 7) == count) {
                    answered++;
                    right += lastRight.get(entry.getKey()) ? 1 : 0;
                }
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("count", count);
            report.put("answerCount", answered);
            report.put("correctCount", right);
            reports.add(report);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("count", ids.size());
        json.put("reports", reports);
        AppServer.json(ex, 200, json);
    }

    // ---- template paper

    /**
     * GET /courses/{courseId}/template/exercise: the user's open exercise of the course's template
     * paper (templates.tsv), made when there is none; 404 for a course without one.
     */
    private void templateExercise(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        int paperId = 0;
        for (String[] row : templates) {
            if (Integer.parseInt(row[0]) == courseId) {
                paperId = Integer.parseInt(row[1]);
            }
        }
        String key = userId + ":" + courseId;
        ExerciseData.Record record = templateExercises.containsKey(key) ? exercises.record(userId, templateExercises.get(key)) : null;
        if ((record == null || record.submitted) && paperId != 0) {
            record = exercises.createFromPaper(userId, courseId, paperId);
            if (record != null) {
                templateExercises.put(key, record.id);
            }
        }
        if (record == null) {
            AppServer.json(ex, 404, AppServer.error("没有模板试卷"));
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("exerciseId", record.id);
        json.put("sheetName", record.name);
        AppServer.json(ex, 200, json);
    }

    /** GET /courses/{courseId}/exercises/{id}/pdf: the exercise's questions as a PDF. */
    private void pdf(HttpExchange ex) throws IOException {
        ExerciseData.Record record = exercises.ownRecord(ex);
        if (record == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add(record.name);
        for (ExerciseData.Item item : record.items) {
            String[] q = exercises.questionRow(item.questionId);
            lines.add((item.index + 1) + ". " + q[7]);
            String[] options = q[8].isEmpty() ? new String[0] : q[8].split("\\|");
            for (int i = 0; i < options.length; i++) {
                lines.add("   " + (char) ('A' + i) + ". " + options[i]);
            }
        }
        AppServer.send(ex, 200, "application/pdf", Pdf.write(lines));
    }

    // ---- helpers

    /** The user's handed-in exercise of the path's id in that course, or null after answering 404 / 400. */
    private ExerciseData.Record submittedRecord(HttpExchange ex, int courseId) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return null;
        }
        ExerciseData.Record record = exercises.record(userId, Integer.parseInt(AppServer.pathVar(ex, "id")));
        if (record == null || record.courseId != courseId) {
            AppServer.json(ex, 404, AppServer.error("练习不存在"));
            return null;
        }
        if (!record.submitted) {
            AppServer.json(ex, 400, AppServer.error("练习还没有交卷"));
            return null;
        }
        return record;
    }

    private Integer courseId(String prefix) {
        for (String[] course : courses) {
            if (course[3].equals(prefix)) {
                return Integer.parseInt(course[0]);
            }
        }
        return null;
    }

    private String prefixOf(int courseId) {
        for (String[] course : courses) {
            if (Integer.parseInt(course[0]) == courseId) {
                return course[3];
            }
        }
        return "";
    }

    private static String formatScore(double score) {
        return score == Math.rint(score) ? String.valueOf((long) score) : String.format("%.1f", score);
    }

    /**
     * A minimal PDF of text lines (A4 pages, 40 lines each) in the reader's built-in Chinese font
     * (STSong-Light, UCS-2 encoded), lines wrapped at 32 characters.
     */
    static class Pdf {
        private static final int LINES_PER_PAGE = 40, CHARS_PER_LINE = 32;

        static byte[] write(List<String> text) {
            List<String> lines = new ArrayList<>();
            for (String line : text) {
                for (int i = 0; i < line.length() || i == 0; i += CHARS_PER_LINE) {
                    lines.add(line.substring(i, Math.min(line.length(), i + CHARS_PER_LINE)));
                }
            }
            int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
            List<String> objects = new ArrayList<>();
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            StringBuilder kids = new StringBuilder();
            for (int p = 0; p < pages; p++) {
                kids.append(4 + 2 * p).append(" 0 R ");
            }
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
            objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H"
                    + " /DescendantFonts [<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                    + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>] >>");
            for (int p = 0; p < pages; p++) {
                StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 800 Td 18 TL\n");
                for (int i = p * LINES_PER_PAGE; i < Math.min(lines.size(), (p + 1) * LINES_PER_PAGE); i++) {
                    content.append('<');
                    for (char c : lines.get(i).toCharArray()) {
                        content.append(String.format("%04X", (int) c));
                    }
                    content.append("> Tj T*\n");
                }
                content.append("ET");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                        + " /Contents " + (5 + 2 * p) + " 0 R >>");
                objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            append(out, "%PDF-1.4\n");
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(out.size());
                append(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
            }
            int xref = out.size();
            StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                table.append(String.format("%010d 00000 n \n", offset));
            }
            append(out, table + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            return out.toByteArray();
        }

        private static void append(ByteArrayOutputStream out, String text) {
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            out.write(bytes, 0, bytes.length);
        }
    }
}
