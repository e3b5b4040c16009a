/*
 * Covers the personal screens: the change-password form, the profile page with its avatar upload
 * and name save, the two phone-change screens, and three services that are called directly.
 * Results are checked both on screen and through the services themselves, so a pass means the
 * server really changed, for example when a new password works for login or GetAboutMeService
 * returns the new name and avatar. The last test also writes to the local tb_message table through
 * DBHelper.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import cn.ixvito.request.EmitCodeRequest;
import cn.ixvito.request.GetAboutMeRequest;
import cn.ixvito.request.ResetPasswordRequest;
import cn.ixvito.response.EmitCodeResponse;
import cn.ixvito.response.GetAboutMeResponse;
import cn.ixvito.response.ResetPasswordResponse;
import cn.ixvito.service.EmitCodeService;
import cn.ixvito.service.GetAboutMeService;
import cn.ixvito.service.ResetPasswordService;
import cn.solriren.checktool.database.DBHelper;
import cn.solriren.checktool.login.LoginActivity;
import cn.solriren.checktool.module.ActivitySaveModule;
import cn.solriren.checktool.personal.InputNewPhoneActivity;
import cn.solriren.checktool.personal.ModifyPaswdFinishedActivity;
import cn.solriren.checktool.personal.ModifyPhoneActivity;
import cn.solriren.checktool.personal.PersonanlInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public class ProfileTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void passwordChecksRunInOrderThenTheServerChangesIt() {
		login("checker", "123456");
		ModifyPaswdFinishedActivity pwd = Robolectric.buildActivity(ModifyPaswdFinishedActivity.class).setup().get();
		// The checks fire one at a time in order: a missing old password, then a new password that
		// is missing or outside 6 to 20 characters, then a confirmation that does not match, which
		// also clears the confirmation field.
		clickText(pwd, "确认修改");
		assertEquals("请输入原密码!", toast());
		type(pwd, R.id.input_first_psd, "123456");
		clickText(pwd, "确认修改");
		assertEquals("请输入6~20位的新密码!", toast());
		// Five characters is one short of the allowed range, so the same length message comes
		// back.
		type(pwd, R.id.input_second_psd, "12345");
		clickText(pwd, "确认修改");
		assertEquals("请输入6~20位的新密码!", toast());
		type(pwd, R.id.input_second_psd, "abcdef");
		type(pwd, R.id.input_sure_psd, "abcdeg");
		clickText(pwd, "确认修改");
		assertEquals("您两次输入的密码不一致,请重新输入", toast());
		assertEquals("", text(pwd, R.id.input_sure_psd));

		// A wrong old password passes every local check and is refused only by the server, so the
		// screen stays open.
		type(pwd, R.id.input_first_psd, "654321");
		type(pwd, R.id.input_sure_psd, "abcdef");
		clickText(pwd, "确认修改");
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(pwd.isFinishing());

		type(pwd, R.id.input_first_psd, "123456");
		clickText(pwd, "确认修改");
		waitFor(pwd::isFinishing);
		assertNotNull(login("checker", "abcdef"));
	}

	/**
	 * Native graphics mode makes Robolectric decode and compress the picked picture into real
	 * image bytes rather than placeholder bitmaps.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileLoadsSavesAndUploadsANewAvatar() throws Exception {
		// The session string returned by login is reused for the GetAboutMeService calls below, so
		// the test can read the profile exactly as the screen saved it.
		String session = login("checker", "123456");
		PersonanlInfoActivity me = Robolectric.buildActivity(PersonanlInfoActivity.class).setup().get();
		waitFor(() -> "王检".equals(text(me, R.id.name)));
		assertEquals("checker", text(me, R.id.account_name));
		assertEquals("13800000001", text(me, R.id.phone_num));

		me.findViewById(R.id.head_icon).performClick();
		me.findViewById(R.id.from_photo).performClick();
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// SettingTest.frame writes a real PNG file, and a file URI lets the picker result resolve
		// straight to that path without a content query.
		Uri picture = Uri.fromFile(SettingTest.frame("avatar"));
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		GetAboutMeRequest get = new GetAboutMeRequest();
		get.sessionID = session;
		// The upload happens in the background, so the test polls the service until the profile
		// image URL is no longer empty, then downloads it and expects some bytes.
		waitFor(() -> !((GetAboutMeResponse) new GetAboutMeService().send(get)).aboutMe.profileImage.isEmpty());
		String avatar = ((GetAboutMeResponse) new GetAboutMeService().send(get)).aboutMe.profileImage;
		try (InputStream image = new URL(avatar).openStream()) {
			assertTrue(image.readAllBytes().length > 0);
		}

		type(me, R.id.name, "王检票");
		clickText(me, "保存");
		waitFor(me::isFinishing);
		assertEquals("王检票", ((GetAboutMeResponse) new GetAboutMeService().send(get)).aboutMe.trueName);
	}

	@Test
	public void profileOpensThePasswordScreenAndLogsOut() {
		login("checker", "123456");
		PersonanlInfoActivity me = Robolectric.buildActivity(PersonanlInfoActivity.class).setup().get();
		me.findViewById(R.id.passwd).performClick();
		next(me, ModifyPaswdFinishedActivity.class);
		me.findViewById(R.id.exit_login).performClick();
		waitFor(me::isFinishing);
		next(me, LoginActivity.class);
	}

	/** Taps get-code twice, then reads the button after the first tick. */
	private static String codeAfterTwoTapsAndOneSecond(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		a.findViewById(id).performClick();
		// A real sleep followed by a short idle of the main looper lets one tick of the countdown
		// run; 59 seconds are expected even after two taps.
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		return text(a, id);
	}

	@Test
	public void phoneScreensCountDownAndCloseTogether() throws Exception {
		login("checker", "123456");
		ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
		assertEquals("重发(59秒)", codeAfterTwoTapsAndOneSecond(phone, R.id.modify_get_code));
		clickText(phone, "下一步");
		assertTrue(phone.isFinishing());
		InputNewPhoneActivity newPhone = next(phone, InputNewPhoneActivity.class);
		assertEquals("重发(59秒)", codeAfterTwoTapsAndOneSecond(newPhone, R.id.get_code));
		clickText(newPhone, "确认修改");
		assertTrue(newPhone.isFinishing());

		// A newly built phone screen is left open, and exitActivity is expected to finish it as
		// well; this is how the phone screens close together.
		ModifyPhoneActivity held = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
		ActivitySaveModule.getInstance().exitActivity();
		assertTrue(held.isFinishing());
	}

	@Test
	public void codeAndPhoneResetServicesAndTheMessageTable() {
		// These services are called without a session: a six-digit code comes back for the phone
		// number, and a reset keyed only by phone number sets a password that login then accepts,
		// with response code "0" taken as success.
		EmitCodeRequest emit = new EmitCodeRequest();
		emit.phoneNumber = "13800000001";
		EmitCodeResponse code = (EmitCodeResponse) new EmitCodeService().send(emit);
		assertTrue(code.verificationCode.matches("\\d{6}"));

		ResetPasswordRequest reset = new ResetPasswordRequest();
		reset.phoneNumber = "13800000001";
		reset.password = "newpass1";
		assertEquals("0", ((ResetPasswordResponse) new ResetPasswordService().send(reset)).response.code);
		assertNotNull(login("checker", "newpass1"));

		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into tb_message(mid, title, time, url, status, is_deleted) values (?, ?, ?, ?, ?, ?)",
				new Object[] { 1, "通知", "2026-12-01 09:00", "http://ticketserver.example:5000/", 0, 0 });
		try (Cursor c = db.rawQuery("select title from tb_message where mid = ?", new String[] { "1" })) {
			assertTrue(c.moveToFirst());
			assertEquals("通知", c.getString(0));
		}
		// insert returns -1 rather than throwing when the database refuses a row; this row reuses
		// mid 1 from the row inserted above.
		ContentValues same = new ContentValues();
		same.put("mid", 1);
		assertEquals(-1, db.insert("tb_message", null, same));
	}
}
