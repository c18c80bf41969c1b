/*
 * Part of the app-server stand-in (see AppServer): exercises. It makes an exercise from the stored
 * questions (of a keypoint, a course or a paper), stores the answers and the time spent per
 * question, and grades a submitted sheet against the correct answers of questions.tsv, keeping the
 * result per question for the report endpoints. Data files: keypoints.tsv, questions.tsv,
 * materials.tsv, papers.tsv and the audio files under media/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

public class ExerciseData {
    /** Question types (as the app's QuestionTypes). */
    static final int SINGLE = 1, MULTI = 2, BLANK_FILLING = 4, TRUE_OR_FALSE = 5, WRITING = 61;
    /** Answer types (as the app's Answer). */
    static final int CHOICE_ANSWER = 201, BLANK_ANSWER = 202, WRITING_ANSWER = 203;
    /** Exercise types of the create form. */
    static final int KEYPOINT = 0, QUICK = 1, PAPER = 2, SHEET = 3, TEMPLATE = 4, SPRINT = 5, SMALLCLASS = 6;
    private static final Gson GSON = new Gson();

    private final AppServer server;
    private final Path media;
    private final List<String[]> keypoints;
    /** Questions by id in file order: {id, courseId, keypointId, type, difficulty, score, materialId, content, options, correct, audio}. */
    private final Map<Integer, String[]> questions = new LinkedHashMap<>();
    private final Map<Integer, String[]> materials = new LinkedHashMap<>();
    private final List<String[]> papers;
    /** {courseId, paperId} of each course's template paper. */
    private final List<String[]> templates;
    private final Map<Integer, Record> records = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** Each user's collected question ids per course: "userId:courseId". */
    private final Map<String, Set<Integer>> collects = new ConcurrentHashMap<>();

    ExerciseData(AppServer server, Path data) {
        this.server = server;
        this.media = data.resolve("media");
        keypoints = AppServer.table(server, "keypoints.tsv");
        for (String[] row : AppServer.table(server, "questions.tsv")) {
            questions.put(Integer.parseInt(row[0]), row);
        }
        for (String[] row : AppServer.table(server, "materials.tsv")) {
            materials.put(Integer.parseInt(row[0]), row);
        }
        papers = AppServer.table(server, "papers.tsv");
        templates = AppServer.table(server, "templates.tsv");
    }

    void register() {
        server.route("/courses/{courseId}/exercises", this::create);
        server.route("/courses/{courseId}/exercises/{id}", this::exercise);
        server.route("/courses/{courseId}/exercises/{id}/answers", ex -> answers(ex, false));
        server.route("/courses/{courseId}/exercises/{id}/submit", ex -> answers(ex, true));
        server.route("/courses/{courseId}/questions", this::questions);
        server.route("/courses/{courseId}/collects", this::collects);
        server.route("/media/{file}", this::media);
    }

    // ---- Java API for the other server classes (reports)

    /** A user's exercise, or null when unknown or someone else's. */
    public Record record(int userId, int exerciseId) {
        Record record = records.get(exerciseId);
        return record == null || record.userId != userId ? null : record;
    }

    /** A user's exercises of a course, open or submitted, oldest first. */
    List<Record> records(int userId, int courseId) {
        List<Record> list = new ArrayList<>();
        for (Record record : records.values()) {
            if (record.userId == userId && record.courseId == courseId && !record.jam) {
                list.add(record);
            }
        }
        list.sort((a, b) -> Integer.compare(a.id, b.id));
        return list;
    }

    /** A user's submitted (graded) exercises of a course, oldest first. */
    public List<Record> submitted(int userId, int courseId) {
        List<Record> list = new ArrayList<>();
        for (Record record : records.values()) {
            if (record.userId == userId && record.courseId == courseId && record.submitted && !record.jam) {
                list.add(record);
            }
        }
        list.sort((a, b) -> a.submittedTime != b.submittedTime
                ? Long.compare(a.submittedTime, b.submittedTime) : Integer.compare(a.id, b.id));
        return list;
    }

    /** A question's row of questions.tsv, or null. */
    String[] questionRow(int questionId) {
        return questions.get(questionId);
    }

    /** The rows of questions.tsv, in file order. */
    java.util.Collection<String[]> questionRows() {
        return questions.values();
    }

    /** The rows of keypoints.tsv, in file order. */
    List<String[]> keypointRows() {
        return keypoints;
    }

    /** Every user's submitted (graded) exercises of a course. */
    List<Record> submittedAll(int courseId) {
        List<Record> list = new ArrayList<>();
        for (Record record : records.values()) {
            if (record.courseId == courseId && record.submitted && !record.jam) {
                list.add(record);
            }
        }
        return list;
    }

    /** The question ids a user collected in a course. */
    Set<Integer> collected(int userId, int courseId) {
        Set<Integer> ids = collects.get(userId + ":" + courseId);
        return ids == null ? java.util.Collections.<Integer>emptySet() : ids;
    }

    /** The name of a keypoint, or "" when unknown. */
    public String keypointName(int keypointId) {
        for (String[] row : keypoints) {
            if (Integer.parseInt(row[0]) == keypointId) {
                return row[3];
            }
        }
        return "";
    }

    /** The ids of a course's questions of a keypoint and of all keypoints under it, in file order. */
    public List<Integer> questionIds(int courseId, int keypointId) {
        List<Integer> ids = new ArrayList<>();
        for (String[] q : questions.values()) {
            if (Integer.parseInt(q[1]) == courseId && isUnder(Integer.parseInt(q[2]), keypointId)) {
                ids.add(Integer.parseInt(q[0]));
            }
        }
        return ids;
    }

    /** A new exercise of a paper's questions and chapters, or null when the course has no such paper. */
    public Record createFromPaper(int userId, int courseId, int paperId) {
        String[] paper = paper(courseId, paperId);
        if (paper == null) {
            return null;
        }
        Record record = newRecord(userId, courseId, paper[2]);
        record.sheetType = 1;
        record.paperId = paperId;
        record.time = Integer.parseInt(paper[3]);
        for (String chapter : paper[4].split(";")) {
            String[] nameCount = chapter.split(":");
            record.chapters.add(new Object[]{nameCount[0], Integer.parseInt(nameCount[1])});
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : paper[5].split(",")) {
            ids.add(Integer.parseInt(id));
        }
        addQuestions(record, ids);
        return record;
    }

    private Record newRecord(int userId, int courseId, String name) {
        Record record = new Record();
        record.userId = userId;
        record.courseId = courseId;
        record.name = name;
        return record;
    }

    /** Puts the questions into the exercise and keeps it under a new id. */
    private void addQuestions(Record record, List<Integer> ids) {
        for (int id : ids) {
            String[] q = questions.get(id);
            Item item = new Item();
            item.index = record.items.size();
            item.questionId = id;
            item.type = Integer.parseInt(q[3]);
            item.difficulty = Integer.parseInt(q[4]);
            item.fullScore = Double.parseDouble(q[5]);
            item.keypointId = Integer.parseInt(q[2]);
            item.keypointName = keypointName(item.keypointId);
            item.correctAnswer = q[9];
            record.items.add(item);
        }
        record.id = nextId.getAndIncrement();
        record.createdTime = record.updatedTime = System.currentTimeMillis();
        records.put(record.id, record);
    }

    /** The template paper of a course (templates.tsv), 0 when none. */
    private int templatePaperId(int courseId) {
        for (String[] row : templates) {
            if (Integer.parseInt(row[0]) == courseId) {
                return Integer.parseInt(row[1]);
            }
        }
        return 0;
    }

    /** Whether the keypoint is the ancestor or lies under it in keypoints.tsv. */
    boolean isUnder(int keypointId, int ancestorId) {
        while (keypointId != 0) {
            if (keypointId == ancestorId) {
                return true;
            }
            int parent = 0;
            for (String[] row : keypoints) {
                if (Integer.parseInt(row[0]) == keypointId) {
                    parent = Integer.parseInt(row[2]);
                }
            }
            keypointId = parent;
        }
        return false;
    }

    // ---- endpoints

    /**
     * POST /courses/{courseId}/exercises (form type: 0 keypoint + keypointId, 1 quick, 2 paper +
     * paperId, 3 sheet + sheetId, 4 the course's template paper, 5 sprint [+ paperId], 6 a small
     * class's exercise + lectureId, episodeId (see SmallClassData); count,
     * default 5): a new exercise of stored questions. 400 when there are none, 404 for an unknown
     * paper.
     */
    private void create(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Map<String, String> form = AppServer.params(ex);
        int type = intParam(form, "type", QUICK);
        int count = intParam(form, "count", 5);
        int paperId = type == PAPER ? intParam(form, "paperId", 0) : type == SHEET ? intParam(form, "sheetId", 0)
                : type == TEMPLATE ? templatePaperId(courseId) : type == SPRINT ? intParam(form, "paperId", 0) : 0;
        Record record;
        if (type == PAPER || type == SHEET || type == TEMPLATE || type == SPRINT && paperId != 0 || type == SMALLCLASS) {
            record = type == SMALLCLASS ? server.smallClassData().createExercise(userId, courseId, form)
                    : createFromPaper(userId, courseId, paperId);
            if (record == null) {
                AppServer.json(ex, 404, AppServer.error("试卷不存在"));
            } else {
                AppServer.json(ex, 200, exerciseJson(record));
            }
            return;
        }
        List<Integer> ids = new ArrayList<>();
        if (type == KEYPOINT) {
            int keypointId = intParam(form, "keypointId", 0);
            ids.addAll(questionIds(courseId, keypointId));
            record = newRecord(userId, courseId, keypointName(keypointId) + "专项练习");
            record.keypointId = keypointId;
        } else {
            for (String[] q : questions.values()) {
                if (Integer.parseInt(q[1]) == courseId) {
                    ids.add(Integer.parseInt(q[0]));
                }
            }
            record = newRecord(userId, courseId, type == SPRINT ? "冲刺练习" : "快速练习");
        }
        ids = ids.subList(0, Math.min(count, ids.size()));
        if (ids.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("没有可以练习的题目"));
            return;
        }
        addQuestions(record, ids);
        AppServer.json(ex, 200, exerciseJson(record));
    }

    /** GET /courses/{courseId}/exercises/{id}: the exercise with its saved answers. */
    private void exercise(HttpExchange ex) throws IOException {
        Record record = ownRecord(ex);
        if (record != null) {
            AppServer.json(ex, 200, exerciseJson(record));
        }
    }

    /**
     * POST /courses/{courseId}/exercises/{id}/answers and .../submit, JSON body [UserAnswer]:
     * stores the answers and times; submit then grades every question. 400 once submitted.
     */
    private void answers(HttpExchange ex, boolean submit) throws IOException {
        Record record = ownRecord(ex);
        if (record == null) {
            return;
        }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(AppServer.readAll(in), StandardCharsets.UTF_8);
        }
        synchronized (record) {
            if (record.submitted) {
                AppServer.json(ex, 400, AppServer.error("练习已经交卷"));
                return;
            }
            if (!body.trim().isEmpty()) {
                for (JsonElement element : new JsonParser().parse(body).getAsJsonArray()) {
                    JsonObject userAnswer = element.getAsJsonObject();
                    int index = userAnswer.get("questionIndex").getAsInt();
                    if (index < 0 || index >= record.items.size()) {
                        AppServer.json(ex, 400, AppServer.error("题号不对"));
                        return;
                    }
                    Item item = record.items.get(index);
                    if (userAnswer.has("answer") && userAnswer.get("answer").isJsonObject()) {
                        item.answerJson = userAnswer.getAsJsonObject("answer");
                    }
                    if (userAnswer.has("time")) {
                        item.time = userAnswer.get("time").getAsInt();
                    }
                }
            }
            record.updatedTime = System.currentTimeMillis();
            if (submit) {
                for (Item item : record.items) {
                    grade(item);
                }
                record.submitted = true;
                record.submittedTime = record.updatedTime;
            }
        }
        AppServer.json(ex, 200, exerciseJson(record));
    }

    /** GET /courses/{courseId}/questions?ids=1,2: the questions asked for, in that order. */
    private void questions(HttpExchange ex) throws IOException {
        if (server.requireUser(ex) == null) {
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        List<Object> list = new ArrayList<>();
        String ids = AppServer.params(ex).get("ids");
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            String[] q = questions.get(Integer.parseInt(id.trim()));
            if (q == null) {
                AppServer.json(ex, 404, AppServer.error("题目不存在"));
                return;
            }
            list.add(questionJson(q, host));
        }
        AppServer.json(ex, 200, list);
    }

    /**
     * GET /courses/{courseId}/collects: the user's collected question ids of the course, in id
     * order; POST (form questionId, collected true/false) collects or uncollects one first. 404
     * for a question not of the course.
     */
    private void collects(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int courseId = Integer.parseInt(AppServer.pathVar(ex, "courseId"));
        Set<Integer> ids = collects.computeIfAbsent(userId + ":" + courseId, key -> new ConcurrentSkipListSet<>());
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = AppServer.params(ex);
            int questionId = intParam(form, "questionId", 0);
            String[] q = questions.get(questionId);
            if (q == null || Integer.parseInt(q[1]) != courseId) {
                AppServer.json(ex, 404, AppServer.error("题目不存在"));
                return;
            }
            if (Boolean.parseBoolean(form.get("collected"))) {
                ids.add(questionId);
            } else {
                ids.remove(questionId);
            }
        }
        AppServer.json(ex, 200, new ArrayList<>(ids));
    }

    /** GET /media/{file}: an audio file of a question or material. */
    private void media(HttpExchange ex) throws IOException {
        Path file = media.resolve(AppServer.pathVar(ex, "file")).normalize();
        if (!file.startsWith(media) || !Files.isRegularFile(file)) {
            AppServer.json(ex, 404, AppServer.error("not found"));
            return;
        }
        AppServer.send(ex, 200, "audio/wav", Files.readAllBytes(file));
    }

    // ---- grading and JSON

    /** Grades one answer against the stored correct answer; writing questions are not graded. */
    static void grade(Item item) {
        JsonObject answer = item.answerJson;
        item.answer = "";
        if (answer != null && answer.has("choice") && !answer.get("choice").isJsonNull()) {
            item.answer = normalizeChoice(answer.get("choice").getAsString());
        } else if (answer != null && answer.has("blanks") && answer.get("blanks").isJsonArray()) {
            List<String> blanks = new ArrayList<>();
            for (JsonElement blank : answer.getAsJsonArray("blanks")) {
                blanks.add(blank.isJsonNull() ? "" : blank.getAsString().trim());
            }
            item.answer = String.join("|", blanks).replaceAll("^\\|+$", "");
        } else if (answer != null && answer.has("answer") && !answer.get("answer").isJsonNull()) {
            item.answer = answer.get("answer").getAsString().trim();
        }
        item.answered = !item.answer.isEmpty();
        if (item.type == WRITING) {
            item.correct = false;
        } else if (item.type == BLANK_FILLING) {
            item.correct = item.answered && item.answer.equals(item.correctAnswer);
        } else {
            item.correct = item.answered && item.answer.equals(normalizeChoice(item.correctAnswer));
        }
    }

    /** "2,0" and "0,2" are the same choice: the indexes sorted, without repeats. */
    private static String normalizeChoice(String choice) {
        TreeSet<Integer> set = new TreeSet<>();
        for (String part : choice.split(",")) {
            if (!part.trim().isEmpty()) {
                set.add(Integer.parseInt(part.trim()));
            }
        }
        List<String> parts = new ArrayList<>();
        for (int index : set) {
            parts.add(String.valueOf(index));
        }
        return String.join(",", parts);
    }

    /** Removes a user's exercises and collected questions. */
    void clearUser(int userId) {
        records.values().removeIf(record -> record.userId == userId);
        collects.keySet().removeIf(key -> key.startsWith(userId + ":"));
    }

    Map<String, Object> exerciseJson(Record record) {
        Map<String, Object> sheet = new LinkedHashMap<>();
        sheet.put("id", record.id);
        sheet.put("name", record.name);
        sheet.put("type", record.sheetType);
        sheet.put("paperId", record.paperId);
        sheet.put("keypointId", record.keypointId);
        List<Integer> ids = new ArrayList<>();
        for (Item item : record.items) {
            ids.add(item.questionId);
        }
        sheet.put("questionIds", ids);
        sheet.put("questionCount", ids.size());
        sheet.put("time", record.time);
        List<Object> chapters = new ArrayList<>();
        for (Object[] chapter : record.chapters) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("name", chapter[0]);
            json.put("desc", "共" + chapter[1] + "题");
            json.put("questionCount", chapter[1]);
            chapters.add(json);
        }
        sheet.put("chapters", chapters);
        Map<String, Object> answers = new LinkedHashMap<>();
        for (Item item : record.items) {
            if (item.answerJson != null || item.time > 0) {
                Map<String, Object> userAnswer = new LinkedHashMap<>();
                userAnswer.put("questionId", item.questionId);
                userAnswer.put("questionIndex", item.index);
                userAnswer.put("time", item.time);
                userAnswer.put("answer", item.answerJson);
                answers.put(String.valueOf(item.index), userAnswer);
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", record.id);
        json.put("courseId", record.courseId);
        json.put("status", record.submitted ? 1 : 0);
        json.put("createdTime", record.createdTime);
        json.put("updatedTime", record.updatedTime);
        json.put("elapsedTime", record.elapsedTime());
        json.put("sheet", sheet);
        json.put("userAnswers", GSON.toJsonTree(answers));
        return json;
    }

    Map<String, Object> questionJson(String[] q, String host) {
        Map<String, Object> json = new LinkedHashMap<>();
        int type = Integer.parseInt(q[3]);
        json.put("id", Integer.parseInt(q[0]));
        json.put("type", type);
        json.put("content", q[7]);
        json.put("difficulty", Integer.parseInt(q[4]));
        List<Object> accessories = new ArrayList<>();
        if (!q[8].isEmpty()) {
            Map<String, Object> options = new LinkedHashMap<>();
            options.put("type", 101);
            options.put("options", q[8].split("\\|"));
            accessories.add(options);
        }
        addAudio(accessories, q[10], host);
        json.put("accessories", accessories);
        int materialId = Integer.parseInt(q[6]);
        if (materialId != 0) {
            String[] m = materials.get(materialId);
            Map<String, Object> material = new LinkedHashMap<>();
            material.put("id", materialId);
            material.put("content", m[1]);
            List<Object> materialAccessories = new ArrayList<>();
            addAudio(materialAccessories, m[2], host);
            material.put("accessories", materialAccessories);
            json.put("material", material);
        }
        Map<String, Object> correct = new LinkedHashMap<>();
        if (type == BLANK_FILLING) {
            correct.put("type", BLANK_ANSWER);
            correct.put("blanks", q[9].split("\\|"));
        } else if (type == WRITING) {
            correct.put("type", WRITING_ANSWER);
            correct.put("answer", q[9]);
        } else {
            correct.put("type", CHOICE_ANSWER);
            correct.put("choice", q[9]);
        }
        json.put("correctAnswer", correct);
        return json;
    }

    /** An audio accessory from "media/file,seconds", with the file's address on this server. */
    private static void addAudio(List<Object> accessories, String audio, String host) {
        if (audio.isEmpty()) {
            return;
        }
        String[] parts = audio.split(",");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("type", 185);
        json.put("url", "http://" + host + "/" + parts[0]);
        json.put("duration", Integer.parseInt(parts[1]));
        accessories.add(json);
    }

    /** The user's exercise of the path's id in the path's course, or null after answering 404. */
    Record ownRecord(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return null;
        }
        Record record = record(userId, Integer.parseInt(AppServer.pathVar(ex, "id")));
        if (record == null || record.courseId != Integer.parseInt(AppServer.pathVar(ex, "courseId"))) {
            AppServer.json(ex, 404, AppServer.error("练习不存在"));
            return null;
        }
        return record;
    }

    String[] paper(int courseId, int paperId) {
        for (String[] paper : papers) {
            if (Integer.parseInt(paper[0]) == paperId && Integer.parseInt(paper[1]) == courseId) {
                return paper;
            }
        }
        return null;
    }

    private static int intParam(Map<String, String> form, String name, int defaultValue) {
        String value = form.get(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    /** A user's exercise: made, answered, then submitted and graded. */
    public static class Record {
        int id;
        int userId;
        int courseId;
        /** 0 practice, 1 paper. */
        int sheetType;
        int paperId;
        int keypointId;
        String name;
        /** Time allowed in seconds, 0 for none. */
        int time;
        long createdTime;
        long updatedTime;
        /** 0 while open. */
        long submittedTime;
        boolean submitted;
        /** A mock exam's sitting or a PK duel (JamData): kept out of the user's practice and its reports. */
        boolean jam;
        /** {name, question count} of a paper's chapters. */
        final List<Object[]> chapters = new ArrayList<>();
        final List<Item> items = new ArrayList<>();

        /** Seconds spent: the sum of the questions' times. */
        int elapsedTime() {
            int sum = 0;
            for (Item item : items) {
                sum += item.time;
            }
            return sum;
        }

        double fullScore() {
            double sum = 0;
            for (Item item : items) {
                sum += item.fullScore;
            }
            return sum;
        }

        /** The sum of the scores of the questions answered right. */
        double score() {
            double sum = 0;
            for (Item item : items) {
                sum += item.correct ? item.fullScore : 0;
            }
            return sum;
        }

        int correctCount() {
            int count = 0;
            for (Item item : items) {
                count += item.correct ? 1 : 0;
            }
            return count;
        }

        int questionCount() {
            return items.size();
        }
    }

    /** One question of an exercise with the user's answer and, once submitted, its grade. */
    public static class Item {
        int index;
        int questionId;
        int type;
        int difficulty;
        int keypointId;
        String keypointName;
        double fullScore;
        /** Seconds spent on it. */
        int time;
        boolean answered;
        boolean correct;
        /** As text once graded: choices "0,2", blanks "a|b", or the essay. */
        String answer;
        /** As in questions.tsv: choices "0,2", blanks "a|b". */
        String correctAnswer;
        /** The answer as the app sent it. */
        JsonObject answerJson;
    }
}
