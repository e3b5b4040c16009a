/*
 * Static helpers that check external storage and file presence, copy an asset to a file path in 8
 * KB chunks, and test phone-number strings.
 */
package cn.solriren.checktool.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * SD卡是否存在
	 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件是否已经复制到该路径
	 */
	public static boolean isCopyToDb(String path) {
		return new File(path).exists();
	}

	/**
	 * 把assets中的文件复制到SD卡
	 */
	public static void copyFileToSd(Context context, String assetName, String path) {
		// Both streams close through try-with-resources, and any exception is printed, not
		// rethrown.
		try (InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否是手机号码: 1开头的11位数字
	 */
	public static boolean isPhone(String phone) {
		// matches() must cover the whole string: 11 digits made of a leading 1, then 3 to 9, then
		// nine more digits. Null gives false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
