/*
 * Part of the app-server stand-in (see AppServer): mock exams ("jams": mock exams, forecasts and
 * mini mock exams) and PK duels. Jams run on this server's clock: each user's status of a jam
 * (enrolling, enrolled, running, handed in, ended, report out) and the time left are computed from
 * the jam's times, the user's enrolment and sitting. A sitting is an exercise of the jam's paper
 * kept and graded by ExerciseData; scores, averages and ranks are counted from all sittings.
 * Data files: jams.tsv, jam_enrolls.tsv, jam_sittings.tsv, jam_positions.tsv, pk_opponents.tsv
 * (and ExerciseData's papers and questions).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JamData {
    /** Statuses of a jam for one user (as the app reads them). */
    static final int ENROLL_OPEN = 10, ENROLLED_NO_POSITION = 11, ENROLLED_WITH_POSITION = 12, ENROLLED = 13,
            MISSED = 14, RUNNING = 20, SUBMITTED = 21, ENDED = 22, NOT_SAT = 51, REPORT_OUT = 1022;
    /** A hand-in is taken this long after the end (the app submits when its countdown ends). */
    private static final long GRACE = 60_000;
    private static final long MINUTE = 60_000;

    private final AppServer server;
    private final ExerciseData exercises;
    private final ReportData reports;
    private final long base = System.currentTimeMillis() / MINUTE * MINUTE;
    /** Added to the real clock; a test moves time on with {@link #shiftClock}. */
    private volatile long clockOffset;
    private final Map<Integer, Jam> jams = new LinkedHashMap<>();
    /** {jamId, id, parentId, code, name}. */
    private final List<String[]> positions;
    /** {id, name, accuracy (percent), seconds per answer}. */
    private final List<String[]> opponents;
    /** {coursePrefix, courseId, paperId} of the duels of a course. */
    private final List<String[]> pkPapers;
    /** Enrolled position (0 none) by "jamId:userId". */
    private final Map<String, Long> enrolls = new ConcurrentHashMap<>();
    /** The exercise of a user's sitting by "jamId:userId". */
    private final Map<String, Integer> sittings = new ConcurrentHashMap<>();
    private final Map<Integer, Duel> duels = new ConcurrentHashMap<>();
    /** The shares of reports registered, in order: {userId, prefix, the body's fields}. */
    private final List<Object[]> shares = new java.util.concurrent.CopyOnWriteArrayList<>();

    JamData(AppServer server) {
        this.server = server;
        this.exercises = server.exerciseData();
        this.reports = new ReportData(server);
        for (String[] row : AppServer.table(server, "jams.tsv")) {
            Jam jam = new Jam(row, base);
            jams.put(jam.id, jam);
        }
        for (String[] row : AppServer.table(server, "jam_enrolls.tsv")) {
            enrolls.put(row[0] + ":" + row[1], Long.parseLong(row[2]));
        }
        positions = AppServer.table(server, "jam_positions.tsv");
        opponents = AppServer.table(server, "pk_opponents.tsv");
        pkPapers = AppServer.table(server, "pk_papers.tsv");
        for (String[] row : AppServer.table(server, "jam_sittings.tsv")) {
            sit(jams.get(Integer.parseInt(row[0])), Integer.parseInt(row[1]), row[2].split(";", -1));
        }
    }

    void register() {
        server.route("/jams/running", this::running);
        server.route("/jams/reports", ex -> reportBriefs(ex, "mkds"));
        server.route("/jams/reports/pending", ex -> pendingBriefs(ex, "mkds"));
        server.route("/forecasts/reports", ex -> reportBriefs(ex, "forecast"));
        server.route("/forecasts/reports/pending", ex -> pendingBriefs(ex, "forecast"));
        server.route("/forecasts/enrolls", ex -> enrolls(ex, "forecast"));
        server.route("/jams/enrolls", ex -> enrolls(ex, "mkds"));
        server.route("/jams/{jamId}", this::jam);
        server.route("/jams/{jamId}/enroll", this::enroll);
        server.route("/jams/{jamId}/enroll/position", this::enrollPosition);
        server.route("/jams/{jamId}/positions", this::positions);
        server.route("/jams/{jamId}/positions/last_enroll", this::lastEnroll);
        server.route("/jams/{jamId}/positions/code/{code}", this::positionByCode);
        server.route("/jams/{jamId}/position_report", this::positionReport);
        server.route("/courses/{courseId}/jams/{jamId}/exercise", this::exercise);
        server.route("/courses/{courseId}/jams/{jamId}/exercise/submit", this::submit);
        server.route("/courses/{courseId}/jams/{jamId}/report", this::report);
        server.route("/{prefix}/shares", this::share);
        server.route("/{prefix}/pk", this::pk);
        server.route("/{prefix}/pk/{exerciseId}/answers", this::pkAnswer);
    }

    /** The shares of reports registered: {userId, course prefix, JSON body}, oldest first. */
    public List<Object[]> shares() {
        return shares;
    }

    /** Moves this server's clock on (a test's way to let an exam end or its report come out). */
    public void shiftClock(long millis) {
        clockOffset += millis;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // ---- statuses

    /** A user's status of a jam at this server's time. */
    int status(Jam jam, int userId) {
        long now = now();
        Long position = enrolls.get(jam.id + ":" + userId);
        ExerciseData.Record sitting = sitting(jam, userId);
        boolean submitted = sitting != null && sitting.submitted;
        if (now < jam.startTime) {
            if (position == null) {
                return ENROLL_OPEN;
            }
            return jam.enrollMode < 2 ? ENROLLED : position == 0 ? ENROLLED_NO_POSITION : ENROLLED_WITH_POSITION;
        }
        // A forecast handed in while it runs has its own score out at once, its rank pending until the report time.
        boolean scored = submitted && (now >= jam.reportTime
                || jam.kind.equals("forecast") && sitting.submittedTime < jam.endTime);
        if (now < jam.endTime) {
            return position == null ? MISSED : scored ? REPORT_OUT : submitted ? SUBMITTED : RUNNING;
        }
        if (sitting == null) {
            return NOT_SAT;
        }
        return scored ? REPORT_OUT : ENDED;
    }

    /** Whether a user's report of a jam, at this status of theirs, is out: handed in and past the report time. */
    private boolean published(Jam jam, int status) {
        return status == REPORT_OUT && now() >= jam.reportTime;
    }

    /** Milliseconds to the start before it, to the end while running, else 0. */
    private long deltaTime(Jam jam) {
        long now = now();
        return now < jam.startTime ? jam.startTime - now : now < jam.endTime ? jam.endTime - now : 0;
    }

    /** A user's sitting of a jam; one still open after the end (and its grace) is handed in as it stands. */
    private ExerciseData.Record sitting(Jam jam, int userId) {
        Integer exerciseId = sittings.get(jam.id + ":" + userId);
        ExerciseData.Record record = exerciseId == null ? null : exercises.record(userId, exerciseId);
        if (record != null) {
            synchronized (record) {
                if (!record.submitted && now() > jam.endTime + GRACE) {
                    handIn(record, jam.endTime);
                }
            }
        }
        return record;
    }

    /** The handed-in sittings of a jam, in the order handed in. */
    private List<ExerciseData.Record> handedIn(Jam jam) {
        List<ExerciseData.Record> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : sittings.entrySet()) {
            String[] key = entry.getKey().split(":");
            if (Integer.parseInt(key[0]) == jam.id) {
                ExerciseData.Record record = sitting(jam, Integer.parseInt(key[1]));
                if (record != null && record.submitted) {
                    list.add(record);
                }
            }
        }
        list.sort((a, b) -> Long.compare(a.submittedTime, b.submittedTime));
        return list;
    }

    /** Whether a user's report of a jam can be seen: a mini mock's at once, others once out. */
    private boolean reportOut(Jam jam, int userId) {
        int status = status(jam, userId);
        return published(jam, status) || jam.kind.equals("mini") && (status == SUBMITTED || status == ENDED);
    }

    /** Makes a seeded sitting: the paper's exercise answered with these choices and handed in. */
    private void sit(Jam jam, int userId, String[] answers) {
        ExerciseData.Record record = newSitting(jam, userId);
        for (int i = 0; i < record.items.size() && i < answers.length; i++) {
            ExerciseData.Item item = record.items.get(i);
            if (!answers[i].isEmpty()) {
                JsonObject answer = new JsonObject();
                if (item.type == ExerciseData.BLANK_FILLING) {
                    answer.addProperty("type", ExerciseData.BLANK_ANSWER);
                    com.google.gson.JsonArray blanks = new com.google.gson.JsonArray();
                    for (String blank : answers[i].split("\\|")) {
                        blanks.add(blank);
                    }
                    answer.add("blanks", blanks);
                } else {
                    answer.addProperty("type", ExerciseData.CHOICE_ANSWER);
                    answer.addProperty("choice", answers[i]);
                }
                item.answerJson = answer;
            }
            item.time = 30 + 7 * i;
        }
        handIn(record, Math.min(jam.endTime - 10 * MINUTE, base) - userId % 60 * 1000);
    }

    private ExerciseData.Record newSitting(Jam jam, int userId) {
        ExerciseData.Record record = exercises.createFromPaper(userId, jam.courseId, jam.paperId);
        record.name = jam.subject;
        record.jam = true;
        record.time = (int) ((jam.endTime - jam.startTime) / 1000);
        sittings.put(jam.id + ":" + userId, record.id);
        return record;
    }

    private static void handIn(ExerciseData.Record record, long time) {
        for (ExerciseData.Item item : record.items) {
            ExerciseData.grade(item);
        }
        record.submitted = true;
        record.updatedTime = record.submittedTime = time;
    }

    // ---- JSON

    private Map<String, Object> jamJson(Jam jam) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", jam.id);
        json.put("courseId", jam.courseId);
        json.put("subject", jam.subject);
        json.put("startTime", jam.startTime);
        json.put("endTime", jam.endTime);
        json.put("enrollMode", jam.enrollMode);
        json.put("headJamId", jam.headJamId);
        json.put("enrollShareText", jam.shareText);
        json.put("type", jam.kind);
        return json;
    }

    private Map<String, Object> runningJson(Jam jam, int userId) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", jam.id);
        json.put("courseId", jam.courseId);
        json.put("status", status(jam, userId));
        json.put("deltaTime", deltaTime(jam));
        json.put("provinceId", provinceOf(jam.id, enrolls.getOrDefault(jam.id + ":" + userId, 0L)));
        return json;
    }

    /** A user's report brief of a jam: score -1 while the report is not out, but a forecast's own score. */
    private Map<String, Object> briefJson(Jam jam, int userId) {
        List<ExerciseData.Record> all = handedIn(jam);
        ExerciseData.Record mine = sitting(jam, userId);
        boolean out = reportOut(jam, userId);
        double sum = 0;
        int lower = 0;
        for (ExerciseData.Record record : all) {
            sum += record.score();
            lower += record.score() < mine.score() ? 1 : 0;
        }
        double difficulty = 0;
        for (ExerciseData.Item item : mine.items) {
            difficulty += item.difficulty;
        }
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("id", jam.labelId);
        label.put("name", jam.labelName);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", jam.id);
        json.put("courseId", jam.courseId);
        json.put("subject", jam.subject);
        json.put("startTime", jam.startTime);
        json.put("fullMark", (int) Math.round(mine.fullScore()));
        json.put("score", out || jam.kind.equals("forecast") ? mine.score() : -1);
        json.put("avgScore", out ? sum / all.size() : -1);
        json.put("totalUser", all.size());
        json.put("scoreRank", out ? (double) lower / all.size() : 0);
        json.put("difficulty", mine.items.isEmpty() ? 0 : difficulty / mine.items.size());
        json.put("jamLabel", label);
        return json;
    }

    private static Map<String, Object> positionJson(String[] row, boolean hasMore) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("positionId", Long.parseLong(row[1]));
        json.put("positionIdStr", row[3]);
        json.put("positionName", row[4]);
        json.put("hashMore", hasMore);
        return json;
    }

    // ---- endpoints

    /** GET /jams/running: the user's current mock exams and forecasts with status and time left, and the data versions. */
    private void running(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Object> running = new ArrayList<>();
        List<Object> forecasts = new ArrayList<>();
        for (Jam jam : jams.values()) {
            if (isCurrent(jam)) {
                (jam.kind.equals("forecast") ? forecasts : running).add(runningJson(jam, userId));
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("userVersion", publishedCount(userId, "mkds"));
        json.put("forecastUserVersion", publishedCount(userId, "forecast"));
        json.put("labelVersion", 1);
        json.put("jamVersion", 1);
        json.put("running", running);
        json.put("forecastRunning", forecasts);
        AppServer.json(ex, 200, json);
    }

    /** Whether a jam is among the running ones: coming, running, or its report out less than a week ago. */
    private boolean isCurrent(Jam jam) {
        return !jam.kind.equals("union") && jam.reportTime + 7 * 24 * 60 * MINUTE > now();
    }

    /** The number of a user's reports out of a kind of jam: it grows with each new report. */
    private int publishedCount(int userId, String kind) {
        int count = 0;
        for (Jam jam : jams.values()) {
            count += jam.kind.equals(kind) && published(jam, status(jam, userId)) ? 1 : 0;
        }
        return count;
    }

    /** GET /jams/reports?userVersion= (and /forecasts/reports): the user's report briefs out, oldest first. */
    private void reportBriefs(HttpExchange ex, String kind) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Object> briefs = new ArrayList<>();
        for (Jam jam : jams.values()) {
            if (jam.kind.equals(kind) && published(jam, status(jam, userId))) {
                briefs.add(briefJson(jam, userId));
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("userVersion", publishedCount(userId, kind));
        json.put("jamBriefReports", briefs);
        AppServer.json(ex, 200, json);
    }

    /**
     * GET /jams/reports/pending (and /forecasts/...): briefs of the user's sittings of ended jams
     * whose report is not out yet, and of forecasts handed in while they run.
     */
    private void pendingBriefs(HttpExchange ex, String kind) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Object> briefs = new ArrayList<>();
        for (Jam jam : jams.values()) {
            int status = status(jam, userId);
            if (jam.kind.equals(kind) && isCurrent(jam)
                    && (status == ENDED || status == REPORT_OUT && !published(jam, status))) {
                briefs.add(briefJson(jam, userId));
            }
        }
        AppServer.json(ex, 200, briefs);
    }

    /**
     * GET /forecasts/enrolls: the forecasts, and GET /jams/enrolls: the current mock exams (mini
     * ones too), with the user's status, time and position, and a note.
     */
    private void enrolls(HttpExchange ex, String kind) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        List<Object> metas = new ArrayList<>();
        for (Jam jam : jams.values()) {
            if (kind.equals("forecast") ? !jam.kind.equals("forecast")
                    : jam.kind.equals("forecast") || !isCurrent(jam)) {
                continue;
            }
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("jamId", jam.id);
            meta.put("courseId", jam.courseId);
            meta.put("subject", jam.subject);
            meta.put("status", status(jam, userId));
            meta.put("enrollMode", jam.enrollMode);
            meta.put("startTime", jam.startTime);
            meta.put("endTime", jam.endTime);
            meta.put("deltaTime", deltaTime(jam));
            long position = enrolls.getOrDefault(jam.id + ":" + userId, 0L);
            if (position != 0) {
                Map<String, Object> enrollPosition = new LinkedHashMap<>();
                enrollPosition.put("metas", chain(jam.id, position));
                meta.put("jamEnrollPosition", enrollPosition);
            }
            metas.add(meta);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("jamDesc", kind.equals("forecast") ? "估分在考试结束后开放，交卷后可在估分历史中查看得分和排名"
                : "模考结束一小时后公布成绩和排名");
        json.put("metas", metas);
        AppServer.json(ex, 200, json);
    }

    /** GET /jams/{jamId}: the jam's information; 404 unknown. */
    private void jam(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        Jam jam = jam(ex, "jamId");
        if (jam != null) {
            AppServer.json(ex, 200, jamJson(jam));
        }
    }

    /** POST /jams/{jamId}/enroll: enrols the user; 404 unknown jam, 403 when enrolment is over. */
    private void enroll(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Jam jam = userId == null ? null : jam(ex, "jamId");
        if (jam == null) {
            return;
        }
        if (now() >= jam.startTime) {
            AppServer.json(ex, 403, AppServer.error("报名已经截止"));
            return;
        }
        enrolls.putIfAbsent(jam.id + ":" + userId, 0L);
        AppServer.json(ex, 200, new LinkedHashMap<>());
    }

    /** POST /jams/{jamId}/enroll/position (positionId): the enrolled user's position; 404 unknown or not a leaf, 403 not enrolled or over. */
    private void enrollPosition(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Jam jam = userId == null ? null : jam(ex, "jamId");
        if (jam == null) {
            return;
        }
        String id = AppServer.params(ex).getOrDefault("positionId", "0");
        String[] row = position(jam.id, Long.parseLong(id));
        if (row == null || hasChildren(jam.id, Long.parseLong(id))) {
            AppServer.json(ex, 404, AppServer.error("职位不存在"));
        } else if (!enrolls.containsKey(jam.id + ":" + userId) || now() >= jam.startTime) {
            AppServer.json(ex, 403, AppServer.error("不能修改职位"));
        } else {
            enrolls.put(jam.id + ":" + userId, Long.parseLong(id));
            AppServer.json(ex, 200, new LinkedHashMap<>());
        }
    }

    /** GET /jams/{jamId}/positions?parentId=: one level of the position tree (the top without parentId). */
    private void positions(HttpExchange ex) throws IOException {
        Jam jam = server.requireUser(ex) == null ? null : jam(ex, "jamId");
        if (jam == null) {
            return;
        }
        String parent = AppServer.params(ex).getOrDefault("parentId", "0");
        List<Object> list = new ArrayList<>();
        for (String[] row : positions) {
            if (Integer.parseInt(row[0]) == jam.id && row[2].equals(parent)) {
                list.add(positionJson(row, hasChildren(jam.id, Long.parseLong(row[1]))));
            }
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /jams/{jamId}/positions/code/{code}: the position of a 13-character code; 404 none. */
    private void positionByCode(HttpExchange ex) throws IOException {
        Jam jam = server.requireUser(ex) == null ? null : jam(ex, "jamId");
        if (jam == null) {
            return;
        }
        String code = AppServer.pathVar(ex, "code");
        for (String[] row : positions) {
            if (Integer.parseInt(row[0]) == jam.id && !row[3].isEmpty() && row[3].equals(code)) {
                AppServer.json(ex, 200, positionJson(row, false));
                return;
            }
        }
        AppServer.json(ex, 404, AppServer.error("职位不存在"));
    }

    /** GET /jams/{jamId}/positions/last_enroll: the user's enrolled position with its levels, top first. */
    private void lastEnroll(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Jam jam = userId == null ? null : jam(ex, "jamId");
        if (jam == null) {
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("metas", chain(jam.id, enrolls.getOrDefault(jam.id + ":" + userId, 0L)));
        AppServer.json(ex, 200, json);
    }

    /**
     * GET /jams/{jamId}/position_report: how the user stands among the sitters of the same
     * position: rank, count and the interview line (the lowest score of the top three); 404 no
     * position or report.
     */
    private void positionReport(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Jam jam = userId == null ? null : jam(ex, "jamId");
        if (jam == null) {
            return;
        }
        long position = enrolls.getOrDefault(jam.id + ":" + userId, 0L);
        ExerciseData.Record mine = sitting(jam, userId);
        if (position == 0 || mine == null || !reportOut(jam, userId)) {
            AppServer.json(ex, 404, AppServer.error("没有职位排名"));
            return;
        }
        List<Double> scores = new ArrayList<>();
        for (ExerciseData.Record record : handedIn(jam)) {
            if (enrolls.getOrDefault(jam.id + ":" + record.userId, 0L) == position) {
                scores.add(record.score());
            }
        }
        scores.sort((a, b) -> Double.compare(b, a));
        int rank = 1;
        for (double score : scores) {
            rank += score > mine.score() ? 1 : 0;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("positionId", position);
        json.put("positionName", position(jam.id, position)[4]);
        json.put("rank", rank);
        json.put("total", scores.size());
        json.put("interviewScore", scores.get(Math.min(2, scores.size() - 1)));
        AppServer.json(ex, 200, json);
    }

    /**
     * POST /courses/{courseId}/jams/{jamId}/exercise: the user's sitting of a running jam (made the
     * first time); 403 unless the user may sit it now, 404 unknown jam.
     */
    private void exercise(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Jam jam = userId == null ? null : courseJam(ex);
        if (jam == null) {
            return;
        }
        if (status(jam, userId) != RUNNING) {
            AppServer.json(ex, 403, AppServer.error("现在不能参加这场考试"));
            return;
        }
        ExerciseData.Record record;
        synchronized (this) {
            record = sitting(jam, userId);
            if (record == null) {
                record = newSitting(jam, userId);
            }
        }
        AppServer.json(ex, 200, exercises.exerciseJson(record));
    }

    /**
     * POST /courses/{courseId}/jams/{jamId}/exercise/submit, JSON body [UserAnswer]: the last
     * answers, then the sitting is graded; 403 after the end (a minute's grace), 404 no sitting.
     */
    private void submit(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Jam jam = userId == null ? null : courseJam(ex);
        if (jam == null) {
            return;
        }
        ExerciseData.Record record = sitting(jam, userId);
        if (record == null) {
            AppServer.json(ex, 404, AppServer.error("没有参加这场考试"));
            return;
        }
        String body = body(ex);
        synchronized (record) {
            if (record.submitted || now() > jam.endTime + GRACE) {
                AppServer.json(ex, 403, AppServer.error("考试已经结束"));
                return;
            }
            if (!body.trim().isEmpty()) {
                for (JsonElement element : new JsonParser().parse(body).getAsJsonArray()) {
                    JsonObject answer = element.getAsJsonObject();
                    int index = answer.get("questionIndex").getAsInt();
                    if (index >= 0 && index < record.items.size()) {
                        if (answer.has("answer") && answer.get("answer").isJsonObject()) {
                            record.items.get(index).answerJson = answer.getAsJsonObject("answer");
                        }
                        if (answer.has("time")) {
                            record.items.get(index).time = answer.get("time").getAsInt();
                        }
                    }
                }
            }
            handIn(record, now());
        }
        AppServer.json(ex, 200, exercises.exerciseJson(record));
    }

    /**
     * GET /courses/{courseId}/jams/{jamId}/report: the report of the user's sitting with how it
     * stands among all sitters (rank, average, order of hand-in); a combined jam's report counts
     * its parts together. 404 not sat, 403 while the report is not out.
     */
    private void report(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        Jam jam = userId == null ? null : courseJam(ex);
        if (jam == null) {
            return;
        }
        List<Jam> parts = new ArrayList<>();
        for (Jam part : jams.values()) {
            if (part.headJamId == jam.id) {
                parts.add(part);
            }
        }
        if (parts.isEmpty()) {
            parts.add(jam);
        }
        for (Jam part : parts) {
            if (sitting(part, userId) == null || !sitting(part, userId).submitted) {
                AppServer.json(ex, 404, AppServer.error("没有参加这场考试"));
                return;
            }
            if (!reportOut(part, userId)) {
                AppServer.json(ex, 403, AppServer.error("报告尚未发布"));
                return;
            }
        }
        ExerciseData.Record mine = sitting(parts.get(0), userId);
        Map<String, Object> json = reports.report(mine);
        List<ExerciseData.Record> all = handedIn(parts.get(0));
        double myScore = total(parts, userId);
        double sum = 0, highest = 0;
        int lower = 0, highestCorrect = 0, correctSum = 0, order = 0;
        for (ExerciseData.Record record : all) {
            double score = total(parts, record.userId);
            sum += score;
            highest = Math.max(highest, score);
            lower += score < myScore ? 1 : 0;
            highestCorrect = Math.max(highestCorrect, record.correctCount());
            correctSum += record.correctCount();
            order += record.submittedTime <= mine.submittedTime ? 1 : 0;
        }
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("jamId", jam.id);
        stat.put("totalUser", all.size());
        stat.put("avgScore", sum / all.size());
        stat.put("highestScore", highest);
        double variance = 0;
        for (ExerciseData.Record record : all) {
            variance += Math.pow(total(parts, record.userId) - sum / all.size(), 2);
        }
        json.put("name", jam.subject);
        json.put("score", myScore);
        json.put("paperHighestScore", highest);
        json.put("paperAverageScore", sum / all.size());
        json.put("paperScoreRank", 100.0 * lower / all.size());
        json.put("paperScoreSigma", Math.sqrt(variance / all.size()));
        json.put("trendLabel", String.format("共%d人参加，平均%.1f分", all.size(), sum / all.size()));
        json.put("jamStat", stat);
        json.put("scoreRank", 100.0 * lower / all.size());
        json.put("beatPercentage", 100.0 * lower / all.size());
        json.put("totalCount", all.size());
        json.put("submitRank", order);
        json.put("submitTime", mine.submittedTime);
        json.put("getReportTime", now());
        json.put("highestCorrectNum", highestCorrect);
        json.put("avgCorrectNum", (double) correctSum / all.size());
        json.put("sheetId", mine.paperId);
        json.put("shareId", "jam-" + jam.id + "-" + userId);
        json.put("shareUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/banner_gwy.png");
        AppServer.json(ex, 200, json);
    }

    /** A user's score over the parts of a (combined) jam. */
    private double total(List<Jam> parts, int userId) {
        double sum = 0;
        for (Jam part : parts) {
            ExerciseData.Record record = sitting(part, userId);
            sum += record != null && record.submitted ? record.score() : 0;
        }
        return sum;
    }

    /**
     * POST /{prefix}/shares, JSON body {type (1 mock exam, 2 mini mock), ids, title, description,
     * jumpText, nativeUrl, imageUrl}: registers a share of a report and answers its id and page
     * address; 400 without a type.
     */
    private void share(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String prefix = AppServer.pathVar(ex, "prefix");
        JsonObject body = new JsonParser().parse(body(ex)).getAsJsonObject();
        if (!body.has("type")) {
            AppServer.json(ex, 400, AppServer.error("分享类型不对"));
            return;
        }
        shares.add(new Object[]{userId, prefix, body});
        String sharedId = "share-" + shares.size();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("sharedId", sharedId);
        json.put("jumpUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + prefix + "/shares/" + sharedId);
        AppServer.json(ex, 200, json);
    }

    // ---- PK

    /**
     * POST /{prefix}/pk: a new duel of the course's paper (pk_papers.tsv: choice questions only, the
     * kind a PK page answers) against the next opponent of pk_opponents.tsv: {exerciseId, courseId,
     * questionIds, time (s), opponent}; 404 for a course without duels.
     */
    private void pk(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] paper = null;
        for (String[] row : pkPapers) {
            if (row[0].equals(AppServer.pathVar(ex, "prefix"))) {
                paper = row;
            }
        }
        if (paper == null || opponents.isEmpty()) {
            AppServer.json(ex, 404, AppServer.error("暂无PK"));
            return;
        }
        int courseId = Integer.parseInt(paper[1]);
        ExerciseData.Record record = exercises.createFromPaper(userId, courseId, Integer.parseInt(paper[2]));
        record.jam = true;
        Duel duel = new Duel(record, opponents.get(duels.size() % opponents.size()));
        duels.put(record.id, duel);
        List<Integer> ids = new ArrayList<>();
        for (ExerciseData.Item item : record.items) {
            ids.add(item.questionId);
        }
        Map<String, Object> opponent = new LinkedHashMap<>();
        opponent.put("name", duel.opponent[1]);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("exerciseId", record.id);
        json.put("courseId", courseId);
        json.put("questionIds", ids);
        json.put("time", 10 * ids.size());
        json.put("opponent", opponent);
        AppServer.json(ex, 200, json);
    }

    /**
     * POST /{prefix}/pk/{exerciseId}/answers, JSON body [UserAnswer] of one question: grades it
     * (10 points for a right answer and a point for each second under 10) and lets the opponent
     * answer it; answers both scores. 404 unknown duel, 400 a question answered twice.
     */
    private void pkAnswer(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Duel duel = duels.get(Integer.parseInt(AppServer.pathVar(ex, "exerciseId")));
        if (duel == null || duel.record.userId != userId) {
            AppServer.json(ex, 404, AppServer.error("PK不存在"));
            return;
        }
        JsonObject answer = new JsonParser().parse(body(ex)).getAsJsonArray().get(0).getAsJsonObject();
        int index = answer.get("questionIndex").getAsInt();
        Map<String, Object> json = new LinkedHashMap<>();
        synchronized (duel) {
            if (index < 0 || index >= duel.record.items.size() || duel.answered[index]) {
                AppServer.json(ex, 400, AppServer.error("这道题已经答过了"));
                return;
            }
            ExerciseData.Item item = duel.record.items.get(index);
            item.answerJson = answer.has("answer") && answer.get("answer").isJsonObject()
                    ? answer.getAsJsonObject("answer") : null;
            item.time = answer.has("time") ? answer.get("time").getAsInt() : 0;
            ExerciseData.grade(item);
            duel.answered[index] = true;
            int incr = item.correct ? 10 + Math.max(0, 10 - item.time) : 0;
            duel.myScore += incr;
            int accuracy = Integer.parseInt(duel.opponent[2]);
            boolean opponentRight = (index + 1) * accuracy % 100 < accuracy;
            duel.opponentScore += opponentRight ? 10 + Math.max(0, 10 - Integer.parseInt(duel.opponent[3])) : 0;
            json.put("incrScore", incr);
            json.put("myScore", duel.myScore);
            json.put("opponentScore", duel.opponentScore);
        }
        AppServer.json(ex, 200, json);
    }

    // ---- lookups

    private Jam jam(HttpExchange ex, String var) throws IOException {
        Jam jam = jams.get(Integer.parseInt(AppServer.pathVar(ex, var)));
        if (jam == null) {
            AppServer.json(ex, 404, AppServer.error("考试不存在"));
        }
        return jam;
    }

    private Jam courseJam(HttpExchange ex) throws IOException {
        Jam jam = jam(ex, "jamId");
        if (jam != null && jam.courseId != Integer.parseInt(AppServer.pathVar(ex, "courseId"))) {
            AppServer.json(ex, 404, AppServer.error("考试不存在"));
            return null;
        }
        return jam;
    }

    private String[] position(int jamId, long id) {
        for (String[] row : positions) {
            if (Integer.parseInt(row[0]) == jamId && Long.parseLong(row[1]) == id) {
                return row;
            }
        }
        return null;
    }

    private boolean hasChildren(int jamId, long id) {
        for (String[] row : positions) {
            if (Integer.parseInt(row[0]) == jamId && Long.parseLong(row[2]) == id) {
                return true;
            }
        }
        return false;
    }

    /** A position with the levels above it, top first; empty for none. */
    private List<Object> chain(int jamId, long id) {
        List<Object> list = new ArrayList<>();
        for (String[] row = position(jamId, id); row != null; row = position(jamId, Long.parseLong(row[2]))) {
            list.add(0, positionJson(row, hasChildren(jamId, Long.parseLong(row[1]))));
        }
        return list;
    }

    /** The province (top level) of a position, 0 for none. */
    private long provinceOf(int jamId, long positionId) {
        long province = 0;
        for (String[] row = position(jamId, positionId); row != null; row = position(jamId, Long.parseLong(row[2]))) {
            province = Long.parseLong(row[1]);
        }
        return province;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A row of jams.tsv, its times (minutes from the server's start) made absolute. */
    private static final class Jam {
        final int id;
        final String kind;
        final int courseId;
        final int paperId;
        final String subject;
        final int labelId;
        final String labelName;
        final int enrollMode;
        final long startTime;
        final long endTime;
        final long reportTime;
        final int headJamId;
        final String shareText;

        Jam(String[] row, long base) {
            id = Integer.parseInt(row[0]);
            kind = row[1];
            courseId = Integer.parseInt(row[2]);
            paperId = Integer.parseInt(row[3]);
            subject = row[4];
            labelId = Integer.parseInt(row[5]);
            labelName = row[6];
            enrollMode = Integer.parseInt(row[7]);
            startTime = base + Long.parseLong(row[8]) * MINUTE;
            endTime = startTime + Long.parseLong(row[9]) * MINUTE;
            reportTime = endTime + Long.parseLong(row[10]) * MINUTE;
            headJamId = Integer.parseInt(row[11]);
            shareText = row[12];
        }
    }

    /** A PK duel: the user's exercise, the opponent ({id, name, accuracy, seconds}) and the scores. */
    private static final class Duel {
        final ExerciseData.Record record;
        final String[] opponent;
        final boolean[] answered;
        int myScore;
        int opponentScore;

        Duel(ExerciseData.Record record, String[] opponent) {
            this.record = record;
            this.opponent = opponent;
            this.answered = new boolean[record.items.size()];
        }
    }
}
