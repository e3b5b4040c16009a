// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.toolkit;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps values across restarts of the app: one serialized file a key in the app's files folder.
 * BaseApplication sets the folder; saving null removes the key.
 */
public class CacheUtil {
	private static File dir;

	public static void init(Context context) {
		dir = new File(context.getFilesDir(), "cache");
		dir.mkdirs();
	}

	public static void saveObject(String key, Object value) {
		File file = new File(dir, key);
		if (value == null) {
			file.delete();
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(value);
		} catch (Exception e) {
			Lg.print("CacheUtil", key + ": " + e);
		}
	}

	public static Object getObject(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			Lg.print("CacheUtil", key + ": " + e);
			return null;
		}
	}

	public static void saveBoolean(String key, boolean value) {
		saveObject(key, value);
	}

	/** False for a key never saved. */
	public static boolean getBoolean(String key) {
		return Boolean.TRUE.equals(getObject(key));
	}

	public static void saveInteger(String key, int value) {
		saveObject(key, value);
	}

	/** -1 for a key never saved. */
	public static int getInteger(String key) {
		Object value = getObject(key);
		return value instanceof Integer ? (Integer) value : -1;
	}
}
