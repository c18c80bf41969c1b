/*
 * Part of the app-server stand-in (see AppServer): offline lectures' check-in, seeded from
 * xianxia_checkins.tsv (the check-in window in hours from the server's start, the address, the
 * shuttle bus and the staff's phone). A user registered for a bought offline lecture shows a QR
 * code, new at each request; the check-in desk scans it (scan) while it is the latest one, which
 * checks the user in and gives the next seat on the bus.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class XianxiaData {
    private static final long HOUR = 3600_000L;

    private final AppServer server;
    private final EpisodeData episodeData;
    private final List<String[]> checkins;
    private final long start = System.currentTimeMillis();
    /** The QR code each user was shown last, by "userId_lectureId". */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The seat each checked-in user got, by "userId_lectureId". */
    private final Map<String, Integer> seats = new ConcurrentHashMap<>();

    XianxiaData(AppServer server, EpisodeData episodeData) {
        this.server = server;
        this.episodeData = episodeData;
        checkins = AppServer.table(server, "xianxia_checkins.tsv");
    }

    void register() {
        server.route("/{kePrefix}/lectures/{id}/offline_info", this::offlineInfo);
        server.route("/{kePrefix}/lectures/{id}/register_info", this::registerInfo);
        server.route("/register/positions/{id}/users/{kePrefix}/qrcode", this::qrCode);
        server.route("/register/positions/{id}/users/{kePrefix}/result", this::result);
    }

    // ---- the check-in desk

    /** The code of the QR the user was shown last for the lecture, or null. */
    public String shownCode(int userId, long lectureId) {
        return codes.get(userId + "_" + lectureId);
    }

    /** Scans a QR code: true when it is the latest one shown, which checks its user in. */
    public synchronized boolean scan(String code) {
        for (Map.Entry<String, String> entry : codes.entrySet()) {
            if (entry.getValue().equals(code)) {
                String lecture = entry.getKey().substring(entry.getKey().indexOf('_') + 1);
                int taken = 0;
                for (String key : seats.keySet()) {
                    taken += key.endsWith("_" + lecture) ? 1 : 0;
                }
                seats.putIfAbsent(entry.getKey(), taken + 1);
                codes.remove(entry.getKey());
                return true;
            }
        }
        return false;
    }

    // ---- endpoints

    /**
     * GET /{kePrefix}/lectures/{id}/offline_info: the lecture's check-in {registerStatus (1 checked
     * in, 0 open to the registered user now, -1 not), registerStartTime, registerEndTime,
     * registerAddress}; 401 without a session, 404 for a lecture without check-in, 403 unless bought.
     */
    private void offlineInfo(HttpExchange ex) throws IOException {
        String[] row = checkin(ex);
        if (row == null) {
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("registerStatus", status(server.userOf(ex), row));
        body.put("registerStartTime", start + Long.parseLong(row[1]) * HOUR);
        body.put("registerEndTime", start + Long.parseLong(row[2]) * HOUR);
        body.put("registerAddress", row[3]);
        AppServer.json(ex, 200, body);
    }

    /** GET /register/positions/{lectureId}/users/{kePrefix}/qrcode: {imageData: a new QR code as base64 PNG}; 403 unless open. */
    private void qrCode(HttpExchange ex) throws IOException {
        String[] row = checkin(ex);
        if (row == null) {
            return;
        }
        int userId = server.userOf(ex);
        if (status(userId, row) != 0) {
            AppServer.json(ex, 403, AppServer.error("现在不能签到"));
            return;
        }
        String code = "checkin:" + row[0] + ":" + UUID.randomUUID();
        codes.put(userId + "_" + row[0], code);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("imageData", Base64.getEncoder().encodeToString(png(code)));
        AppServer.json(ex, 200, body);
    }

    /**
     * GET /register/positions/{lectureId}/users/{kePrefix}/result: {enrolled: true} once checked in;
     * while not, 404 with code -1 (ask again); 403 when check-in is not open.
     */
    private void result(HttpExchange ex) throws IOException {
        String[] row = checkin(ex);
        if (row == null) {
            return;
        }
        int status = status(server.userOf(ex), row);
        if (status == 1) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("enrolled", true);
            AppServer.json(ex, 200, body);
        } else if (status == 0) {
            Map<String, Object> body = AppServer.error("还没有签到");
            body.put("code", -1);
            AppServer.json(ex, 404, body);
        } else {
            AppServer.json(ex, 403, AppServer.error("现在不能签到"));
        }
    }

    /**
     * GET /{kePrefix}/lectures/{id}/register_info: the bus and seat of the user's check-in
     * {shuttleBusNumber, shuttleBusLicenseNumber, shuttleBusSeatNumber, academicStaffPhone}; 404
     * before check-in.
     */
    private void registerInfo(HttpExchange ex) throws IOException {
        String[] row = checkin(ex);
        if (row == null) {
            return;
        }
        Integer seat = seats.get(server.userOf(ex) + "_" + row[0]);
        if (seat == null) {
            AppServer.json(ex, 404, AppServer.error("签到后才有班车座位"));
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("shuttleBusNumber", Integer.parseInt(row[4]));
        body.put("shuttleBusLicenseNumber", row[5]);
        body.put("shuttleBusSeatNumber", seat);
        body.put("academicStaffPhone", row[6]);
        AppServer.json(ex, 200, body);
    }

    /** The lecture's check-in row for a user who bought it; else answers 401, 404 or 403 and gives null. */
    private String[] checkin(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return null;
        }
        String[] row = EpisodeData.rowOf(checkins, AppServer.pathVar(ex, "id"));
        if (row == null) {
            AppServer.json(ex, 404, AppServer.error("这门课没有线下签到"));
            return null;
        }
        if (!episodeData.isPaid(userId, Long.parseLong(row[0]))) {
            AppServer.json(ex, 403, AppServer.error("购买课程后才能签到"));
            return null;
        }
        return row;
    }

    private int status(int userId, String[] row) {
        long now = System.currentTimeMillis();
        if (seats.containsKey(userId + "_" + row[0])) {
            return 1;
        }
        boolean open = now >= start + Long.parseLong(row[1]) * HOUR && now <= start + Long.parseLong(row[2]) * HOUR;
        return open && episodeData.enrolled.test(userId, Long.parseLong(row[0])) ? 0 : -1;
    }

    private static byte[] png(String code) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }
}
