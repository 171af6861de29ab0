// Stand-in for the app's own server (its real one can't be had): account endpoints.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * SMS code, register, login, password reset and third-party sign-in on table "users"
 * (data/users.json). A user row holds the fields of the app's {@code bean.my.UserBean} and
 * {@code phone} (a third-party user: {@code platType} and {@code platUid} instead); its password
 * is either {@code pwd}, the MD5 hex the app sends, or, in the seed file, {@code password} in
 * plain text.
 */
final class UserEndpoints {

    /** The JSON names of {@code com.eltetor.bean.my.UserBean} (its {@code uncd} is left out). */
    static final String[] USER_FIELDS = {"userId", "userName", "faceImg", "sex", "experience",
            "personalSignature", "birthday", "cityCode", "orderUrl", "followerService", "servicePFollower"};

    private static final Random random = new SecureRandom();

    private UserEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_validcode", UserEndpoints::sendCode);
        server.register("/regisiter", UserEndpoints::register);
        server.register("/login", UserEndpoints::login);
        server.register("/reset_pwd", UserEndpoints::resetPwd);
        server.register("/third_plat_login", UserEndpoints::thirdPlatLogin);
    }

    /** GetAuthCodeReq {phone, type}: a new 6-digit code for the phone, "sent" on stdout. */
    static JsonObject sendCode(JsonObject request) {
        String phone = str(param(request), "phone");
        if (phone.isEmpty()) {
            return error("请输入手机号码");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        Store.putCode(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null, "验证码已发送");
    }

    /** RegisterReq {phone, pwd (MD5), validCode, type (role), code, recomPhone}: LoginResp. */
    static JsonObject register(JsonObject request) {
        JsonObject p = param(request);
        String phone = str(p, "phone");
        String pwd = str(p, "pwd");
        String validCode = str(p, "validCode");
        if (phone.isEmpty()) {
            return error("请输入手机号码");
        }
        if (Store.find("users", "phone", phone) != null) {
            return error("该手机号已注册");
        }
        if (Store.lastCode(phone) == null) {
            return error("请先获取验证码");
        }
        if (!Store.lastCode(phone).equals(validCode)) {
            return error("验证码错误");
        }
        if (pwd.isEmpty()) {
            return error("请输入密码");
        }
        String id = Store.nextId("users", "userId");
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("phone", phone);
        user.addProperty("pwd", pwd.toLowerCase());
        user.addProperty("userName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("faceImg", Store.img("face-" + id));
        user.addProperty("sex", "1");
        user.addProperty("experience", "0");
        user.addProperty("personalSignature", "");
        user.addProperty("birthday", "");
        user.addProperty("cityCode", "");
        user.addProperty("orderUrl", "");
        user.addProperty("followerService", "0");
        user.addProperty("servicePFollower", "0");
        user.addProperty("role", num(p, "type", 1));
        user.addProperty("recomPhone", str(p, "recomPhone"));
        Store.table("users").add(user);
        Store.dropCode(phone);
        return ok(userBean(user), "注册成功");
    }

    /** LoginReq {loginName (phone), pwd (MD5)}: LoginResp. */
    static JsonObject login(JsonObject request) {
        JsonObject p = param(request);
        JsonObject user = Store.find("users", "phone", str(p, "loginName"));
        if (user == null) {
            return error("用户不存在");
        }
        if (!pwdOf(user).equalsIgnoreCase(str(p, "pwd"))) {
            return error("密码错误");
        }
        return ok(userBean(user), "登录成功");
    }

    /** FindPwdReq {phone, newPwd (MD5), validCode}: the registered phone's password becomes newPwd. */
    static JsonObject resetPwd(JsonObject request) {
        JsonObject p = param(request);
        String phone = str(p, "phone");
        String newPwd = str(p, "newPwd");
        JsonObject user = phone.isEmpty() ? null : Store.find("users", "phone", phone);
        if (user == null) {
            return error("该手机号未注册");
        }
        if (Store.lastCode(phone) == null) {
            return error("请先获取验证码");
        }
        if (!Store.lastCode(phone).equals(str(p, "validCode"))) {
            return error("验证码错误");
        }
        if (newPwd.isEmpty()) {
            return error("请输入密码");
        }
        user.addProperty("pwd", newPwd.toLowerCase());
        Store.dropCode(phone);
        return ok(null, "密码重置成功");
    }

    /**
     * ThirdPlatLoginReq {type (0 Weibo, 1 WeChat, 2 QQ), token, uid}: LoginResp of the user that
     * platform uid belongs to (fields platType, platUid), created on its first sign-in.
     */
    static JsonObject thirdPlatLogin(JsonObject request) {
        JsonObject p = param(request);
        final String type = str(p, "type");
        final String uid = str(p, "uid");
        if (uid.isEmpty()) {
            return error("授权失败");
        }
        List<JsonObject> found = Store.where("users",
                u -> type.equals(str(u, "platType")) && uid.equals(str(u, "platUid")));
        if (!found.isEmpty()) {
            return ok(userBean(found.get(0)), "登录成功");
        }
        String id = Store.nextId("users", "userId");
        String[] names = {"微博用户", "微信用户", "QQ用户"};
        int t = (int) num(p, "type", 0);
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("platType", type);
        user.addProperty("platUid", uid);
        user.addProperty("userName", (t >= 0 && t < names.length ? names[t] : "用户") + id);
        user.addProperty("faceImg", Store.img("face-" + id));
        user.addProperty("sex", "1");
        user.addProperty("experience", "0");
        user.addProperty("role", 1);
        Store.table("users").add(user);
        return ok(userBean(user), "登录成功");
    }

    /** The row as the app's UserBean JSON (no phone, no password). */
    static JsonObject userBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String f : USER_FIELDS) {
            bean.addProperty(f, str(user, f));
        }
        bean.addProperty("role", num(user, "role", 1));
        return bean;
    }

    /** The MD5 hex of the user's password, as the app sends it. */
    static String pwdOf(JsonObject user) {
        return user.has("pwd") ? str(user, "pwd") : md5(str(user, "password"));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
