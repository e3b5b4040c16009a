/*
 * Tests for checking tickets from the home screen against the ticket server that AppTest starts
 * fresh for each test. They cover typing an id into the input dialog, the detail screen's fields,
 * and passing a ticket with its spoken confirmation and the rising check count. They also cover
 * tickets that are unknown, already checked, forbidden or checked elsewhere in the meantime, and
 * opening the detail from a scanned code.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ixvito.request.CheckTicketRequest;
import cn.ixvito.service.CheckTicketService;
import cn.solriren.checktool.constant.Constants;
import cn.solriren.checktool.identify.IdentifyDetialActivity;
import cn.solriren.checktool.identify.IdentifyStartActivity;
import cn.solriren.checktool.module.CheckMessageModule;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.LocalDate;

public class CheckTest extends AppTest {
	private String session;

	/** Logged in with route 市区-机场, shift 101次 and plate 京A12345 set, and the speech models in place. */
	private ActivityController<IdentifyStartActivity> home() throws Exception {
		session = login("checker", "123456");
		setRouteShiftAndPlate();
		// Empty files are enough here, since Utils.isCopyToDb only checks that a path exists.
		for (String path : new String[] { Constants.BD_ETTS_TEXT_PATH, Constants.BD_ETTS_SPEECH_FEMALE_PATH }) {
			new File(path).getParentFile().mkdirs();
			new File(path).createNewFile();
		}
		ActivityController<IdentifyStartActivity> home = Robolectric.buildActivity(IdentifyStartActivity.class).setup();
		// Waiting for the count of 12 ensures the first server answer has been shown before any
		// test acts.
		waitFor(() -> "12".equals(text(home.get(), R.id.act_home_ticket_checknums)));
		return home;
	}

	private static Dialog enter(IdentifyStartActivity home, String ticket) {
		// Opens the input dialog, types the id and presses submit. The dialog is returned so
		// callers can check whether a server answer closed it.
		home.findViewById(R.id.act_input_ticket).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.set_ticketid)).setText(ticket);
		dialog.findViewById(R.id.set_dialog_sure).performClick();
		return dialog;
	}

	/** What the speech engine said, once it has connected. */
	private static String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Triggers the engine's init callback with SUCCESS before the last spoken text is read.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void enteredTicketIsShownCheckedSpokenAndCounted() throws Exception {
		ActivityController<IdentifyStartActivity> home = home();
		home.get().findViewById(R.id.act_input_ticket).performClick();
		Button submit = ShadowDialog.getLatestDialog().findViewById(R.id.set_dialog_sure);
		// While the field is still empty, submit is not clickable and shows a fixed disabled text
		// color.
		assertFalse(submit.isClickable());
		assertEquals(0xFF717171, submit.getCurrentTextColor());

		Dialog dialog = enter(home.get(), "100001");
		waitFor(() -> !dialog.isShowing());
		IdentifyDetialActivity detail = next(home.get(), IdentifyDetialActivity.class);
		// The ticket time is expected on today's date.
		assertEquals(LocalDate.now() + " 08:30:00", text(detail, R.id.ticket_time));
		assertEquals("市区站", text(detail, R.id.ticket_address));
		assertEquals("机场站", text(detail, R.id.ticket_destination));
		assertEquals("￥25.00", text(detail, R.id.ticket_charge));
		assertEquals("大巴", text(detail, R.id.ticket_type));

		// Passing finishes the detail screen and speaks the confirmation. Home shows 13 only once
		// a pause and resume refresh the count.
		detail.findViewById(R.id.identify_pass).performClick();
		waitFor(detail::isFinishing);
		assertEquals("验证通过,请上车", spoken());
		home.pause().resume();
		waitFor(() -> "13".equals(text(home.get(), R.id.act_home_ticket_checknums)));
	}

	@Test
	public void unknownCheckedAndForbiddenTicketsCannotBeChecked() throws Exception {
		IdentifyStartActivity home = home().get();
		// An unknown id toasts, keeps the dialog open and starts no activity.
		Dialog dialog = enter(home, "999999");
		waitFor(() -> "此票不存在,请重新输入!".equals(toast()));
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		enter(home, "100101");
		waitFor(() -> !dialog.isShowing());
		// An already checked ticket still opens the detail screen, but the pass button is hidden
		// and the reason is shown.
		IdentifyDetialActivity checked = next(home, IdentifyDetialActivity.class);
		assertEquals(View.GONE, checked.findViewById(R.id.identify_pass).getVisibility());
		assertEquals("当前票已经检过,不能重复检票!", text(checked, R.id.act_ticket_detail_desc));

		enter(home, "300001");
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		// The intent is taken directly so the screen can be built through a controller, which
		// recreate() needs.
		Intent forbiddenIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(IdentifyDetialActivity.class.getName(), forbiddenIntent.getComponent().getClassName());
		ActivityController<IdentifyDetialActivity> forbidden = Robolectric.buildActivity(IdentifyDetialActivity.class, forbiddenIntent).setup();
		assertEquals(View.GONE, forbidden.get().findViewById(R.id.identify_pass).getVisibility());
		assertEquals("您没有权限检验此车票!", text(forbidden.get(), R.id.act_ticket_detail_desc));
		// rotated: still no pass button
		forbidden.recreate();
		assertEquals(View.GONE, forbidden.get().findViewById(R.id.identify_pass).getVisibility());

		// checked by someone else while the detail was open: the failure is spoken
		enter(home, "100002");
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		IdentifyDetialActivity late = next(home, IdentifyDetialActivity.class);
		// Checking the ticket through the service with the same session makes the later pass click
		// fail on the server.
		CheckTicketRequest other = new CheckTicketRequest();
		other.sessionID = session;
		other.ticketID = "100002";
		new CheckTicketService().send(other);
		late.findViewById(R.id.identify_pass).performClick();
		waitFor(() -> "检票失败,请检查车票信息".equals(toast()));
		assertEquals("检票失败,请检查车票信息", spoken());
		// A failed check toasts and speaks, and the detail screen stays open.
		assertFalse(late.isFinishing());
	}

	/**
	 * Native graphics mode gives bitmaps real pixel data, which decoding the scanned frame needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedTicketOpensTheDetail() throws Exception {
		IdentifyStartActivity home = home().get();
		home.findViewById(R.id.act_home_ticket_checkbt).performClick();
		// This is called after the scan button is clicked and before next() builds and sets up
		// CaptureActivity.
		SettingTest.frame("100003");
		CaptureActivity scan = next(home, CaptureActivity.class);
		waitFor(scan::isFinishing);
		IdentifyDetialActivity detail = next(scan, IdentifyDetialActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.identify_pass).getVisibility());
		// The scanned text became the stored ticket id.
		assertEquals("100003", CheckMessageModule.getInstance().ticketId);
	}
}
