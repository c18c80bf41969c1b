/*
 * Part of the app-server stand-in (see AppServer): users' avatars (avatars.tsv, images under
 * data/images, and those the users upload) and the count of a user's unread notifications.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ProfileData {
    private final AppServer server;
    private final Path images;
    /** Each user's avatar file, by user id. */
    private final Map<String, String> avatars = new ConcurrentHashMap<>();
    /** The avatars the users uploaded, by user id; they take the place of the seeded ones. */
    private final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();
    /** Each user's notifications, read or not (none unless a test's own call adds one). */
    private final Map<Integer, List<Notification>> notifications = new ConcurrentHashMap<>();

    ProfileData(AppServer server, Path data) {
        this.server = server;
        this.images = data.resolve("images");
        for (String[] row : AppServer.table(server, "avatars.tsv")) {
            avatars.put(row[0], row[1]);
        }
    }

    void register() {
        server.route("/users/{id}/avatar", this::avatar);
        server.route("/moment/notifications/unread_count", this::unreadCount);
    }

    /** Gives a user a new, unread notification. */
    void addNotification(int userId, String text) {
        notifications.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(new Notification(text));
    }

    // ---- endpoints

    /**
     * GET /users/{id}/avatar: the user's avatar image; 404 when they have none. POST (multipart,
     * one image) stores the signed-in user's own new avatar: 403 for another user's, 400 without
     * an image.
     */
    private void avatar(HttpExchange ex) throws IOException {
        String id = AppServer.pathVar(ex, "id");
        if ("POST".equals(ex.getRequestMethod())) {
            Integer userId = server.requireUser(ex);
            if (userId == null) {
                return;
            }
            byte[] image = SettingsData.firstPart(ex);
            if (!id.equals(String.valueOf(userId))) {
                AppServer.json(ex, 403, AppServer.error("只能修改自己的头像"));
            } else if (image == null || image.length == 0) {
                AppServer.json(ex, 400, AppServer.error("没有图片"));
            } else {
                uploaded.put(id, image);
                AppServer.json(ex, 200, Collections.singletonMap("imageId", id));
            }
            return;
        }
        String file = avatars.get(id);
        byte[] bytes = uploaded.get(id);
        if (bytes == null && (file == null || !Files.isRegularFile(images.resolve(file)))) {
            AppServer.json(ex, 404, AppServer.error("没有头像"));
            return;
        }
        if (bytes == null) {
            bytes = Files.readAllBytes(images.resolve(file));
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * GET /moment/notifications/unread_count: {"count": n} of the signed-in user's unread
     * notifications, the community's among them.
     */

    private void unreadCount(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        int count = server.communityData().unreadCount(userId);
        for (Notification notification : notifications.getOrDefault(userId, Collections.emptyList())) {

            if (!notification.read) {
                count++;
            }
        }
        AppServer.json(ex, 200, Collections.singletonMap("count", count));
    }

    private static final class Notification {
        final String text;
        volatile boolean read;

        Notification(String text) {
            this.text = text;
        }
    }
}
