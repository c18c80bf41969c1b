/*
 * Part of the app-server stand-in (see AppServer): the question list of an essay category, from
 * essay_questions.tsv (each question practised on a sheet, a paper of papers.tsv) and
 * essay_categories.tsv, with the user's latest exercise of each sheet from ExerciseData.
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

class EssayQuestionData {
    private final AppServer server;
    private final List<String[]> questions;
    private final List<String[]> categories;

    EssayQuestionData(AppServer server) {
        this.server = server;
        questions = AppServer.table(server, "essay_questions.tsv");
        categories = AppServer.table(server, "essay_categories.tsv");
    }

    void register() {
        server.route("/{prefix}/questions", this::questions);
    }

    /**
     * GET /{prefix}/questions?questionType=&toPage=&pageSize=: a page (from 0) of the questions of
     * a category and its sub-categories, as {list: [...]}: text, source, sheet, how many users
     * handed in the sheet, and the user's latest exercise of it (status 1 handed in, 0 open).
     */
    private void questions(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String prefix = AppServer.pathVar(ex, "prefix");
        Map<String, String> params = AppServer.params(ex);
        String type = params.getOrDefault("questionType", "0");
        int page = Integer.parseInt(params.getOrDefault("toPage", "0"));
        int pageSize = Integer.parseInt(params.getOrDefault("pageSize", "20"));
        List<Object> matched = new ArrayList<>();
        for (String[] row : questions) {
            if (row[0].isEmpty() || !row[1].equals(prefix) || !(row[2].equals(type) || type.equals(parentType(row[2])))) {
                continue;
            }
            matched.add(item(userId, row));
        }
        List<Object> list = new ArrayList<>();
        for (int i = page * pageSize; i >= 0 && i < matched.size() && i < (page + 1) * pageSize; i++) {
            list.add(matched.get(i));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", list);
        AppServer.json(ex, 200, body);
    }

    private String parentType(String type) {
        for (String[] row : categories) {
            if (row[0].equals(type)) {
                return row[1];
            }
        }
        return null;
    }

    private Map<String, Object> item(int userId, String[] row) {
        int questionId = Integer.parseInt(row[0]);
        int sheetId = Integer.parseInt(row[4]);
        String[] question = server.exerciseData().questionRow(questionId);
        int courseId = Integer.parseInt(question[1]);
        Set<Integer> handedIn = new HashSet<>();
        for (ExerciseData.Record record : server.exerciseData().submittedAll(courseId)) {
            if (record.paperId == sheetId) {
                handedIn.add(record.userId);
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("questionId", questionId);
        item.put("content", question[7]);
        item.put("source", row[3]);
        item.put("sheetId", sheetId);
        item.put("sheetMeta", java.util.Collections.singletonMap("exerciseCount", handedIn.size()));
        item.put("video", Boolean.parseBoolean(row[5]));
        for (ExerciseData.Record record : server.exerciseData().records(userId, courseId)) {
            if (record.paperId == sheetId) {
                item.put("exerciseId", record.id);
                item.put("status", record.submitted ? 1 : 0);
            }
        }
        return item;
    }
}
