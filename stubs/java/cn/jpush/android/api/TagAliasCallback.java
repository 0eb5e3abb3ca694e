/*
 * Stand-in for the JPush SDK (a push service whose cloud can't be had here): the callback of
 * setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
