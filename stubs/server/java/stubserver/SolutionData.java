/*
 * Part of the app-server stand-in (see AppServer): solutions. It answers the solutions of the
 * stored questions (with how everyone answered them, the user's answer in an exercise and the
 * marking of an essay), the user's questions of a category (wrong ones from the graded answers,
 * collected ones, noted ones, all) as keypoint trees, takes questions out of the wrong ones, and
 * serves keypoint details, laws, tags, tips and the sheets of papers. Data files: solutions.tsv,
 * tags.tsv, laws.tsv, keypoint_details.tsv, tips.tsv, courses.tsv, course_sets.tsv (and ExerciseData's).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SolutionData {
    private final AppServer server;
    private final ExerciseData exercises;
    /** {questionId, solution, tags, laws ("primary ids;second ids"), source, audio ("file,seconds"), points}. */
    private final Map<Integer, String[]> solutions = new HashMap<>();
    /** {id, courseId, name, desc}. */
    private final List<String[]> tags;
    /** {id, courseId, desc}. */
    private final List<String[]> laws;
    /** {keypointId, frequency, desc}. */
    private final List<String[]> keypointDetails;
    /** {id, content}. */
    private final List<String[]> tips;
    /** {id, courseSetId, quizId, prefix, name, mianshi}. */
    private final List<String[]> courses;
    /** {id, prefix, name, ...}. */
    private final List<String[]> courseSets;
    /** When a user took a question out of the wrong ones (ms), by "userId:questionId". */
    private final Map<String, Long> removed = new ConcurrentHashMap<>();
    /** The users' notes by "userId:questionId" (the note's JSON). */
    private final Map<String, JsonObject> notes = new ConcurrentHashMap<>();

    SolutionData(AppServer server) {
        this.server = server;
        this.exercises = server.exerciseData();
        for (String[] row : AppServer.table(server, "solutions.tsv")) {
            solutions.put(Integer.parseInt(row[0]), row);
        }
        tags = AppServer.table(server, "tags.tsv");
        laws = AppServer.table(server, "laws.tsv");
        keypointDetails = AppServer.table(server, "keypoint_details.tsv");
        tips = AppServer.table(server, "tips.tsv");
        courses = AppServer.table(server, "courses.tsv");
        courseSets = AppServer.table(server, "course_sets.tsv");
    }

    void register() {
        server.route("/courses/{courseId}/solutions", this::solutions);
        server.route("/courses/{courseId}/categories", this::categories);
        server.route("/courses/{courseId}/wrong_questions/remove", this::removeWrong);
        server.route("/courses/{courseId}/keypoints/{keypointId}/detail", this::keypointDetail);
        server.route("/courses/{courseId}/keypoints/{keypointId}/question_ids", this::keypointQuestionIds);
        server.route("/courses/{courseId}/laws", this::laws);
        server.route("/courses/{courseId}/tags/{tagId}", this::tag);
        server.route("/tips/{tipId}", this::tip);
        server.route("/{coursePrefix}/giant/papers/{paperId}/sheet", this::paperSheet);
    }

    // ---- Java API (notes, for the notes' endpoints and the tests)

    /** Keeps a user's note on a question (its JSON: id, questionId, content, accessories). */
    public void putNote(int userId, JsonObject note) {
        notes.put(userId + ":" + note.get("questionId").getAsInt(), note);
    }

    /** A user's note on a question, or null. */
    public JsonObject note(int userId, int questionId) {
        return notes.get(userId + ":" + questionId);
    }

    public void removeNote(int userId, int questionId) {
        notes.remove(userId + ":" + questionId);
    }

    // ---- endpoints

    /**
     * GET /courses/{courseId}/solutions?ids=1,2[&exerciseId=]: the questions with their solutions,
     * in that order; with the user's exercise, each with the user's answer (and an essay marked).
     * 404 for a question not of the course or an exercise not the user's.
     */
    private void solutions(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Map<String, String> params = AppServer.params(ex);
        ExerciseData.Record record = null;
        if (params.get("exerciseId") != null) {
            record = exercises.record(userId, Integer.parseInt(params.get("exerciseId")));
            if (record == null || record.courseId != courseId) {
                AppServer.json(ex, 404, AppServer.error("练习不存在"));
                return;
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        List<Object> list = new ArrayList<>();
        String ids = params.get("ids");
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            String[] q = exercises.questionRow(Integer.parseInt(id.trim()));
            if (q == null || Integer.parseInt(q[1]) != courseId) {
                AppServer.json(ex, 404, AppServer.error("题目不存在"));
                return;
            }
            list.add(solutionJson(userId, courseId, q, record, host));
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * GET /courses/{courseId}/categories?filter=ERROR|COLLECT|NOTES|GIANT: the keypoints holding
     * the user's questions of the category (all questions for GIANT), as a tree; each with the
     * number and ids of those questions under it. 400 for another filter.
     */
    private void categories(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        String filter = AppServer.params(ex).get("filter");
        List<Integer> ids;
        if ("ERROR".equals(filter)) {
            ids = new ArrayList<>(wrongQuestions(userId, courseId));
        } else if ("COLLECT".equals(filter)) {
            ids = new ArrayList<>(exercises.collected(userId, courseId));
        } else if ("NOTES".equals(filter)) {
            ids = new ArrayList<>();
            for (String[] q : exercises.questionRows()) {
                if (Integer.parseInt(q[1]) == courseId && notes.containsKey(userId + ":" + q[0])) {
                    ids.add(Integer.parseInt(q[0]));
                }
            }
        } else if ("GIANT".equals(filter)) {
            ids = null;
        } else {
            AppServer.json(ex, 400, AppServer.error("未知的分类"));
            return;
        }
        AppServer.json(ex, 200, tree(courseId, 0, ids));
    }

    /**
     * POST /courses/{courseId}/wrong_questions/remove (form questionId): takes a question out of the
     * user's wrong ones (until it is answered wrong again); answers the wrong ones left. 404 when it
     * is not among them.
     */
    private void removeWrong(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        String questionId = AppServer.params(ex).get("questionId");
        Set<Integer> wrong = wrongQuestions(userId, courseId);
        if (questionId == null || !wrong.contains(Integer.parseInt(questionId))) {
            AppServer.json(ex, 404, AppServer.error("题目不在错题本中"));
            return;
        }
        removed.put(userId + ":" + questionId, System.currentTimeMillis());
        AppServer.json(ex, 200, new ArrayList<>(wrongQuestions(userId, courseId)));
    }

    /** GET /courses/{courseId}/keypoints/{keypointId}/detail: the keypoint, its ancestors, frequency. 404 when unknown. */
    private void keypointDetail(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        String[] keypoint = keypoint(courseId, Integer.parseInt(AppServer.pathVar(ex, "keypointId")));
        if (keypoint == null) {
            AppServer.json(ex, 404, AppServer.error("考点不存在"));
            return;
        }
        List<Object> path = new ArrayList<>();
        for (String[] parent = keypoint(courseId, Integer.parseInt(keypoint[2])); parent != null;
             parent = keypoint(courseId, Integer.parseInt(parent[2]))) {
            path.add(0, keypointJson(parent));
        }
        String[] detail = keypointDetail(keypoint[0]);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("keypoint", keypointJson(keypoint));
        json.put("path", path);
        json.put("frequency", detail == null ? 0 : Integer.parseInt(detail[1]));
        AppServer.json(ex, 200, json);
    }

    /** GET /courses/{courseId}/keypoints/{keypointId}/question_ids: the ids of the keypoint's questions and its sub-keypoints'. */
    private void keypointQuestionIds(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        int keypointId = Integer.parseInt(AppServer.pathVar(ex, "keypointId"));
        if (keypoint(courseId, keypointId) == null) {
            AppServer.json(ex, 404, AppServer.error("考点不存在"));
            return;
        }
        AppServer.json(ex, 200, exercises.questionIds(courseId, keypointId));
    }

    /** GET /courses/{courseId}/laws?ids=1,2: the laws, in that order. 404 for one not of the course. */
    private void laws(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        String ids = AppServer.params(ex).get("ids");
        List<Object> list = new ArrayList<>();
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            String[] law = UserData.row(laws, id.trim());
            if (law == null || Integer.parseInt(law[1]) != courseId) {
                AppServer.json(ex, 404, AppServer.error("法条不存在"));
                return;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", Integer.parseInt(law[0]));
            json.put("desc", law[2]);
            list.add(json);
        }
        AppServer.json(ex, 200, list);
    }

    /** GET /courses/{courseId}/tags/{tagId}: the tag with its description. 404 when unknown. */
    private void tag(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        String[] tag = UserData.row(tags, AppServer.pathVar(ex, "tagId"));
        if (tag == null || !tag[1].equals(AppServer.pathVar(ex, "courseId"))) {
            AppServer.json(ex, 404, AppServer.error("标签不存在"));
            return;
        }
        Map<String, Object> json = tagJson(tag);
        json.put("desc", tag[3]);
        AppServer.json(ex, 200, json);
    }

    /** GET /tips/{tipId}: a tip's text. 404 when unknown. */
    private void tip(HttpExchange ex) throws IOException {
        String[] tip = UserData.row(tips, AppServer.pathVar(ex, "tipId"));
        if (tip == null) {
            AppServer.json(ex, 404, AppServer.error("提示不存在"));
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("content", tip[1]);
        AppServer.json(ex, 200, json);
    }

    /**
     * GET /{coursePrefix}/giant/papers/{paperId}/sheet: the sheet of a paper of the course (or of a
     * course of the course set) with that prefix. 404 for an unknown prefix or paper.
     */
    private void paperSheet(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        String prefix = AppServer.pathVar(ex, "coursePrefix");
        String courseSetId = null;
        for (String[] row : courseSets) {
            if (row[1].equals(prefix)) {
                courseSetId = row[0];
            }
        }
        String[] paper = null;
        for (String[] course : courses) {
            if (paper == null && (course[3].equals(prefix) || course[1].equals(courseSetId))) {
                paper = exercises.paper(Integer.parseInt(course[0]), Integer.parseInt(AppServer.pathVar(ex, "paperId")));
            }
        }
        if (paper == null) {
            AppServer.json(ex, 404, AppServer.error("试卷不存在"));
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : paper[5].split(",")) {
            ids.add(Integer.parseInt(id));
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", Integer.parseInt(paper[0]));
        json.put("name", paper[2]);
        json.put("type", 1);
        json.put("paperId", Integer.parseInt(paper[0]));
        json.put("questionIds", ids);
        json.put("questionCount", ids.size());
        json.put("time", Integer.parseInt(paper[3]));
        AppServer.json(ex, 200, json);
    }

    // ---- computing

    /**
     * The user's wrong questions of a course: those answered wrong in a submitted exercise since
     * the user last took them out (writing questions are not graded, so never wrong).
     */
    Set<Integer> wrongQuestions(int userId, int courseId) {
        Map<Integer, Long> lastWrong = new LinkedHashMap<>();
        for (ExerciseData.Record record : exercises.submitted(userId, courseId)) {
            for (ExerciseData.Item item : record.items) {
                if (item.type != ExerciseData.WRITING && item.answered && !item.correct) {
                    lastWrong.put(item.questionId, record.submittedTime);
                }
            }
        }
        Set<Integer> wrong = new java.util.TreeSet<>();
        for (Map.Entry<Integer, Long> entry : lastWrong.entrySet()) {
            Long removedAt = removed.get(userId + ":" + entry.getKey());
            if (removedAt == null || entry.getValue() > removedAt) {
                wrong.add(entry.getKey());
            }
        }
        return wrong;
    }

    /**
     * The keypoints under a parent holding questions of the list (null: any question of the
     * course), each with the ids of those questions in and under it.
     */
    private List<Object> tree(int courseId, int parentId, List<Integer> ids) {
        List<Object> nodes = new ArrayList<>();
        for (String[] keypoint : exercises.keypointRows()) {
            if (Integer.parseInt(keypoint[1]) != courseId || Integer.parseInt(keypoint[2]) != parentId) {
                continue;
            }
            int keypointId = Integer.parseInt(keypoint[0]);
            List<Integer> questionIds = new ArrayList<>();
            for (int id : exercises.questionIds(courseId, keypointId)) {
                if (ids == null || ids.contains(id)) {
                    questionIds.add(id);
                }
            }
            if (questionIds.isEmpty()) {
                continue;
            }
            Map<String, Object> node = keypointJson(keypoint);
            node.put("count", questionIds.size());
            node.put("questionIds", questionIds);
            node.put("children", tree(courseId, keypointId, ids));
            nodes.add(node);
        }
        return nodes;
    }

    private Map<String, Object> solutionJson(int userId, int courseId, String[] q, ExerciseData.Record record,
                                             String host) {
        Map<String, Object> json = exercises.questionJson(q, host);
        int questionId = Integer.parseInt(q[0]);
        int type = Integer.parseInt(q[3]);
        String[] solution = solutions.get(questionId);
        List<Object> keypoints = new ArrayList<>();
        Map<String, Object> keypoint = new LinkedHashMap<>();
        keypoint.put("id", Integer.parseInt(q[2]));
        keypoint.put("name", exercises.keypointName(Integer.parseInt(q[2])));
        keypoints.add(keypoint);
        json.put("keypoints", keypoints);
        List<Object> accessories = new ArrayList<>();
        if (solution != null) {
            json.put("solution", solution[1]);
            List<Object> tagList = new ArrayList<>();
            for (String id : solution[2].isEmpty() ? new String[0] : solution[2].split(",")) {
                tagList.add(tagJson(UserData.row(tags, id)));
            }
            json.put("tags", tagList);
            if (!solution[3].isEmpty()) {
                String[] parts = solution[3].split(";", -1);
                Map<String, Object> lawAccessory = new LinkedHashMap<>();
                lawAccessory.put("type", 301);
                lawAccessory.put("primary", idList(parts[0]));
                lawAccessory.put("second", idList(parts.length > 1 ? parts[1] : ""));
                accessories.add(lawAccessory);
            }
            json.put("source", solution[4]);
            if (!solution[5].isEmpty()) {
                String[] audio = solution[5].split(",");
                Map<String, Object> audioAccessory = new LinkedHashMap<>();
                audioAccessory.put("type", 185);
                audioAccessory.put("url", "http://" + host + "/" + audio[0]);
                audioAccessory.put("duration", Integer.parseInt(audio[1]));
                accessories.add(audioAccessory);
            }
        }
        json.put("solutionAccessories", accessories);
        if (type != ExerciseData.WRITING) {
            json.put("meta", meta(courseId, questionId));
        }
        JsonObject note = notes.get(userId + ":" + questionId);
        if (note != null) {
            json.put("note", note);
        }
        ExerciseData.Item item = null;
        for (int i = 0; record != null && i < record.items.size(); i++) {
            if (record.items.get(i).questionId == questionId) {
                item = record.items.get(i);
            }
        }
        if (item != null && (item.answerJson != null || item.time > 0)) {
            Map<String, Object> userAnswer = new LinkedHashMap<>();
            userAnswer.put("questionId", questionId);
            userAnswer.put("questionIndex", item.index);
            userAnswer.put("time", item.time);
            userAnswer.put("answer", item.answerJson);
            json.put("userAnswer", userAnswer);
            if (type == ExerciseData.WRITING && item.answerJson != null && item.answerJson.has("answer")) {
                json.put("writingAnalysis", analysis(item.answerJson.get("answer").getAsString(), item.fullScore,
                        solution == null ? "" : solution[6]));
            }
        }
        return json;
    }

    /**
     * How everyone answered a question in submitted exercises: the graded answers, the percentage
     * right and the wrong choice given most often.
     */
    private Map<String, Object> meta(int courseId, int questionId) {
        int total = 0;
        int correct = 0;
        Map<String, Integer> wrongChoices = new HashMap<>();
        for (ExerciseData.Record record : exercises.submittedAll(courseId)) {
            for (ExerciseData.Item item : record.items) {
                if (item.questionId != questionId || !item.answered) {
                    continue;
                }
                total++;
                if (item.correct) {
                    correct++;
                } else if (item.type != ExerciseData.BLANK_FILLING) {
                    wrongChoices.merge(item.answer, 1, Integer::sum);
                }
            }
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("totalCount", total);
        meta.put("correctRatio", total == 0 ? 0 : 100.0 * correct / total);
        String most = null;
        for (Map.Entry<String, Integer> entry : wrongChoices.entrySet()) {
            if (most == null || entry.getValue() > wrongChoices.get(most)) {
                most = entry.getKey();
            }
        }
        if (most != null) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("type", ExerciseData.CHOICE_ANSWER);
            answer.put("choice", most);
            meta.put("mostWrongAnswer", answer);
        }
        return meta;
    }

    /**
     * The marking of an essay against the key points of its question ("a|b|c"): each point found is
     * marked where it stands; the score is the full mark times the share of points found.
     */
    static Map<String, Object> analysis(String essay, double fullMark, String points) {
        List<String> all = new ArrayList<>();
        for (String point : points.split("\\|")) {
            if (!point.isEmpty()) {
                all.add(point);
            }
        }
        List<int[]> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            int at = essay.indexOf(all.get(i));
            if (at < 0) {
                missing.add(all.get(i));
            } else {
                found.add(new int[]{at, at + all.get(i).length(), i});
            }
        }
        found.sort((a, b) -> Integer.compare(a[0], b[0]));
        List<Object> labels = new ArrayList<>();
        int end = 0;
        for (int[] mark : found) {
            if (mark[0] < end) {
                continue;
            }
            end = mark[1];
            Map<String, Object> label = new LinkedHashMap<>();
            label.put("type", 1);
            label.put("startCharOffset", mark[0]);
            label.put("endCharOffset", mark[1]);
            label.put("title", "要点" + (mark[2] + 1));
            label.put("suggestion", "答出了要点：" + all.get(mark[2]));
            label.put("explains", "");
            labels.add(label);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("score", all.isEmpty() ? 0 : fullMark * found.size() / all.size());
        json.put("fullMark", fullMark);
        json.put("comment", missing.isEmpty() ? "要点齐全。" : "还缺少要点：" + String.join("、", missing) + "。");
        json.put("suggestionLabels", labels);
        return json;
    }

    private String[] keypoint(int courseId, int keypointId) {
        for (String[] row : exercises.keypointRows()) {
            if (Integer.parseInt(row[0]) == keypointId && Integer.parseInt(row[1]) == courseId) {
                return row;
            }
        }
        return null;
    }

    private String[] keypointDetail(String keypointId) {
        return UserData.row(keypointDetails, keypointId);
    }

    private Map<String, Object> keypointJson(String[] keypoint) {
        String[] detail = keypointDetail(keypoint[0]);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", Integer.parseInt(keypoint[0]));
        json.put("parentId", Integer.parseInt(keypoint[2]));
        json.put("name", keypoint[3]);
        json.put("desc", detail == null ? "" : detail[2]);
        return json;
    }

    private static Map<String, Object> tagJson(String[] tag) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", Integer.parseInt(tag[0]));
        json.put("name", tag[2]);
        return json;
    }

    private static List<Object> idList(String ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            Map<String, Object> json = new HashMap<>();
            json.put("id", Integer.parseInt(id));
            list.add(json);
        }
        return list;
    }
}
