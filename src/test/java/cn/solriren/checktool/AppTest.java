package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.toolkit.CacheUtil;
import cn.ixvito.request.LoginRequest;
import cn.ixvito.request.RouteRequest;
import cn.ixvito.response.LoginResponse;
import cn.ixvito.response.RouteResponse;
import cn.ixvito.service.LoginService;
import cn.ixvito.service.RouteService;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.module.SetModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ticketserver.TicketServer;

/** Runs each test against a fresh ticket server stand-in and fresh app singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected TicketServer server;

	@Before
	public void startServer() throws Exception {
		resetModules();
		server = TicketServer.start(Paths.get("stubs/server/data.json"));
	}

	/** Drops the app's singletons, as a restart of the app does. */
	protected static void resetModules() throws Exception {
		for (String name : new String[] { "cn.solriren.checktool.module.LoginModule",
				"cn.solriren.checktool.module.SetModel", "cn.solriren.checktool.module.CheckMessageModule",
				"cn.solriren.checktool.module.CalanderModel", "cn.solriren.checktool.module.ActivitySaveModule",
				"com.baidu.tts.client.SpeechSynthesizer" }) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, as server answers arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	/** Logs in through the app's LoginService and caches the session as LoginActivity does. */
	protected static String login(String user, String password) {
		LoginRequest req = new LoginRequest();
		req.userName = user;
		req.password = password;
		LoginResponse res = (LoginResponse) new LoginService().send(req);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		CacheUtil.saveObject(pkg + ".sessionID", res.sessionID);
		LoginModule.getInstance().setSessionID(res.sessionID);
		return res.sessionID;
	}

	/** Sets route 市区-机场, shift 101次 and plate 京A12345, as the setting screens do. */
	protected static void setRouteShiftAndPlate() {
		RouteRequest req = new RouteRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(RuntimeEnvironment.getApplication());
		RouteResponse routes = (RouteResponse) new RouteService().send(req);
		SetModel.getInstance().route = routes.routes.get(0);
		SetModel.getInstance().shift = routes.routes.get(0).shift.get(0);
		SetModel.getInstance().carcode = "京A12345";
		SetModel.getInstance().isSetting = true;
	}

	/** Clicks the touchable view showing this text, such as a navigation bar button. */
	protected static void clickText(Activity activity, String text) {
		for (View v : activity.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	/** The activity that this one started last for a result, built and shown. */
	protected static <T extends Activity> T nextForResult(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Hands the finished child's result back to the screen that asked for it. */
	protected static void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Shows the list from its first row, where a pull refreshes it. */
	protected static void scrollToTop(ListView list) {
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
	}

	/** Drags the list from one height to another, as a finger does. */
	protected static void pull(ListView list, float from, float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/**
	 * Pulls the list at its top to refresh while the server is down, starts a fresh one, then
	 * scrolls to the last row and lets any page load that this asks for arrive.
	 */
	protected void failARefreshThenScrollToTheEnd(ListView list) throws Exception {
		scrollToTop(list);
		server.stop();
		pull(list, 10, 600);
		waitFor(() -> ((ViewGroup) list.getParent()).getChildAt(0).getVisibility() == View.GONE);
		server = TicketServer.start(Paths.get("stubs/server/data.json"));
		login("checker", "123456");
		list.setSelection(list.getCount() - 1);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that this one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
