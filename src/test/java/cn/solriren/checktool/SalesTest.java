/*
 * Tests the ticket-sale query screen opened from home: sales logs in, taps the search button and
 * waits for three shift rows, while rows and cell read the list and a single text view of a
 * freshly drawn row. The tests check a row's time, station and four counts; the day arrows
 * stepping CalanderModel's shared date string across a year boundary; the calendar's month
 * navigation and its refusal of later days when allow_after is false; and the passenger list with
 * its dial intent and the empty-shift message.
 */
package cn.solriren.checktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.solriren.checktool.calendar.RecordCalendarActivity;
import cn.solriren.checktool.identify.IdentifyStartActivity;
import cn.solriren.checktool.identify.PassengerActivity;
import cn.solriren.checktool.identify.SaleQueryActivity;
import cn.solriren.checktool.module.CalanderModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class SalesTest extends AppTest {

	private SaleQueryActivity sales() {
		login("checker", "123456");
		IdentifyStartActivity home = Robolectric.buildActivity(IdentifyStartActivity.class).setup().get();
		home.findViewById(R.id.act_home_search_tciket).performClick();
		SaleQueryActivity sales = next(home, SaleQueryActivity.class);
		waitFor(() -> rows(sales).getCount() == 3);
		return sales;
	}

	private static ListView rows(SaleQueryActivity sales) {
		return sales.findViewById(R.id.ticket_record_list);
	}

	/**
	 * getView with a null convertView inflates a new row, so the value comes from the adapter's
	 * data, not from a row already on screen.
	 */
	private static String cell(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void daysShiftsAreCountedAndTheDayArrowsStep() {
		SaleQueryActivity sales = sales();
		ListView list = rows(sales);
		assertEquals("08:30", cell(list, 0, R.id.ticket_time_show));
		assertEquals("市区站", cell(list, 0, R.id.start_station_name));
		assertEquals("45", cell(list, 0, R.id.one_num));
		assertEquals("17", cell(list, 0, R.id.two_num));
		assertEquals("12", cell(list, 0, R.id.three_num));
		assertEquals("1", cell(list, 0, R.id.four_num));

		sales.findViewById(R.id.last_day).performClick();
		assertTrue(text(sales, R.id.candaner_show).startsWith(LocalDate.now().minusDays(1).toString()));
		// A 2 in the second count column of yesterday's first shift marks that the reload has
		// finished.
		waitFor(() -> "2".equals(cell(list, 0, R.id.two_num)));

		// Writing the shared date directly puts the screen on the first day of a year: one step
		// back must roll over to the previous year's last day, and two steps forward must reach
		// the second of January.
		CalanderModel.getInstance().data = "2026-01-01";
		sales.findViewById(R.id.last_day).performClick();
		assertEquals("2025-12-31", CalanderModel.getInstance().data);
		sales.findViewById(R.id.next_day).performClick();
		sales.findViewById(R.id.next_day).performClick();
		assertEquals("2026-01-02", CalanderModel.getInstance().data);
	}

	/**
	 * Clicks the first touchable view in the calendar grid whose text equals the day number, and
	 * fails the test if there is none.
	 */
	private static void tapDay(Activity calendar, int day) {
		ViewGroup grid = calendar.findViewById(R.id.calendar);
		for (View v : grid.getTouchables()) {
			if (String.valueOf(day).equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no day " + day);
	}

	@Test
	public void calendarPicksADayAndRefusesALaterOneWhenNotAllowed() {
		SaleQueryActivity sales = sales();
		sales.findViewById(R.id.candaner_show).performClick();
		RecordCalendarActivity calendar = nextForResult(sales, RecordCalendarActivity.class);
		LocalDate today = LocalDate.now();
		// The title shows the year, then the month padded to two digits, so month 3 appears as 03.
		assertEquals(today.getYear() + "年" + String.format("%02d", today.getMonthValue()) + "月",
				text(calendar, R.id.calendarCenter));
		calendar.findViewById(R.id.calendarLeft).performClick();
		// later months stay reachable when later days are allowed
		calendar.findViewById(R.id.calendarRight).performClick();
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendarRight).getVisibility());
		// Back to the previous month again, so tapping day 1 picks the first of the month before
		// today's.
		calendar.findViewById(R.id.calendarLeft).performClick();
		tapDay(calendar, 1);
		assertEquals(today.withDayOfMonth(1).minusMonths(1).toString(), shadowOf(calendar).getResultIntent().getStringExtra("date"));
		returnResult(sales, calendar);
		assertEquals(today.withDayOfMonth(1).minusMonths(1).toString(), CalanderModel.getInstance().data);

		// A calendar built directly with allow_after false hides the right arrow, so months after
		// today's cannot be reached.
		Intent noLater = new Intent().putExtra("date", today.toString()).putExtra("allow_after", false);
		RecordCalendarActivity records = Robolectric.buildActivity(RecordCalendarActivity.class, noLater).setup().get();
		assertEquals(View.INVISIBLE, records.findViewById(R.id.calendarRight).getVisibility());
		// Tomorrow is in this grid only when today is not the last day of the month, so the
		// refusal check is skipped at month end.
		if (today.plusDays(1).getMonth() == today.getMonth()) {
			tapDay(records, today.getDayOfMonth() + 1);
			assertEquals("当前日期不可选择", toast());
			assertTrue(!records.isFinishing());
		}
		tapDay(records, today.getDayOfMonth());
		assertEquals(today.toString(), shadowOf(records).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void passengersAreListedAndAPhoneNumberDials() {
		SaleQueryActivity sales = sales();
		rows(sales).performItemClick(null, 0, 0);
		PassengerActivity passengers = next(sales, PassengerActivity.class);
		ListView list = passengers.findViewById(R.id.passenger_list);
		waitFor(() -> list.getAdapter().getCount() == 17);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.passenger_name)).getText().toString());
		row.findViewById(R.id.passenger_phone).performClick();
		Intent dial = shadowOf(passengers).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getData().toString());

		// The last passenger's phone field is not a phone number, so tapping it shows a refusal
		// toast.
		list.getAdapter().getView(16, null, list).findViewById(R.id.passenger_phone).performClick();
		assertEquals("不是电话号码", toast());
	}

	@Test
	public void shiftWithoutPassengersSaysSo() {
		SaleQueryActivity sales = sales();
		// The second shift has no passengers: the failure layout shows the empty message, with its
		// reload button hidden.
		rows(sales).performItemClick(null, 1, 1);
		PassengerActivity passengers = next(sales, PassengerActivity.class);
		waitFor(() -> "该班次还没有乘客...".equals(text(passengers, R.id.reLoad_txt)));
		assertEquals(View.VISIBLE, passengers.findViewById(R.id.load_failed_layout).getVisibility());
		assertEquals(View.GONE, passengers.findViewById(R.id.reLoad_btn).getVisibility());
	}
}
