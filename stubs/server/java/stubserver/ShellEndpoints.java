// Stand-in for the app's own server (its real one can't be had): the main shell's update check and push id upload.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * MainActivity's requests: the update check on table "app_versions" (data/app_versions.json)
 * and the push registration id, kept per device in table "registrations". The APK of a newer
 * release is made on the first check that offers it and served at /img/ like an uploaded file.
 */
final class ShellEndpoints {

    /** The update check's "up to date" and "first check from this device" codes (UpdateHandler). */
    static final String NOT_NEEDED = "1000101";
    static final String NEW_USER = "1000103";

    private ShellEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/update_apk", ShellEndpoints::update);
        server.register("/show_registrationid", ShellEndpoints::registrationId);
    }

    /**
     * CommonRequest {base.clientVer, base.deviceId}: UpdateResp {downloadUrl, upgradeDesc, type}
     * of the newest release when it is newer than clientVer (type 2 when any newer release is
     * forced); else code 1000103 on a device's first check, 1000101 after.
     */
    static JsonObject update(JsonObject request) {
        JsonObject base = NewsEndpoints.base(request);
        String clientVer = str(base, "clientVer");
        JsonObject newest = null;
        long type = 1;
        for (JsonObject row : Store.table("app_versions")) {
            if (compare(str(row, "versionName"), clientVer) > 0) {
                type = Math.max(type, num(row, "type", 1));
                if (newest == null || compare(str(row, "versionName"), str(newest, "versionName")) > 0) {
                    newest = row;
                }
            }
        }
        if (newest == null) {
            String deviceId = str(base, "deviceId");
            if (Store.find("update_checks", "deviceId", deviceId) == null) {
                JsonObject check = new JsonObject();
                check.addProperty("deviceId", deviceId);
                check.addProperty("time", CommentEndpoints.now());
                Store.table("update_checks").add(check);
                return error(NEW_USER, "欢迎使用");
            }
            return error(NOT_NEEDED, "已是最新版本");
        }
        if (str(newest, "file").isEmpty()) {
            newest.addProperty("file", Store.putUpload("release.apk", apk(str(newest, "versionName"))));
        }
        JsonObject data = new JsonObject();
        data.addProperty("downloadUrl", Store.IMG_BASE + str(newest, "file"));
        data.addProperty("upgradeDesc", str(newest, "upgradeDesc"));
        data.addProperty("type", type);
        return ok(data, "发现新版本" + str(newest, "versionName"));
    }

    /** JpushRegistrationIdReq {registrationId}: CommonResponse; the device's id (and user) is kept. */
    static JsonObject registrationId(JsonObject request) {
        String id = str(param(request), "registrationId");
        if (id.isEmpty()) {
            return error("缺少registrationId");
        }
        JsonObject base = NewsEndpoints.base(request);
        JsonObject row = Store.find("registrations", "deviceId", str(base, "deviceId"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("deviceId", str(base, "deviceId"));
            Store.table("registrations").add(row);
        }
        row.addProperty("registrationId", id);
        row.addProperty("userId", str(base, "uid"));
        row.addProperty("time", CommentEndpoints.now());
        return ok(null);
    }

    /** Compares version names part by part as numbers ("1.10" > "1.9"; a missing part is 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? part(x[i]) : 0;
            long q = i < y.length ? part(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long part(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The stand-in APK of a release: 64 KB of text naming it (enough for a few progress steps). */
    private static byte[] apk(String versionName) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 64 * 1024) {
            sb.append("stand-in APK of release ").append(versionName).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
