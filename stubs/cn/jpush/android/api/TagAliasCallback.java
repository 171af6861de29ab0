// Stand-in for the JPush push SDK's tag/alias result callback (cn.jpush.android.api.TagAliasCallback).
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of a tag or alias call. The stand-in {@link JPushInterface} never calls it.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
