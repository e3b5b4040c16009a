/*
 * Tests the check-record screen, which is reached from home with route, shift and plate already
 * set, or with nothing set by first picking a route and shift. records waits for today's count of
 * 12 checks, list digs out the nested ListView, and loadSecondPage scrolls to the tenth row so
 * that the last two load. The tests check that picking a day or switching route starts again at
 * ten rows, that a failed refresh keeps its rows, that a pull reloads, and that the day arrows
 * step back and forward but never past today.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solriren.checktool.carroute.SettingCarRouteActivity;
import cn.solriren.checktool.carroute.SettingShiftActivity;
import cn.solriren.checktool.identify.CheckRecordActivity;
import cn.solriren.checktool.identify.IdentifyStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class RecordsTest extends AppTest {

	private CheckRecordActivity records() {
		login("checker", "123456");
		setRouteShiftAndPlate();
		IdentifyStartActivity home = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		home.findViewById(R.id.act_home_checked_record).performClick();
		CheckRecordActivity records = next(home, CheckRecordActivity.class);
		// The header count serves as the sign that today's first page has arrived.
		waitFor(() -> "已检:12张".equals(text(records, R.id.act_record_checknum)));
		return records;
	}

	private static ListView list(CheckRecordActivity records) {
		return (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) records
				.findViewById(R.id.act_record_list_layout)).getChildAt(0)).getChildAt(1);
	}

	/** Scrolls to the end of today's first ten checks, so the last two load. */
	private static void loadSecondPage(ListView list) {
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void pagesTenChecksAtATimeAndPullRefreshes() throws Exception {
		CheckRecordActivity records = records();
		assertEquals("市区-机场", text(records, R.id.act_record_line_name));
		ListView list = list(records);
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("李四", ((TextView) first.findViewById(R.id.adapter_check_record_fetchname)).getText().toString());

		loadSecondPage(list);

		// a picked day and a switched route each start again at their first rows
		scrollToTop(list);
		records.findViewById(R.id.record_candaner_show).performClick();
		Intent pick = shadowOf(records).getNextStartedActivityForResult().intent;
		// The calendar's answer carries the day as an ISO date string in the extra named date.
		shadowOf(records).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("date", LocalDate.now().toString()));
		waitFor(() -> list.getAdapter().getCount() == 10);
		loadSecondPage(list);
		scrollToTop(list);
		clickText(records, "切换线路");
		// Picking route 0 and shift 0 again still drops the list back to ten rows, so any switch
		// restarts the paging.
		pickInRecordMode(records, 0, 0);
		waitFor(() -> list.getAdapter().getCount() == 10);
		loadSecondPage(list);

		// a refresh that fails keeps the rows, and scrolling to their end asks for no page again
		failARefreshThenScrollToTheEnd(list);
		assertEquals(12, list.getAdapter().getCount());

		scrollToTop(list);
		// A pull from the top reloads the day and leaves only the first ten rows.
		pull(list, 10, 600);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void dayArrowsStepBackAndStopAtToday() {
		CheckRecordActivity records = records();
		TextView next = records.findViewById(R.id.record_next_day);
		// Index 2 of getCompoundDrawables is the right-hand drawable: the next-day arrow has none
		// while today is shown, and gains one once an earlier day is shown.
		assertNull(next.getCompoundDrawables()[2]);
		records.findViewById(R.id.record_last_day).performClick();
		waitFor(() -> "已检:2张".equals(text(records, R.id.act_record_checknum)));
		assertTrue(text(records, R.id.record_candaner_show).startsWith(LocalDate.now().minusDays(1).toString()));
		assertNotNull(next.getCompoundDrawables()[2]);
		assertEquals("匿名", ((TextView) list(records).getAdapter().getView(0, null, list(records))
				.findViewById(R.id.adapter_check_record_fetchname)).getText().toString());

		records.findViewById(R.id.record_last_day).performClick();
		// Two days back there are no checks, and the adapter empties rather than keeping
		// yesterday's rows.
		waitFor(() -> "已检:0张".equals(text(records, R.id.act_record_checknum)));
		assertEquals(0, list(records).getAdapter().getCount());

		next.performClick();
		waitFor(() -> "已检:2张".equals(text(records, R.id.act_record_checknum)));
		next.performClick();
		waitFor(() -> "已检:12张".equals(text(records, R.id.act_record_checknum)));
		assertNull(next.getCompoundDrawables()[2]);
		// Stepping forward from today changes nothing, and the date label still starts with today.
		next.performClick();
		assertTrue(text(records, R.id.record_candaner_show).startsWith(LocalDate.now().toString()));
	}

	@Test
	public void withNothingSetRecordsPickRouteAndShiftThenSwitch() {
		login("checker", "123456");
		IdentifyStartActivity home = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		home.findViewById(R.id.act_home_checked_record).performClick();
		// With no route set, the records button first opens the route picker, and the records
		// screen appears only after both picks come back.
		pickInRecordMode(home, 0, 0);
		CheckRecordActivity records = next(home, CheckRecordActivity.class);
		waitFor(() -> "已检:12张".equals(text(records, R.id.act_record_checknum)));
		assertEquals("101次", text(records, R.id.act_record_shift_name));

		clickText(records, "切换线路");
		// Route 1's first shift is 201次, and it has no checks today.
		pickInRecordMode(records, 1, 0);
		assertEquals("市区-高铁站", text(records, R.id.act_record_line_name));
		assertEquals("201次", text(records, R.id.act_record_shift_name));
		waitFor(() -> "已检:0张".equals(text(records, R.id.act_record_checknum)));
	}

	/**
	 * Waits for the two routes to arrive, then picks the given route row and then the shift row.
	 * Each result is handed back innermost first, the shift to the route screen and then the route
	 * screen to the starting screen, matching the nested startActivityForResult calls.
	 */
	private static void pickInRecordMode(android.app.Activity from, int route, int shift) {
		SettingCarRouteActivity routes = nextForResult(from, SettingCarRouteActivity.class);
		ListView routeList = routes.findViewById(R.id.query_carroute_lv);
		waitFor(() -> routeList.getAdapter().getCount() == 2);
		routeList.performItemClick(null, route, route);
		SettingShiftActivity shifts = nextForResult(routes, SettingShiftActivity.class);
		((ListView) shifts.findViewById(R.id.query_shift_lv)).performItemClick(null, shift, shift);
		returnResult(routes, shifts);
		returnResult(from, routes);
	}
}
