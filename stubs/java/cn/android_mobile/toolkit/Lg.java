// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.toolkit;

import android.util.Log;

public class Lg {
	public static boolean DEBUG = true;

	public static void print(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
