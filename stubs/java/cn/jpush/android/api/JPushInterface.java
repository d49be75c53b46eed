// Stand-in for JPush's JPushInterface: keeps the alias set for this device and answers success (0) at once.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static String alias;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, tags);
	}

	/** The alias last set. */
	public static String getAlias() {
		return alias;
	}
}
