/*
 * Part of the app-server stand-in (see AppServer): the settings screens' endpoints, the images
 * uploaded for a feedback or a note (served back) and the feedback itself, kept in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class SettingsData {
    private final AppServer server;
    private final AtomicInteger nextImageId = new AtomicInteger(1);
    /** The uploaded images' bytes by id, and who uploaded each. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, Integer> imageOwners = new ConcurrentHashMap<>();
    /** Each user's feedback: content, image ids, contact. */
    private final Map<Integer, List<Map<String, Object>>> feedback = new ConcurrentHashMap<>();

    SettingsData(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("/upload/images", this::uploadImage);
        server.route("/courses/{courseId}/images", this::uploadImage);
        server.route("/courses/{courseId}/images/{imageId}", this::image);
        server.route("/upload/images/{imageId}", this::image);
        server.route("/feedback", this::submitFeedback);
    }

    // ---- endpoints

    /**
     * POST /upload/images, or /courses/{courseId}/images for notes (multipart, one image):
     * {"imageId": "..."}; 400 without an image.
     */
    private void uploadImage(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        byte[] image = firstPart(ex);
        if (image == null || image.length == 0) {
            AppServer.json(ex, 400, AppServer.error("没有图片"));
            return;
        }
        String id = String.valueOf(nextImageId.getAndIncrement());
        images.put(id, image);
        imageOwners.put(id, userId);
        AppServer.json(ex, 200, Collections.singletonMap("imageId", id));
    }

    /** GET /upload/images/{imageId}[?width=] or /courses/{courseId}/images/{imageId}: an uploaded picture; 404 when unknown. */
    private void image(HttpExchange ex) throws IOException {
        byte[] image = images.get(AppServer.pathVar(ex, "imageId"));
        if (image == null) {
            AppServer.json(ex, 404, AppServer.error("图片不存在"));
            return;
        }
        AppServer.send(ex, 200, "application/octet-stream", image);
    }

    /**
     * POST /feedback (content, imageIds comma-joined, contact): 400 for an empty text, one over
     * 500 characters, or an image id the user did not upload.
     */
    private void submitFeedback(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> form = AppServer.params(ex);
        String content = form.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("反馈内容不能为空"));
            return;
        }
        if (content.length() > 500) {
            AppServer.json(ex, 400, AppServer.error("反馈内容太长"));
            return;
        }
        String ids = form.getOrDefault("imageIds", "");
        List<String> imageIds = ids.isEmpty() ? new ArrayList<>() : Arrays.asList(ids.split(","));
        for (String id : imageIds) {
            if (!userId.equals(imageOwners.get(id))) {
                AppServer.json(ex, 400, AppServer.error("图片不存在"));
                return;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("content", content);
        item.put("imageIds", imageIds);
        item.put("contact", form.getOrDefault("contact", ""));
        feedback.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(item);
        AppServer.json(ex, 200, new LinkedHashMap<String, Object>());
    }

    /** The content of the first part of a multipart body, or null. */
    static byte[] firstPart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("\r\n--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        }
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int end = start < 0 ? -1 : indexOf(body, boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
