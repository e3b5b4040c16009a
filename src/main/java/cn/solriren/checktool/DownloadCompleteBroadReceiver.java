/*
 * Reacts to a finished download by opening the downloaded file with the package installer, but
 * only when the download's id matches the one cached under the app's package name plus
 * ".download_id".
 */
package cn.solriren.checktool;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.android_mobile.toolkit.CacheUtil;

public class DownloadCompleteBroadReceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Falls back to -1 when the broadcast carries no download id.
		long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		long referneceID = (Long) CacheUtil.getObject(ctx.getPackageName() + ".download_id");
		if (downloadID == referneceID) {
			DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
			Intent install = new Intent(Intent.ACTION_VIEW);
			Uri downUri = downloadManager.getUriForDownloadedFile(downloadID);
			// A failed or cancelled download has no file to install.
			if (downUri == null) {
				return;
			}
			// A receiver context is not an activity, so starting one from it needs a new task.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(downUri, "application/vnd.android.package-archive");
			ctx.startActivity(install);
		}
	}

}
