// Stand-in for the device camera: it hands the scan screen one frame, read from the picture
// file that the system property "camera.frame" names (null when none is set or readable).
package com.google.zxing.client.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraManager {
	public static final String FRAME_SETTING = "camera.frame";

	public Bitmap takeFrame() {
		String path = System.getProperty(FRAME_SETTING);
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
