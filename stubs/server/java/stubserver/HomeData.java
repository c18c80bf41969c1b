/*
 * Part of the app-server stand-in (see AppServer): the endpoints of the question bank's home,
 * computed from the data files banners.tsv, keypoints.tsv, essay_categories.tsv,
 * essay_questions.tsv, from the exercises handed in (ExerciseData) and from this server's state.
 * Trial memberships and coupons are granted to nobody unless a test's own call grants one.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class HomeData {
    private final AppServer server;
    private final List<String[]> banners;
    private final List<String[]> keypoints;
    private final List<String[]> essayCategories;
    private final List<String[]> essayQuestions;
    /** The trial membership granted to each user: {memberType, trialMemberId, period, trial (0/1)}. */
    private final Map<Integer, int[]> popInfos = new ConcurrentHashMap<>();
    /** The coupons granted to each user, oldest first. */
    private final Map<Integer, List<Coupon>> coupons = new ConcurrentHashMap<>();
    private final AtomicInteger nextCouponId = new AtomicInteger(1);

    HomeData(AppServer server) {
        this.server = server;
        banners = AppServer.table(server, "banners.tsv");
        keypoints = AppServer.table(server, "keypoints.tsv");
        essayCategories = AppServer.table(server, "essay_categories.tsv");
        essayQuestions = AppServer.table(server, "essay_questions.tsv");
    }

    void register() {
        server.route("/{prefix}/banners", this::banners);
        server.route("/courses/{courseId}/keypoints", this::keypoints);
        server.route("/shenlun/categories", this::essayCategories);
        server.route("/user/pop_info", this::popInfo);
        server.route("/user/coupon", this::coupon);
        server.route("/user/coupon/{id}/shown", this::couponShown);
    }

    /** Grants a user a trial membership of a member type; a test's own call, as nobody has one by default. */
    void setPopInfo(int userId, int memberType, int trialMemberId, int period, boolean trial) {
        popInfos.put(userId, new int[]{memberType, trialMemberId, period, trial ? 1 : 0});
    }

    /** Grants a user a coupon and answers its id; a test's own call, as nobody has one by default. */
    int grantCoupon(int userId, String title, String desc) {
        Coupon coupon = new Coupon(nextCouponId.getAndIncrement(), title, desc);
        coupons.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(coupon);
        return coupon.id;
    }

    // ---- endpoints

    /**
     * GET /{prefix}/banners: the carousel's banners of a course set in file order and its text
     * link (the first); a url of the server's own (starting with "/") is made absolute.
     */
    private void banners(HttpExchange ex) throws IOException {
        String prefix = AppServer.pathVar(ex, "prefix");
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        List<Map<String, Object>> images = new ArrayList<>();
        Map<String, Object> text = null;
        for (String[] row : banners) {
            if (!row[0].equals(prefix)) {
                continue;
            }
            String url = row[3].startsWith("/") ? host + row[3] : row[3];
            if (row[1].equals("image")) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("imageUrl", host + "/images/" + row[2]);
                banner.put("url", url);
                images.add(banner);
            } else if (text == null) {
                text = new LinkedHashMap<>();
                text.put("content", row[2]);
                text.put("url", url);
                text.put("endTime", Long.parseLong(row[4]));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("banners", images);
        if (text != null) {
            body.put("bannerString", text);
        }
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /courses/{courseId}/keypoints: the course's keypoint tree with, for each keypoint (its
     * sub-keypoints included), the questions, those the signed-in user answered in exercises
     * handed in, and the capacity (0 to 5: the share of its questions answered right); 401
     * without a session.
     */
    private void keypoints(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Set<Integer> answered = new HashSet<>();
        Set<Integer> correct = new HashSet<>();
        for (ExerciseData.Record record : server.exerciseData().submitted(userId, courseId)) {
            for (ExerciseData.Item item : record.items) {
                if (item.answered) {
                    answered.add(item.questionId);
                }
                if (item.correct) {
                    correct.add(item.questionId);
                }
            }
        }
        AppServer.json(ex, 200, keypointTree(courseId, 0, answered, correct));
    }

    private List<Map<String, Object>> keypointTree(int courseId, int parentId, Set<Integer> answered, Set<Integer> correct) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : keypoints) {
            if (Integer.parseInt(row[1]) != courseId || Integer.parseInt(row[2]) != parentId) {
                continue;
            }
            int id = Integer.parseInt(row[0]);
            List<Integer> questions = server.exerciseData().questionIds(courseId, id);
            int answerCount = 0;
            int correctCount = 0;
            for (int questionId : questions) {
                answerCount += answered.contains(questionId) ? 1 : 0;
                correctCount += correct.contains(questionId) ? 1 : 0;
            }
            Map<String, Object> keypoint = new LinkedHashMap<>();
            keypoint.put("id", id);
            keypoint.put("parentId", parentId);
            keypoint.put("name", row[3]);
            keypoint.put("count", questions.size());
            keypoint.put("answerCount", answerCount);
            keypoint.put("capacity", questions.isEmpty() ? 0 : 5.0 * correctCount / questions.size());
            List<Map<String, Object>> children = keypointTree(courseId, id, answered, correct);
            if (!children.isEmpty()) {
                keypoint.put("children", children);
            }
            list.add(keypoint);
        }
        return list;
    }

    /**
     * GET /shenlun/categories: the essay question categories as a tree, each with how many of its
     * questions (essay_questions.tsv) the user answered in exercises handed in; 401 without a session.
     */
    private void essayCategories(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Set<Integer> answered = new HashSet<>();
        for (String[] row : essayQuestions) {
            int questionId = Integer.parseInt(row[0]);
            int courseId = Integer.parseInt(server.exerciseData().questionRow(questionId)[1]);
            for (ExerciseData.Record record : server.exerciseData().submitted(userId, courseId)) {
                for (ExerciseData.Item item : record.items) {
                    if (item.answered && item.questionId == questionId) {
                        answered.add(questionId);
                    }
                }
            }
        }
        AppServer.json(ex, 200, categoryTree(0, answered));
    }

    private List<Map<String, Object>> categoryTree(int parentType, Set<Integer> answered) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : essayCategories) {
            if (Integer.parseInt(row[1]) != parentType) {
                continue;
            }
            int type = Integer.parseInt(row[0]);
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("type", type);
            category.put("name", row[2]);
            category.put("count", Integer.parseInt(row[3]));
            int answerCount = 0;
            for (String[] question : essayQuestions) {
                answerCount += answered.contains(Integer.parseInt(question[0])) && inCategory(question[2], row[0]) ? 1 : 0;
            }
            category.put("answerCount", answerCount);
            List<Map<String, Object>> children = categoryTree(type, answered);
            if (!children.isEmpty()) {
                category.put("children", children);
            }
            list.add(category);
        }
        return list;
    }

    /** Whether an essay category type is the given category or one under it. */
    private boolean inCategory(String type, String category) {
        for (String[] row : essayCategories) {
            if (row[0].equals(type)) {
                return type.equals(category) || inCategory(row[1], category);
            }
        }
        return false;
    }

    /** GET /user/pop_info: the trial membership granted to the signed-in user, {} when none; 401 without a session. */
    private void popInfo(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        int[] grant = popInfos.get(userId);
        if (grant != null) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", grant[1]);
            member.put("period", grant[2]);
            body.put("memberType", grant[0]);
            body.put("trial", grant[3] == 1);
            body.put("trialMemberContent", member);
        }
        AppServer.json(ex, 200, body);
    }

    /** GET /user/coupon: the oldest coupon granted to the signed-in user not shown yet, {} when none; 401 without a session. */
    private void coupon(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        for (Coupon coupon : coupons.getOrDefault(userId, new ArrayList<Coupon>())) {
            if (!coupon.shown) {
                body.put("id", coupon.id);
                body.put("title", coupon.title);
                body.put("desc", coupon.desc);
                break;
            }
        }
        AppServer.json(ex, 200, body);
    }

    /** POST /user/coupon/{id}/shown: the coupon was shown to its user; 404 when not theirs; 401 without a session. */
    private void couponShown(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String id = AppServer.pathVar(ex, "id");
        for (Coupon coupon : coupons.getOrDefault(userId, new ArrayList<Coupon>())) {
            if (String.valueOf(coupon.id).equals(id)) {
                coupon.shown = true;
                AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
                return;
            }
        }
        AppServer.json(ex, 404, AppServer.error("没有这张优惠券"));
    }

    private static final class Coupon {
        final int id;
        final String title;
        final String desc;
        volatile boolean shown;

        Coupon(int id, String title, String desc) {
            this.id = id;
            this.title = title;
            this.desc = desc;
        }
    }
}
