/*
 * Part of the app-server stand-in (see AppServer): the endpoints of the lecture tab, computed from
 * the data files lecture_courses.tsv, lectures.tsv, lecture_sets.tsv, goods.tsv and teachers.tsv and
 * from this server's state. Times in the files are offsets from the moment of the request (days for
 * classes, hours for sales), so that sale windows stay current; sale status is computed from them.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LectureData {
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    private final AppServer server;
    private final List<String[]> courses;
    private final List<String[]> lectures;
    private final List<String[]> lectureSets;
    private final List<String[]> goods;
    private final List<String[]> teachers;
    /** Each user's order of the lecture courses, as course rows (the file's order unless saved). */
    private final Map<Integer, List<String[]>> orders = new ConcurrentHashMap<>();
    /** A user's status in a lecture course (userId, courseId): 0 unless another part of the server says. */
    java.util.function.BiFunction<Integer, Integer, Integer> courseStatus = (userId, courseId) -> 0;

    LectureData(AppServer server) {
        this.server = server;
        courses = AppServer.table(server, "lecture_courses.tsv");
        lectures = AppServer.table(server, "lectures.tsv");
        lectureSets = AppServer.table(server, "lecture_sets.tsv");
        goods = AppServer.table(server, "goods.tsv");
        teachers = AppServer.table(server, "teachers.tsv");
    }

    void register() {
        server.route("/lecture_courses", this::courses);
        server.route("/lecture_courses/order", this::saveOrder);
        server.route("/{kePrefix}/lectures", this::lectures);
    }

    // ---- endpoints

    /** GET /lecture_courses: the signed-in user's lecture courses in their order; 401 without a session. */
    private void courses(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        AppServer.json(ex, 200, courseList(userId, orders.getOrDefault(userId, courses)));
    }

    /**
     * POST /lecture_courses/order (form prefixes=a,b,c): saves the user's order; courses left out
     * follow in the file's order. 400 for an unknown or repeated prefix, 401 without a session.
     */
    private void saveOrder(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String prefixes = AppServer.params(ex).getOrDefault("prefixes", "");
        List<String[]> order = new ArrayList<>();
        for (String prefix : prefixes.isEmpty() ? new String[0] : prefixes.split(",")) {
            String[] course = course(prefix);
            if (course == null || order.contains(course)) {
                AppServer.json(ex, 400, AppServer.error("课程不存在或重复：" + prefix));
                return;
            }
            order.add(course);
        }
        for (String[] course : courses) {
            if (!order.contains(course)) {
                order.add(course);
            }
        }
        orders.put(userId, order);
        AppServer.json(ex, 200, courseList(userId, order));
    }

    /** GET /{kePrefix}/lectures: a lecture course's goods (goods.tsv order) and all its lectures; 404 when unknown. */
    private void lectures(HttpExchange ex) throws IOException {
        String[] course = course(AppServer.pathVar(ex, "kePrefix"));
        if (course == null) {
            AppServer.json(ex, 404, AppServer.error("没有这个课程"));
            return;
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (String[] row : goods) {
            if (row[0].equals(course[0])) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("contentType", Integer.parseInt(row[1]));
                if (row[1].equals("3")) {
                    item.put("lectureSetSummary", lectureSet(UserData.row(lectureSets, row[2]), now));
                } else {
                    item.put("lectureSummary", lecture(UserData.row(lectures, row[2]), now));
                }
                goodsList.add(item);
            }
        }
        List<Map<String, Object>> lectureList = new ArrayList<>();
        for (String[] row : lectures) {
            if (row[1].equals(course[0])) {
                lectureList.add(lecture(row, now));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("goods", goodsList);
        body.put("lectures", lectureList);
        AppServer.json(ex, 200, body);
    }

    // ---- data

    private List<Map<String, Object>> courseList(int userId, List<String[]> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> course = new LinkedHashMap<>();
            course.put("id", Integer.parseInt(row[0]));
            course.put("prefix", row[1]);
            course.put("shortName", row[2]);
            course.put("status", courseStatus.apply(userId, Integer.parseInt(row[0])));
            list.add(course);
        }
        return list;
    }

    /** A lecture of lectures.tsv as the app decodes it, its times counted from now. */
    Map<String, Object> lecture(String[] row, long now) {
        Map<String, Object> lecture = new LinkedHashMap<>();
        lecture.put("id", Long.parseLong(row[0]));
        lecture.put("courseId", Integer.parseInt(row[1]));
        lecture.put("title", row[2]);
        lecture.put("startTime", now + Long.parseLong(row[3]) * DAY);
        lecture.put("endTime", now + Long.parseLong(row[4]) * DAY);
        lecture.put("classHours", Integer.parseInt(row[5]));
        lecture.put("teachChannel", Integer.parseInt(row[6]));
        lecture.put("teachers", teachers(row[7]));
        putSale(lecture, row[8], row[9], row[10], row[11], now);
        lecture.put("originPrice", Float.parseFloat(row[12]));
        if (!row[13].isEmpty()) {
            Map<String, Object> discount = new LinkedHashMap<>();
            discount.put("tag", row[13]);
            discount.put("discountedPrice", Float.parseFloat(row[14]));
            discount.put("showType", Integer.parseInt(row[15]));
            lecture.put("bestDiscount", discount);
        }
        if (!row[16].isEmpty()) {
            Map<String, Object> buyLimit = new LinkedHashMap<>();
            buyLimit.put("tag", row[16]);
            lecture.put("buyLimit", buyLimit);
        }
        if (!row[17].equals("0")) {
            Map<String, Object> groupon = new LinkedHashMap<>();
            groupon.put("status", Integer.parseInt(row[17]));
            groupon.put("minGroupPayFee", Float.parseFloat(row[18]));
            groupon.put("startTime", now - DAY);
            groupon.put("endTime", now + 30 * DAY);
            lecture.put("grouponRule", groupon);
        }
        return lecture;
    }

    private Map<String, Object> lectureSet(String[] row, long now) {
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("id", Long.parseLong(row[0]));
        set.put("tag", row[2]);
        set.put("title", row[3]);
        set.put("classStartTime", now + Long.parseLong(row[4]) * DAY);
        set.put("classStopTime", now + Long.parseLong(row[5]) * DAY);
        set.put("teachers", teachers(row[6]));
        putSale(set, row[7], row[8], row[9], row[10], now);
        set.put("topPrice", Float.parseFloat(row[11]));
        set.put("floorPrice", Float.parseFloat(row[12]));
        set.put("promotionSlogan", row[13]);
        return set;
    }

    /**
     * The sale window, seats and status: 2 before the sale starts, 1 once every seat of a limited
     * lecture is taken, else 0 (the app itself marks a sale past its stop time as expired).
     */
    private static void putSale(Map<String, Object> item, String startHours, String stopHours, String limit,
                                String count, long now) {
        long startSale = now + Long.parseLong(startHours) * HOUR;
        int studentLimit = Integer.parseInt(limit);
        int studentCount = Integer.parseInt(count);
        int status = now < startSale ? 2 : studentLimit > 0 && studentCount >= studentLimit ? 1 : 0;
        item.put("saleStatus", status);
        item.put("studentLimit", studentLimit);
        item.put("studentCount", studentCount);
        item.put("startSaleTime", startSale);
        item.put("stopSaleTime", now + Long.parseLong(stopHours) * HOUR);
    }

    /** The teachers of teachers.tsv of comma-separated ids. */
    List<Map<String, Object>> teachers(String ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            String[] row = UserData.row(teachers, id);
            Map<String, Object> teacher = new LinkedHashMap<>();
            teacher.put("id", Integer.parseInt(row[0]));
            teacher.put("name", row[1]);
            teacher.put("avatar", row[2]);
            teacher.put("brief", row[3]);
            teacher.put("desc", row[4]);
            teacher.put("score", Float.parseFloat(row[5]));
            list.add(teacher);
        }
        return list;
    }

    /** The row of lectures.tsv of a lecture id, or null. */
    String[] lectureRow(String id) {
        return UserData.row(lectures, id);
    }

    String[] course(String prefix) {
        return UserData.row(courses, 1, prefix);
    }
}
