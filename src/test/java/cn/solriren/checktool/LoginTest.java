/*
 * Drives the login screen: typeIn builds a fresh LoginActivity for each attempt, fills the account
 * and password fields and taps the button. Each test then checks one outcome: the home screen
 * opening once the server accepts, the server's own refusal text shown as a toast, or local checks
 * that refuse a blank field or a five-character password before any screen opens.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import cn.solriren.checktool.identify.IdentifyStartActivity;
import cn.solriren.checktool.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Building a new activity on each call means no text from an earlier attempt carries over into
	 * the fields.
	 */
	private LoginActivity typeIn(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(user);
		((EditText) login.findViewById(R.id.login_passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void rightPasswordOpensHome() {
		LoginActivity login = typeIn("checker", "123456");
		waitFor(login::isFinishing);
		next(login, IdentifyStartActivity.class);
	}

	@Test
	public void wrongPasswordShowsServersMessage() {
		LoginActivity login = typeIn("checker", "wrong-password");
		waitFor(() -> "用户名或密码错误".equals(toast()));
	}

	@Test
	public void emptyAndShortInputAreRefusedBeforeAnyCall() {
		typeIn("", "123456");
		assertEquals("账户不能为空", toast());
		typeIn("checker", "");
		assertEquals("密码不能为空", toast());
		// Clears the recorded toasts so that the length check below is read on its own.
		ShadowToast.reset();
		LoginActivity login = typeIn("checker", "12345");
		assertEquals("密码位数不正确", toast());
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
	}
}
