/*
 * Part of the app-server stand-in (see AppServer): whether an account has a password, and the
 * clearing of a user's practice records behind that password; the account service's changes of
 * nickname, password and phone number, the user's mailing address, and the live-broadcast notices
 * of the user's phone number.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class AccountData {
    private final AppServer server;
    /** Each user's mailing address: {name, phone, address}. */
    private final Map<Integer, Map<String, String>> addresses = new ConcurrentHashMap<>();
    /** The phone numbers whose live-broadcast notices are on. */
    private final Set<String> broadcastPhones = ConcurrentHashMap.newKeySet();

    AccountData(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("/account/password", this::password);
        server.route("/user/data/clear", this::clear);
        server.route("/account/nick", this::nick);
        server.route("/account/password/reset", this::resetPassword);
        server.route("/account/password/verify", this::verifyPassword);
        server.route("/account/phone", this::phone);
        server.route("/user/address", this::address);
        server.route("/broadcast/{phone}", this::broadcast);
    }

    /** The row of accounts.tsv of the user: {phone, password, userId, nickname, quizId}. */
    private String[] account(int userId) {
        for (String[] account : server.accounts.values()) {
            if (Integer.parseInt(account[2]) == userId) {
                return account;
            }
        }
        throw new IllegalArgumentException("no account " + userId);
    }

    /** Answers the user's record after a change. */
    private void user(HttpExchange ex, int userId) throws IOException {
        AppServer.json(ex, 200, Collections.singletonMap("user", server.user(userId)));
    }

    /** POST /account/nick (nickname): stores the new nickname and answers the user; 400 when empty. */
    private void nick(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String nickname = AppServer.params(ex).getOrDefault("nickname", "").trim();
        if (nickname.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("请输入昵称"));
            return;
        }
        account(userId)[3] = nickname;
        user(ex, userId);
    }

    /**
     * POST /account/password/reset (oldPassword, password): stores the new password; 403 when the
     * account has a password and the old one is wrong, 400 for a new one under 6 characters.
     */
    private void resetPassword(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        Map<String, String> form = AppServer.params(ex);
        String[] account = account(userId);
        if (!account[1].isEmpty() && !account[1].equals(form.get("oldPassword"))) {
            AppServer.json(ex, 403, AppServer.error("原密码错误"));
        } else if (form.getOrDefault("password", "").length() < 6) {
            AppServer.json(ex, 400, AppServer.error("密码至少6位"));
        } else {
            account[1] = form.get("password");
            AppServer.json(ex, 200, new HashMap<String, Object>());
        }
    }

    /** POST /account/password/verify (password): 403 when it is not the account's password. */
    private void verifyPassword(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        if (!account(userId)[1].equals(AppServer.params(ex).get("password"))) {
            AppServer.json(ex, 403, AppServer.error("密码错误"));
            return;
        }
        AppServer.json(ex, 200, new HashMap<String, Object>());
    }

    /**
     * POST /account/phone (phone): the account signs in with the new number from now on; answers
     * the user. 400 for a number that is not 11 digits starting with 1, 409 for one in use.
     */
    private void phone(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String phone = AppServer.params(ex).getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            AppServer.json(ex, 400, AppServer.error("手机号格式不正确"));
        } else if (server.accounts.containsKey(phone)) {
            AppServer.json(ex, 409, AppServer.error("该手机号已被使用"));
        } else {
            String[] account = account(userId);
            server.accounts.remove(account[0]);
            account[0] = phone;
            server.accounts.put(phone, account);
            user(ex, userId);
        }
    }

    /**
     * GET /user/address: the user's mailing address {name, phone, address}, {} before one is
     * given; POST (name, phone, address) stores it, 400 when a part is missing.
     */
    private void address(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = AppServer.params(ex);
            Map<String, String> address = new LinkedHashMap<>();
            for (String part : new String[]{"name", "phone", "address"}) {
                if (form.getOrDefault(part, "").trim().isEmpty()) {
                    AppServer.json(ex, 400, AppServer.error("请填写完整的收货地址"));
                    return;
                }
                address.put(part, form.get(part).trim());
            }
            addresses.put(userId, address);
        }
        AppServer.json(ex, 200, addresses.getOrDefault(userId, Collections.<String, String>emptyMap()));
    }

    /**
     * GET /broadcast/{phone}: {"phone", "on"}, whether the number's live-broadcast notices are on
     * (off until turned on); POST (on) turns them on or off. 403 for a number not the user's.
     */
    private void broadcast(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String phone = AppServer.pathVar(ex, "phone");
        if (!phone.equals(account(userId)[0])) {
            AppServer.json(ex, 403, AppServer.error("不是你的手机号"));
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            if (Boolean.parseBoolean(AppServer.params(ex).get("on"))) {
                broadcastPhones.add(phone);
            } else {
                broadcastPhones.remove(phone);
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("phone", phone);
        json.put("on", broadcastPhones.contains(phone));
        AppServer.json(ex, 200, json);
    }

    /** GET /account/password: {"hasPassword": ...} for the signed-in account. */
    private void password(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        AppServer.json(ex, 200, Collections.singletonMap("hasPassword", !server.passwordOf(userId).isEmpty()));
    }

    /**
     * POST /user/data/clear (password): removes the user's exercises and collected questions;
     * 400 without a password, 403 for a wrong one.
     */
    private void clear(HttpExchange ex) throws IOException {
        Integer userId = server.requireUser(ex);
        if (userId == null) {
            return;
        }
        String password = AppServer.params(ex).getOrDefault("password", "");
        if (password.isEmpty()) {
            AppServer.json(ex, 400, AppServer.error("请输入密码"));
            return;
        }
        if (!password.equals(server.passwordOf(userId))) {
            AppServer.json(ex, 403, AppServer.error("密码错误"));
            return;
        }
        server.exerciseData().clearUser(userId);
        AppServer.json(ex, 200, new HashMap<String, Object>());
    }
}
