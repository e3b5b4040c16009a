/*
 * Tests setting the route, shift and plate from home. pickRouteAndShift walks from home to the
 * route list, then the shift list, then the plate screen, and keeps the route and shift screens in
 * fields so a test can hand their results back in reverse order. The tests check that the new
 * plate reaches home and survives a restart through LoadActivity, that a scan fills the plate from
 * a QR picture file, how the plate format rule behaves, and that a failed route load can be
 * reloaded once a session is written into the screen's request.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixvito.request.RouteRequest;
import cn.solriren.checktool.carroute.SettingCarCodeActivity;
import cn.solriren.checktool.carroute.SettingCarRouteActivity;
import cn.solriren.checktool.carroute.SettingShiftActivity;
import cn.solriren.checktool.identify.IdentifyStartActivity;
import cn.solriren.checktool.login.LoadActivity;
import cn.solriren.checktool.module.SetModel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import javax.imageio.ImageIO;

public class SettingTest extends AppTest {

	/**
	 * These are kept between calls so that returnResult can still reach the intermediate screens
	 * after pickRouteAndShift has returned.
	 */
	private SettingCarRouteActivity route;
	private SettingShiftActivity shift;

	/** Home, then the route and shift screens with the first of each picked. */
	private SettingCarCodeActivity pickRouteAndShift(IdentifyStartActivity home) {
		clickText(home, "设置信息");
		route = nextForResult(home, SettingCarRouteActivity.class);
		ListView routes = route.findViewById(R.id.query_carroute_lv);
		waitFor(() -> routes.getAdapter().getCount() == 2);
		routes.performItemClick(null, 0, 0);
		shift = nextForResult(route, SettingShiftActivity.class);
		ListView shifts = shift.findViewById(R.id.query_shift_lv);
		View row = shifts.getAdapter().getView(0, null, shifts);
		assertEquals("08:30", ((android.widget.TextView) row.findViewById(R.id.time_tv)).getText().toString());
		shifts.performItemClick(null, 0, 0);
		return nextForResult(shift, SettingCarCodeActivity.class);
	}

	private static void submit(SettingCarCodeActivity carCode, String plate) {
		((EditText) carCode.findViewById(R.id.act_set_car_code_new)).setText(plate);
		carCode.findViewById(R.id.act_set_submit).performClick();
	}

	@Test
	public void chainByEntryIsSavedShownAndKeptAcrossRestart() throws Exception {
		login("checker", "123456");
		IdentifyStartActivity home = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		SettingCarCodeActivity carCode = pickRouteAndShift(home);
		assertEquals("京A12345", text(carCode, R.id.act_set_car_code_old));
		submit(carCode, "京B88888");
		// Results go back innermost first, plate to shift, shift to route, route to home, and only
		// then does home show the new plate.
		returnResult(shift, carCode);
		returnResult(route, shift);
		returnResult(home, route);
		assertEquals("京B88888", text(home, R.id.act_start_car_code));

		// Module state is reset and LoadActivity is set up before a new home screen is built, so
		// the route, shift and plates asserted below must come from what the app stored rather
		// than from objects in memory.
		resetModules();
		Robolectric.buildActivity(LoadActivity.class).setup();
		IdentifyStartActivity restarted = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		assertEquals("市区-机场", text(restarted, R.id.act_start_line_name));
		assertEquals("101次", text(restarted, R.id.act_start_shift_name));
		assertEquals("京B88888", text(restarted, R.id.act_start_car_code));
		assertEquals("京A12345", text(restarted, R.id.act_start_old_car_code));
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.act_start_old_car_code_layout).getVisibility());
	}

	/** A picture file for the camera stand-in: a QR code of the text, or a blank frame for null. */
	static File frame(String text) throws Exception {
		// Each of the 300 by 300 pixels is black where the matrix bit is set and white otherwise;
		// a null text gives new BitMatrix(300), which has no bits set, so the frame is all white.
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		BitMatrix m = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("frame", ".png");
		ImageIO.write(image, "png", file);
		// The path goes into the system property named by CameraManager.FRAME_SETTING, and the
		// scan test calls frame just before opening CaptureActivity.
		System.setProperty(CameraManager.FRAME_SETTING, file.getPath());
		return file;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void plateScanFillsTheNewPlate() throws Exception {
		login("checker", "123456");
		SettingCarCodeActivity carCode = pickRouteAndShift(Robolectric.buildActivity(IdentifyStartActivity.class).setup().get());
		carCode.findViewById(R.id.act_set_car_code_bt).performClick();

		// A blank frame holds no code, so the capture screen stays open and shows a retry toast.
		frame(null);
		CaptureActivity blank = nextForResult(carCode, CaptureActivity.class);
		assertFalse(blank.isFinishing());
		assertEquals("未扫描到二维码,请重试", toast());

		carCode.findViewById(R.id.act_set_car_code_bt).performClick();
		frame("京C99999");
		CaptureActivity scan = nextForResult(carCode, CaptureActivity.class);
		returnResult(carCode, scan);
		assertEquals("京C99999", text(carCode, R.id.act_set_car_code_new));
	}

	@Test
	public void plateRuleAcceptsOnlyAChineseCharacterALetterAndFiveMore() {
		login("checker", "123456");
		SettingCarCodeActivity carCode = pickRouteAndShift(Robolectric.buildActivity(IdentifyStartActivity.class).setup().get());
		// Each plate breaks one part of the rule: a lowercase letter, four trailing characters, a
		// Latin first character, six trailing characters.
		for (String wrong : new String[] { "京b12345", "京A1234", "AA12345", "京A123456" }) {
			submit(carCode, wrong);
			assertEquals(wrong, "您输入的车牌号不正确,请重新输入!", toast());
			assertFalse(carCode.isFinishing());
		}
		// An empty entry is accepted: it keeps the old plate 京A12345, marks the settings as set
		// and closes the screen.
		submit(carCode, "");
		assertEquals("京A12345", SetModel.getInstance().carcode);
		assertTrue(SetModel.getInstance().isSetting);
		assertTrue(carCode.isFinishing());
	}

	@Test
	public void failedRouteLoadShowsReloadWhichAsksAgain() throws Exception {
		server.stop();
		SettingCarRouteActivity route = Robolectric.buildActivity(SettingCarRouteActivity.class).setup().get();
		View error = route.findViewById(R.id.errorLayout);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		startServer();
		// The screen was built before any login, so the test writes a new session into its private
		// routeRequest field through reflection before pressing reload.
		Field request = SettingCarRouteActivity.class.getDeclaredField("routeRequest");
		request.setAccessible(true);
		((RouteRequest) request.get(route)).sessionID = login("checker", "123456");
		route.findViewById(R.id.reLoad_btn).performClick();
		ListView routes = route.findViewById(R.id.query_carroute_lv);
		waitFor(() -> routes.getAdapter().getCount() == 2);
		assertEquals(View.GONE, error.getVisibility());
	}
}
