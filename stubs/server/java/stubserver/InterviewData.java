/*
 * Part of the app-server stand-in (see AppServer): the interview training camp, from the
 * data files interview_weeks.tsv (a course set's week of scheduled classes with its enrolment
 * limit) and interview_classes.tsv (the classes: those of week 0 are the daily live classes), with
 * the users' enrolments (none at the start).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class InterviewData {
    private final AppServer server;
    /** {id, kePrefix, enrollLimit (0: none), seededAttend}. */
    private final List<String[]> weeks;
    /** {id, weekId, kePrefix, title, start ("now+M" minutes, or "Dd HH:MM" of this week), minutes, seats, seededEnrolled, inRoom}. */
    private final List<String[]> classes;
    /** Each user's enrolled classes. */
    private final Map<Integer, Set<Long>> enrolled = new ConcurrentHashMap<>();
    /** "now" of the data file: when this server started. */
    private final long startTime = System.currentTimeMillis();

    InterviewData(AppServer server) {
        this.server = server;
        weeks = AppServer.table(server, "interview_weeks.tsv");
        classes = AppServer.table(server, "interview_classes.tsv");
    }

    void register() {
        server.route("/{kePrefix}/interview/home", this::home);
        server.route("/{kePrefix}/interview/replays", this::replays);
        server.route("/{kePrefix}/interview/weekly/{id}", this::weekly);
        server.route("/{kePrefix}/interview/daily/{id}/enroll", this::enroll);
        server.route("/{kePrefix}/lives/{id}/episodes", this::episodes);
        server.route("/{kePrefix}/lives/{id}/pc_code", this::pcCode);
    }

    // ---- endpoints

    /**
     * GET /{kePrefix}/interview/home: the week open for enrolment (null when the course set has
     * none), the daily classes live now and those starting within a day.
     */
    private void home(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String kePrefix = AppServer.pathVar(ex, "kePrefix");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> live = new ArrayList<>();
        List<Map<String, Object>> upcoming = new ArrayList<>();
        for (String[] row : classes) {
            if (row[2].equals(kePrefix) && row[1].equals("0")) {
                if (start(row) <= now && now < end(row)) {
                    live.add(userClass(userId, row));
                } else if (now < start(row) && start(row) <= now + 24 * 3600_000L) {
                    upcoming.add(userClass(userId, row));
                }
            }
        }
        Map<String, Object> body = new HashMap<>();
        String[] week = weekOf(kePrefix);
        body.put("weeklyInterview", week == null ? null : weekSummary(week));
        body.put("liveDailyInterviews", live);
        body.put("upcomingDailyInterviews", upcoming);
        AppServer.json(ex, 200, body);
    }

    /** GET /{kePrefix}/interview/replays: the daily classes held already, the latest first. */
    private void replays(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        List<String[]> ended = new ArrayList<>();
        for (String[] row : classes) {
            if (row[2].equals(AppServer.pathVar(ex, "kePrefix")) && row[1].equals("0")
                    && end(row) <= System.currentTimeMillis()) {
                ended.add(row);
            }
        }
        ended.sort((a, b) -> Long.compare(start(b), start(a)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : ended) {
            list.add(classJson(row));
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * GET /{kePrefix}/interview/weekly/{id}: the week with the user's enrolments and its classes
     * grouped by time of day; 404 for an unknown week.
     */
    private void weekly(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] week = null;
        for (String[] row : weeks) {
            if (row[0].equals(AppServer.pathVar(ex, "id")) && row[1].equals(AppServer.pathVar(ex, "kePrefix"))) {
                week = row;
            }
        }
        if (week == null) {
            AppServer.json(ex, 404, AppServer.error("报名不存在"));
            return;
        }
        Map<String, List<String[]>> byTime = new TreeMap<>();
        for (String[] row : classes) {
            if (row[1].equals(week[0])) {
                byTime.computeIfAbsent(row[4].substring(3), t -> new ArrayList<>()).add(row);
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (List<String[]> rows : byTime.values()) {
            rows.sort((a, b) -> Long.compare(start(a), start(b)));
            List<Map<String, Object>> dailies = new ArrayList<>();
            for (String[] row : rows) {
                dailies.add(userClass(userId, row));
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("startTime", start(rows.get(0)));
            group.put("endTime", end(rows.get(0)));
            group.put("dailyInterviews", dailies);
            groups.add(group);
        }
        Map<String, Object> body = weekSummary(week);
        body.put("enrollLimit", Integer.parseInt(week[2]));
        body.put("enrolledCount", enrolledInWeek(userId, week[0]));
        body.put("dailyInterviewGroups", groups);
        AppServer.json(ex, 200, body);
    }

    /**
     * POST /{kePrefix}/interview/daily/{id}/enroll: {code: 1, data: true} once the user is
     * enrolled (again for one enrolled already); refused with {code, message}: -6 the week's
     * enrolments are used up, -5 no seat is left, -8 the daily class is over. 404 unknown class.
     */
    private void enroll(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String[] row = classOf(ex);
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("课程不存在"));
            return;
        }
        long id = Long.parseLong(row[0]);
        Set<Long> mine = enrolled.computeIfAbsent(userId, u -> ConcurrentHashMap.newKeySet());
        Map<String, Object> body = new HashMap<>();
        synchronized (this) {
            String[] week = weekById(row[1]);
            if (mine.contains(id)) {
                body.put("code", 1);
            } else if (week != null && Integer.parseInt(week[2]) > 0
                    && enrolledInWeek(userId, week[0]) >= Integer.parseInt(week[2])) {
                body.put("code", -6);
                body.put("message", "本周报名次数已用完");
            } else if (seatsLeft(row) <= 0) {
                body.put("code", -5);
                body.put("message", "本场名额已满");
            } else if (week == null && end(row) <= System.currentTimeMillis()) {
                body.put("code", -8);
                body.put("message", "直播已结束");
            } else {
                mine.add(id);
                body.put("code", 1);
            }
        }
        if (Integer.valueOf(1).equals(body.get("code"))) {
            body.put("data", true);
        }
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /{kePrefix}/lives/{id}/episodes: {"datas": [the class's episode]}; 403 unless the user
     * enrolled in it or it is over (its replay), 404 unknown class.
     */
    private void episodes(HttpExchange ex) throws IOException {
        String[] row = openClass(ex);
        if (row == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> episode = classJson(row);
        episode.put("mediaType", 0);
        episode.put("bizType", 0);
        episode.put("playStatus", start(row) <= now && now < end(row) ? 1 : end(row) <= now ? 2 : 0);
        episode.put("duration", (end(row) - start(row)) / 1000);
        Map<String, Object> stat = new HashMap<>();
        stat.put("episodeId", Long.parseLong(row[0]));
        stat.put("count", 0);
        episode.put("episodeStat", stat);
        Map<String, Object> body = new HashMap<>();
        body.put("datas", Collections.singletonList(episode));
        AppServer.json(ex, 200, body);
    }

    /** GET /{kePrefix}/lives/{id}/pc_code: {"data": {lectureCode}}, the user's code of the class; as for the episodes. */
    private void pcCode(HttpExchange ex) throws IOException {
        String[] row = openClass(ex);
        if (row == null) {
            return;
        }
        Map<String, Object> code = new HashMap<>();
        code.put("lectureCode", String.format("%06d", Math.abs((row[0] + ":" + server.userOf(ex)).hashCode()) % 1000000));
        Map<String, Object> body = new HashMap<>();
        body.put("data", code);
        AppServer.json(ex, 200, body);
    }

    // ---- helpers

    /** The class of the request, when the user may watch it; else null after answering. */
    private String[] openClass(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return null;
        }
        String[] row = classOf(ex);
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("课程不存在"));
            return null;
        }
        boolean mine = enrolled.getOrDefault(userId, Collections.emptySet()).contains(Long.parseLong(row[0]));
        if (!mine && end(row) > System.currentTimeMillis()) {
            AppServer.json(ex, 403, AppServer.error("请先报名"));
            return null;
        }
        return row;
    }

    private String[] classOf(HttpExchange ex) {
        for (String[] row : classes) {
            if (row[0].equals(AppServer.pathVar(ex, "id")) && row[2].equals(AppServer.pathVar(ex, "kePrefix"))) {
                return row;
            }
        }
        return null;
    }

    private String[] weekOf(String kePrefix) {
        for (String[] row : weeks) {
            if (row[1].equals(kePrefix)) {
                return row;
            }
        }
        return null;
    }

    private String[] weekById(String id) {
        for (String[] row : weeks) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private int enrolledInWeek(int userId, String weekId) {
        int count = 0;
        for (String[] row : classes) {
            if (row[1].equals(weekId) && enrolled.getOrDefault(userId, Collections.emptySet()).contains(Long.parseLong(row[0]))) {
                count++;
            }
        }
        return count;
    }

    private int enrolments(String[] row) {
        int count = Integer.parseInt(row[7]);
        for (Set<Long> mine : enrolled.values()) {
            if (mine.contains(Long.parseLong(row[0]))) {
                count++;
            }
        }
        return count;
    }

    private int seatsLeft(String[] row) {
        return Math.max(0, Integer.parseInt(row[6]) - enrolments(row));
    }

    /** {id, startTime, endTime, totalAttendNum} of a week: Monday 0:00 to Sunday's end of this week. */
    private Map<String, Object> weekSummary(String[] week) {
        int attend = Integer.parseInt(week[3]);
        for (String[] row : classes) {
            if (row[1].equals(week[0])) {
                attend += enrolments(row) - Integer.parseInt(row[7]);
            }
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("id", Long.parseLong(week[0]));
        summary.put("startTime", monday());
        summary.put("endTime", monday() + 7 * 24 * 3600_000L - 1);
        summary.put("totalAttendNum", attend);
        return summary;
    }

    private Map<String, Object> classJson(String[] row) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", Long.parseLong(row[0]));
        json.put("title", row[3]);
        json.put("startTime", start(row));
        json.put("endTime", end(row));
        return json;
    }

    private Map<String, Object> userClass(int userId, String[] row) {
        Map<String, Object> json = classJson(row);
        json.put("hasEnrolled", enrolled.getOrDefault(userId, Collections.emptySet()).contains(Long.parseLong(row[0])));
        json.put("leftEnrollCount", seatsLeft(row));
        json.put("inRoomCount", Integer.parseInt(row[8]));
        return json;
    }

    /** Monday 0:00 of the current week, in this machine's time zone (the app's). */
    private static long monday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar.getTimeInMillis();
    }

    private long start(String[] row) {
        if (row[4].startsWith("now")) {
            return startTime + Long.parseLong(row[4].substring(3)) * 60_000L;
        }
        int day = Integer.parseInt(row[4].substring(1, 2));
        String[] time = row[4].substring(3).split(":");
        return monday() + ((day - 1) * 24L * 60 + Integer.parseInt(time[0]) * 60L + Integer.parseInt(time[1])) * 60_000L;
    }

    private long end(String[] row) {
        return start(row) + Long.parseLong(row[5]) * 60_000L;
    }
}
