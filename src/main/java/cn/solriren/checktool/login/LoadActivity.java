/*
 * Startup screen. It restores the cached session ID and copies two speech model files to the SD
 * card on a background thread. It then asks the server for the latest app version. When that
 * request answers, with or without a result, a 3 second timer opens IdentifyStartActivity if a
 * session ID exists, or LoginActivity if not. Version data is saved on LoginModule, and cached
 * settings are loaded into SetModel.
 */
package cn.solriren.checktool.login;

import android.os.Bundle;
import android.os.CountDownTimer;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.constant.Constants;
import cn.solriren.checktool.identify.IdentifyStartActivity;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.module.SetModel;
import cn.solriren.checktool.utils.Utils;
import cn.ixvito.request.AppVersionRequest;
import cn.ixvito.response.AppVersionResponse;
import cn.ixvito.response.RouteResponse;
import cn.ixvito.service.AppVersionService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 首页
 * 检查版本更新以及复制语音合成文件到SD卡的操作
 *
 */
public class LoadActivity extends NActivity {
	
	/**
	 * Created only inside the version callback, so it stays null until the server answers; kept in
	 * a field so onDestroy can cancel it.
	 */
	private CountDownTimer downTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lodding);
		navigationBar.hidden();
	}

	@Override
	protected void initComp() {
		// Reads the key that LoginActivity.cacheInformation writes after a successful login.
		LoginModule.getInstance().setSessionID((String) CacheUtil.getObject(getPackageName()+".sessionID"));
		// Without an SD card the copy is skipped, but the version check still runs.
		if (Utils.isSdcardExist()) {
			copyToSdcard();
		}
		checkVersion();
	}

	private void copyToSdcard() {
		// A single worker thread keeps the file copying off the UI thread and copies the two files
		// one after the other.
		Executor executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// Each file is copied only when isCopyToDb returns false for its target path, so
				// later launches skip files already in place.
				if (!Utils.isCopyToDb(Constants.BD_ETTS_SPEECH_FEMALE_PATH)) {
					Utils.copyFileToSd(LoadActivity.this, Constants.BD_ETTS_SPEECH_FEMALE, Constants.BD_ETTS_SPEECH_FEMALE_PATH);
				}
				if (!Utils.isCopyToDb(Constants.BD_ETTS_TEXT_PATH)) {
					Utils.copyFileToSd(LoadActivity.this, Constants.BD_ETTS_TEXT, Constants.BD_ETTS_TEXT_PATH);
				}
			}
		});
	}

	@Override
	protected void initListener() {
	}

	private void checkVersion() {
		AppVersionRequest req = new AppVersionRequest();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				// Navigation is timed from the server reply, not from launch, so the screen stays
				// up for the request plus 3 seconds; onTick does nothing.
				downTimer = new CountDownTimer(3000, 1000) {
					
					@Override
					public void onTick(long arg0) {
					}
					
					@Override
					public void onFinish() {
						// A session ID that is null or "" is treated as logged out.
						String sessionId = LoginModule.getInstance().getSessionID(LoadActivity.this);
						if (sessionId != null && !sessionId.equals("")) {
							pushActivity(IdentifyStartActivity.class, true);
						}else{
							pushActivity(LoginActivity.class, true);
						}
					}
				};
				downTimer.start();
				// The timer is already running, so a failed request still moves on to the next
				// screen after the toast.
				if (result==null) {
					toast("无法连接服务器,请检查网络");
				}else{
					AppVersionResponse res = (AppVersionResponse)result;
					if (httpResultChecked(res.response) && res.appVersion != null) {
						// 按点号分段, 逐段按整数比较版本号, 缺少的段按0计
						String[] sv = res.appVersion.version.split("\\.");
						String[] av = getPackageInfo().versionName.split("\\.");
						// The first part that differs decides. Example: server "1.3.10" against app
						// "1.3.9" compares 10 with 9, so a new version is flagged.
						// parseInt throws on non-digits or values past int range. hasNewVersion
						// then stays unchanged, but downloadUrl and versionName are still set.
						try {
							// Missing parts count as 0, so server "1.3" and app "1.3.0" compare
							// equal and no new version is flagged.
							for (int i = 0; i < Math.max(sv.length, av.length); i++) {
								int s = i < sv.length ? Integer.parseInt(sv[i]) : 0;
								int a = i < av.length ? Integer.parseInt(av[i]) : 0;
								if (s != a) {
									if (s > a) {
										LoginModule.getInstance().hasNewVersion = true;
									}
									break;
								}
							}
						} catch (Exception e) {
						}
						// These are stored even when the server version is not newer.
						LoginModule.getInstance().downloadUrl = res.appVersion.downloadURL;
						LoginModule.getInstance().versionName = res.appVersion.version;
					}
				}
			}
		}, req, new AppVersionService());
	}

	@Override
	protected void initData() {
		initSettingInfo();
	}
	
	private void initSettingInfo()
	{
		String packName = getPackageName();
		// Restores values cached under package-prefixed keys; each cast must match the type that
		// was saved under that key.
		SetModel.getInstance().isSetting=CacheUtil.getBoolean(packName+".isSetted");
		SetModel.getInstance().route=(RouteResponse.Routes)CacheUtil.getObject(packName+".route");
		SetModel.getInstance().shift=(RouteResponse.Shift)CacheUtil.getObject(packName+".shift");
		SetModel.getInstance().carcode=(String)CacheUtil.getObject(packName+".newCarCode");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending onFinish from pushing a screen after this one is gone.
		if (downTimer != null) {
			downTimer.cancel();
			downTimer = null;
		}
	}

}
