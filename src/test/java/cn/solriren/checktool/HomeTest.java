/*
 * Tests for app start and the home screen against the fresh ticket server. The loading screen
 * copies the speech models and moves on to home, and a newer server version is downloaded, with
 * its installer opened only after a successful download. Home shows today's check count and an
 * unread badge, logout clears the cached setting, two quick back presses exit, and an expired
 * session leads through login and back.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.checktool.constant.Constants;
import cn.solriren.checktool.identify.IdentifyStartActivity;
import cn.solriren.checktool.login.LoadActivity;
import cn.solriren.checktool.login.LoginActivity;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.vo.TicketAppDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

public class HomeTest extends AppTest {

	/**
	 * Cache keys are prefixed with the package name, as in AppTest.login.
	 */
	private static String pkg() {
		return RuntimeEnvironment.getApplication().getPackageName();
	}

	private IdentifyStartActivity start() {
		// Mounted storage makes Utils.isSdcardExist true, and the created directory gives the
		// model files a place to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constants.BD_ETTS_TEXT_PATH).getParentFile().mkdirs();
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Continues only once the server's version answer has set hasNewVersion. The three seconds
		// of looper time then let delayed posts, such as the move to home, run.
		waitFor(() -> LoginModule.getInstance().hasNewVersion);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(load, IdentifyStartActivity.class);
	}

	@Test
	public void withSessionCopiesSpeechModelsAndOpensHome() {
		login("checker", "123456");
		start();
		// Passes once both target files exist, whenever the copy finishes.
		waitFor(() -> new File(Constants.BD_ETTS_TEXT_PATH).exists() && new File(Constants.BD_ETTS_SPEECH_FEMALE_PATH).exists());
	}

	@Test
	public void newVersionIsDownloadedAndTheReceiverOpensTheInstaller() {
		login("checker", "123456");
		// the server's 1.1 is newer than 1.0.10, part by part
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg()).versionName = "1.0.10";
		IdentifyStartActivity home = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("更新", ((TextView) dialog.findViewById(R.id.app_dialog_button2)).getText().toString());
		// Button 2, labeled 更新, starts the download, whose id is cached under a package-prefixed
		// key.
		dialog.findViewById(R.id.app_dialog_button2).performClick();
		long id = (Long) CacheUtil.getObject(pkg() + ".download_id");
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://ticketserver.example:5000/TicketChecking/Download/checktool.apk",
				shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

		// a download that did not succeed opens nothing
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// Only the status differs between the two broadcasts: the failed one must open nothing,
		// and the successful one must open the installer.
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		RuntimeEnvironment.getApplication().sendBroadcast(complete);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		RuntimeEnvironment.getApplication().sendBroadcast(complete);
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The installer intent views the downloaded file with the package-archive MIME type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNotNull(install.getData());

		// a forced dialog, set before its first show, keeps one button and stays on outside touches
		TicketAppDialog forced = new TicketAppDialog(home);
		forced.setForceDialog();
		forced.show();
		assertEquals(View.GONE, forced.findViewById(R.id.app_dialog_button1).getVisibility());
		assertFalse(shadowOf(forced).isCancelableOnTouchOutside());
	}

	@Test
	public void homeShowsTodaysChecksAndUnreadMessages() throws Exception {
		login("checker", "123456");
		IdentifyStartActivity home = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		// The title is the second child of the bar, which is the first child of the activity's
		// root layout.
		ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("直达车检票", ((TextView) bar.getChildAt(1)).getText().toString());
		TextView badge = home.findViewById(R.id.act_home_news_num);
		// The badge turns visible once the message count arrives, and here the unread count equals
		// the total of 12.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("12", ((TextView) home.findViewById(R.id.act_home_ticket_checknums)).getText().toString());
		assertEquals("12", badge.getText().toString());

		// opening the news row keeps the total as the seen baseline
		home.findViewById(R.id.act_home_news).performClick();
		assertEquals(12, CacheUtil.getInteger(pkg() + ".messageNum"));
		// A fresh home instance compares the new total with the cached baseline of 12, so nothing
		// is unread and the badge stays hidden.
		IdentifyStartActivity again = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		waitFor(() -> "12".equals(((TextView) again.findViewById(R.id.act_home_ticket_checknums)).getText().toString()));
		Thread.sleep(500); // the message count follows the records
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, again.findViewById(R.id.act_home_news_num).getVisibility());
	}

	@Test
	public void logoutClearsTheSettingAndOpensLogin() {
		String session = login("checker", "123456");
		IdentifyStartActivity home = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		clickText(home, "退出登录");
		// Button 2 of the confirm dialog performs the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_button2).performClick();
		waitFor(home::isFinishing);
		next(home, LoginActivity.class);
		// Logout stores an empty session id rather than removing it, and it clears the setting
		// flag and the route.
		assertEquals("", CacheUtil.getObject(pkg() + ".sessionID"));
		assertFalse(CacheUtil.getBoolean(pkg() + ".isSetted"));
		assertNull(CacheUtil.getObject(pkg() + ".route"));
		assertFalse(session.isEmpty());
	}

	@Test
	public void twoBackPressesWithinTwoSecondsExit() {
		login("checker", "123456");
		IdentifyStartActivity home = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only toasts. The second press, sent right away and so
		// within two seconds, finishes home.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序...", toast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void expiredSessionAsksForLoginAndReturnsAfterIt() {
		// A session id the server does not accept makes home start LoginActivity for a result, the
		// path NActivity.httpResultChecked takes on code 4.
		LoginModule.getInstance().setSessionID("expired");
		ActivityController<IdentifyStartActivity> home = Robolectric.buildActivity(IdentifyStartActivity.class).setup();
		waitFor(() -> shadowOf(home.get()).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText("checker");
		((EditText) login.findViewById(R.id.login_passwd)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		// A successful login finishes with RESULT_OK and leaves a session id in LoginModule.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNotNull(LoginModule.getInstance().getSessionID(login));
	}
}
