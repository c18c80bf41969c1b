/*
 * Part of the app-server stand-in (see AppServer): the users' notes on questions (text and
 * uploaded images), kept in SolutionData's note store so that the solutions carry them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class NoteData {
    /** The longest text of a note. */
    static final int MAX_CONTENT = 500;

    private final AppServer server;
    private final AtomicInteger nextId = new AtomicInteger(10000);

    NoteData(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("/courses/{courseId}/notes", this::notes);
        server.route("/courses/{courseId}/notes/{noteId}", this::update);
        server.route("/courses/{courseId}/notes/{noteId}/delete", this::delete);
    }

    /**
     * GET /courses/{courseId}/notes?questionIds=1,2: the user's notes on those questions in order,
     * null for none. POST (form questionId, content, imageIds) adds the note of a question: 409 when
     * the question has one already, 400 for an empty note or a text over 500 characters.
     */
    private void notes(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        if (!"POST".equals(ex.getRequestMethod())) {
            List<JsonObject> list = new ArrayList<>();
            for (String id : params.getOrDefault("questionIds", "").split(",")) {
                if (!id.isEmpty()) {
                    list.add(server.solutionData().note(userId, Integer.parseInt(id)));
                }
            }
            AppServer.json(ex, 200, list);
            return;
        }
        int questionId = Integer.parseInt(params.getOrDefault("questionId", "0"));
        if (server.solutionData().note(userId, questionId) != null) {
            AppServer.json(ex, 409, AppServer.error("这道题已有笔记"));
            return;
        }
        JsonObject note = note(ex, params, nextId.getAndIncrement(), questionId);
        if (note != null) {
            server.solutionData().putNote(userId, note);
            AppServer.json(ex, 200, note);
        }
    }

    /** POST /courses/{courseId}/notes/{noteId} (form as for adding): replaces the user's note; 404 when not theirs. */
    private void update(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> params = AppServer.params(ex);
        JsonObject old = own(ex, userId, params);
        if (old == null) {
            return;
        }
        JsonObject note = note(ex, params, old.get("id").getAsInt(), old.get("questionId").getAsInt());
        if (note != null) {
            server.solutionData().putNote(userId, note);
            AppServer.json(ex, 200, note);
        }
    }

    /** POST /courses/{courseId}/notes/{noteId}/delete (form questionId): 404 when not the user's note. */
    private void delete(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        JsonObject old = own(ex, userId, AppServer.params(ex));
        if (old != null) {
            server.solutionData().removeNote(userId, old.get("questionId").getAsInt());
            AppServer.json(ex, 200, new JsonObject());
        }
    }

    /** The user's note of the form's question if it has the path's id; else answers 404 and null. */
    private JsonObject own(HttpExchange ex, int userId, Map<String, String> params) throws IOException {
        JsonObject note = server.solutionData().note(userId, Integer.parseInt(params.getOrDefault("questionId", "0")));
        if (note == null || !AppServer.pathVar(ex, "noteId").equals(note.get("id").getAsString())) {
            AppServer.json(ex, 404, AppServer.error("笔记不存在"));
            return null;
        }
        return note;
    }

    /** The note of the form, or null after answering 400 for an empty or too long one. */
    private static JsonObject note(HttpExchange ex, Map<String, String> params, int id, int questionId) throws IOException {
        String content = params.getOrDefault("content", "");
        JsonArray accessories = new JsonArray();
        for (String imageId : params.getOrDefault("imageIds", "").split(",")) {
            if (!imageId.isEmpty()) {
                JsonObject image = new JsonObject();
                image.addProperty("type", 1);
                image.addProperty("imageId", imageId);
                accessories.add(image);
            }
        }
        if (content.length() > MAX_CONTENT || (content.trim().isEmpty() && accessories.size() == 0)) {
            AppServer.json(ex, 400, AppServer.error(content.length() > MAX_CONTENT ? "笔记太长" : "笔记不能为空"));
            return null;
        }
        JsonObject note = new JsonObject();
        note.addProperty("id", id);
        note.addProperty("questionId", questionId);
        note.addProperty("content", content);
        note.add("accessories", accessories);
        return note;
    }
}
