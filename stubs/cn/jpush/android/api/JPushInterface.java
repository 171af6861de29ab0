// Stand-in for the JPush push SDK entry point (cn.jpush.android.api.JPushInterface): records what it is given, delivers nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * Push service stand-in. There is no push server here: the calls only record what the app
 * passes in (readable from the public fields). The first {@link #init(Context)} makes a
 * registration id of the stand-in's own; no message or callback is delivered.
 */
public class JPushInterface {

    /** The value last given to {@link #setDebugMode(boolean)}. */
    public static boolean debugMode;
    /** True once {@link #init(Context)} was called. */
    public static boolean initialized;
    /** The tags last given to {@link #setTags}. */
    public static Set<String> tags = new HashSet<String>();
    /** The registration id, "" until {@link #init(Context)} has run. */
    private static String registrationId = "";
    /** Push is never stopped by the stand-in; {@link #resumePush(Context)} clears it. */
    public static boolean stopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        if (registrationId.isEmpty()) {
            registrationId = Long.toHexString(new SecureRandom().nextLong());
        }
    }

    /** Records the tags; the callback is not called (nothing is sent anywhere). */
    public static void setTags(Context context, Set<String> tagSet, TagAliasCallback callback) {
        tags = new HashSet<String>(tagSet);
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** The id made by init, or "" before it (as the real SDK answers before registering). */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
