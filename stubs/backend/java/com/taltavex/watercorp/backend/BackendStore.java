// Stands in for the water company's backend data: user accounts, SMS auth codes, system messages
// and the files it serves. Kept in memory, seeded from backend/config.json.
package com.taltavex.watercorp.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The backend's state. Every method is synchronized; a refused request throws {@link Refusal}
 * with the status and message the backend answers.
 */
class BackendStore {

    static final int STATUS_FAILED = 1;
    static final int STATUS_AUTHCODE = 2;
    static final int STATUS_TOKEN = 3;
    static final int STATUS_USER_EXISTS = 4;
    static final int STATUS_LOGIN = 5;

    static final String TYPE_REGISTER = "1";
    static final String TYPE_CHANGE_PHONE = "2";

    static final int PAGE_SIZE = 23;

    /** A request the backend can't meet. */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A user as the app's UserEntity reads it; the password hash is never sent. */
    static class User {
        String userid;
        String usernick;
        String usermobile;
        String userpic;
        String token;
        int loginType = 1;
        int qq;
        int weixin;
        int weibo;
        transient String password;
        /** Open ids of the bound third-party accounts, by type ("1" weixin, "2" qq, "3" weibo). */
        transient Map<String, String> openIds = new HashMap<>();
    }

    /** A system notice as the app's SystemMsgEntity reads it. */
    static class Message {
        int id;
        String title;
        String text;
        String publicTime;
        int isRead;

        Message copy(int read) {
            Message m = new Message();
            m.id = id;
            m.title = title;
            m.text = text;
            m.publicTime = publicTime;
            m.isRead = read;
            return m;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** Issued auth codes by type + ":" + mobile. */
    private final Map<String, String> authCodes = new HashMap<>();
    /** The last code texted to each mobile, as the phone's inbox would hold it. */
    private final Map<String, String> sms = new HashMap<>();
    /** Newest first. */
    private final List<Message> messages = new ArrayList<>();
    /** Read message ids by user id ("" for requests without a user). */
    private final Map<String, Set<Integer>> readIds = new HashMap<>();
    private int nextUserId = 10001;

    /** Seeds count system notices, one a day back from now, the newest with the highest id. */
    BackendStore(int count) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long now = System.currentTimeMillis();
        for (int id = count; id >= 1; id--) {
            Message m = new Message();
            m.id = id;
            m.title = "系统通知 " + id;
            m.text = "这是第 " + id + " 条系统通知：本月水费账单已生成，请及时缴纳。";
            m.publicTime = format.format(now - (count - id) * 24L * 3600 * 1000);
            m.isRead = 1;
            messages.add(m);
        }
    }

    /** Texts a new random 6-digit code for mobile and type; type 1 needs a new phone, 2 a known one. */
    synchronized void sendAuthCode(String mobile, String type) {
        if (isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
            throw new Refusal(STATUS_FAILED, "手机号码格式不正确");
        }
        if (TYPE_REGISTER.equals(type)) {
            if (usersByMobile.containsKey(mobile)) {
                throw new Refusal(STATUS_USER_EXISTS, "用户已存在");
            }
        } else if (TYPE_CHANGE_PHONE.equals(type)) {
            if (!usersByMobile.containsKey(mobile)) {
                throw new Refusal(STATUS_FAILED, "用户不存在");
            }
        } else {
            throw new Refusal(STATUS_FAILED, "验证码类型错误");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        authCodes.put(type + ":" + mobile, code);
        sms.put(mobile, code);
        System.out.println("[sms] " + mobile + ": " + code);
    }

    /** The last code texted to mobile, or null. */
    synchronized String lastSms(String mobile) {
        return sms.get(mobile);
    }

    /** Checks and uses up the code issued for mobile and type. */
    synchronized void useAuthCode(String mobile, String type, String code) {
        if (isEmpty(code)) {
            throw new Refusal(STATUS_AUTHCODE, "请输入验证码");
        }
        if (!code.equals(authCodes.get(type + ":" + mobile))) {
            throw new Refusal(STATUS_AUTHCODE, "验证码错误");
        }
        authCodes.remove(type + ":" + mobile);
    }

    /** Registers a new user with a code issued for type 1 and signs it in. */
    synchronized User register(String mobile, String code, String passwordMd5) {
        if (isEmpty(mobile)) {
            throw new Refusal(STATUS_FAILED, "请输入手机号");
        }
        if (usersByMobile.containsKey(mobile)) {
            throw new Refusal(STATUS_USER_EXISTS, "用户已存在");
        }
        if (isEmpty(passwordMd5)) {
            throw new Refusal(STATUS_FAILED, "请输入密码");
        }
        useAuthCode(mobile, TYPE_REGISTER, code);
        User user = new User();
        user.userid = String.valueOf(nextUserId++);
        user.usermobile = mobile;
        user.password = passwordMd5.toLowerCase(Locale.US);
        usersByMobile.put(mobile, user);
        return signIn(user);
    }

    /** Signs in by phone and password hash. */
    synchronized User login(String mobile, String passwordMd5) {
        User user = mobile == null ? null : usersByMobile.get(mobile);
        if (user == null) {
            throw new Refusal(STATUS_LOGIN, "用户不存在");
        }
        if (passwordMd5 == null || !user.password.equals(passwordMd5.toLowerCase(Locale.US))) {
            throw new Refusal(STATUS_LOGIN, "密码错误");
        }
        return signIn(user);
    }

    /** Gives the user a new token; earlier tokens stay valid. */
    private User signIn(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        return user;
    }

    /** The user the token belongs to. */
    synchronized User user(String token) {
        if (isEmpty(token)) {
            throw new Refusal(STATUS_TOKEN, "请先登录");
        }
        User user = usersByToken.get(token);
        if (user == null) {
            throw new Refusal(STATUS_TOKEN, "登录已失效，请重新登录");
        }
        return user;
    }

    synchronized void updateNick(String token, String nick) {
        if (isEmpty(nick)) {
            throw new Refusal(STATUS_FAILED, "请输入昵称");
        }
        user(token).usernick = nick;
    }

    synchronized void updatePic(String token, String url) {
        user(token).userpic = url;
    }

    /** Moves the user to a new mobile, with a code issued for type 1 to that mobile. */
    synchronized void updateMobile(String token, String mobile, String code) {
        User user = user(token);
        if (isEmpty(mobile)) {
            throw new Refusal(STATUS_FAILED, "请输入手机号");
        }
        if (usersByMobile.containsKey(mobile)) {
            throw new Refusal(STATUS_USER_EXISTS, "用户已存在");
        }
        useAuthCode(mobile, TYPE_REGISTER, code);
        if (user.usermobile != null) {
            usersByMobile.remove(user.usermobile);
        }
        user.usermobile = mobile;
        usersByMobile.put(mobile, user);
    }

    /** Binds the third-party account of type ("1" weixin, "2" qq, "3" weibo) to the user. */
    synchronized void bind(String token, String type, String openId) {
        User user = user(token);
        if (isEmpty(openId)) {
            throw new Refusal(STATUS_FAILED, "授权失败");
        }
        for (User other : usersByMobile.values()) {
            if (other != user && openId.equals(other.openIds.get(type))) {
                throw new Refusal(STATUS_FAILED, "该账号已绑定其他用户");
            }
        }
        setBound(user, type, 1);
        user.openIds.put(type, openId);
    }

    /** Unbinds the third-party account of type ("1" weixin, "2" qq, "3" weibo). */
    synchronized void unbind(String token, String type) {
        User user = user(token);
        setBound(user, type, 0);
        user.openIds.remove(type);
    }

    private void setBound(User user, String type, int value) {
        if ("1".equals(type)) {
            user.weixin = value;
        } else if ("2".equals(type)) {
            user.qq = value;
        } else if ("3".equals(type)) {
            user.weibo = value;
        } else {
            throw new Refusal(STATUS_FAILED, "账号类型错误");
        }
    }

    /** One page (from 1) of system notices, each marked read (0) or unread (1) for the reader. */
    synchronized List<Message> messages(String readerId, int page) {
        if (page < 1) {
            throw new Refusal(STATUS_FAILED, "页码错误");
        }
        Set<Integer> read = readIds.get(readerId);
        List<Message> result = new ArrayList<>();
        // The setting watercorp.pagesize changes the page size. The default is above the 22 items
        // past which the app's list pages on.
        int size = Integer.getInteger("watercorp.pagesize", PAGE_SIZE);
        for (int i = (page - 1) * size; i < Math.min(page * size, messages.size()); i++) {
            Message m = messages.get(i);
            result.add(m.copy(read != null && read.contains(m.id) ? 0 : m.isRead));
        }
        return result;
    }

    synchronized void markRead(String readerId, int id) {
        for (Message m : messages) {
            if (m.id == id) {
                Set<Integer> read = readIds.get(readerId);
                if (read == null) {
                    read = new HashSet<>();
                    readIds.put(readerId, read);
                }
                read.add(id);
                return;
            }
        }
        throw new Refusal(STATUS_FAILED, "消息不存在");
    }

    /** The reader of a request: its user when it has a known token, else everyone (""). */
    synchronized String readerId(JsonObject para) {
        String token = BackendServer.str(para, "token");
        User user = token == null ? null : usersByToken.get(token);
        return user == null ? "" : user.userid;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
