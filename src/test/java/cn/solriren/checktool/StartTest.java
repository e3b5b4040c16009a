/*
 * Checks the launch screen with no session: after half a second of real time and four seconds of
 * main-looper time, LoadActivity must have started LoginActivity, and that same intent builds a
 * login screen with its account and password fields.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.solriren.checktool.login.LoadActivity;
import cn.solriren.checktool.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void withoutSessionOpensLoginAfterThreeSeconds() throws Exception {
		ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
		// The real sleep gives work off the main thread time to run, and idling the looper for
		// four seconds then covers the three-second delay.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(load.get()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.login_account));
		assertNotNull(login.findViewById(R.id.login_passwd));
	}
}
