/*
 * Lets the user pick a day on a CalendarView and returns it as a "date" extra in yyyy-MM-dd form
 * with RESULT_OK. The starting day comes from the incoming "date" extra, and "allow_after" decides
 * whether months and days after today can be reached. The header shows the displayed year and
 * month. The left and right buttons move the calendar by one month and keep the right button
 * hidden while the current month is shown, unless later dates are allowed. A tap returns a result
 * only when it passes the month and future-day checks.
 */
package cn.solriren.checktool.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordCalendarActivity extends NActivity {
	private CalendarView calendar;// 日历控件
	private ImageButton calendarLeft;// 日历向左月份数减1
	private ImageButton calendarRight;// 日历向右月份数加1 只能加到当前月
	private TextView calendarCenter;// 日历上面日期
	private boolean allowAfter;
	/**
	 * A single yyyy-MM-dd formatter parses the incoming date and splits today's date into year,
	 * month and day strings for comparison.
	 */
	private SimpleDateFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_calendar);
		setTitle("请选择日期");
	}

	@Override
	protected void initComp() {
		this.format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		try {
			String date = getIntent().getStringExtra("date");
			Log.d("fwd_test", date);
			// If the date fails to parse, only the stack trace is logged, and the calendar keeps
			// whatever month it shows by default.
			Date d1 = format.parse(date);
			calendar.setCalendarData(d1);
			calendar.setDownDate(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		allowAfter = getIntent().getBooleanExtra("allow_after", false);
		// The first two "-"-separated parts are used as year and month. They are compared as
		// strings with today's, so both must use the same zero padding.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		if (!allowAfter) { // 如果允许选择未来日期， 那么右按钮一直显示；否则做限制
			Calendar cal = Calendar.getInstance();
			String[] now = this.format.format(cal.getTime()).split("-");
			// On first display, the right arrow hides only when the shown month is today's month.
			if (ya[0].equals(now[0]) && ya[1].equals(now[1])) {
				calendarRight.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				// Moving back always leaves a later month to return to, so the right arrow is
				// shown again.
				if (!calendarRight.isShown()) {
					calendarRight.setVisibility(View.VISIBLE);
				}
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				Calendar cal = Calendar.getInstance();
				String[] now = format.format(cal.getTime()).split("-");
				// Without allow_after, the arrow hides again once the current month is reached.
				if (!allowAfter && ya[0].equals(now[0]) && ya[1].equals(now[1])) {
					calendarRight.setVisibility(View.INVISIBLE);
				}
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String[] now = sdf.format(selectedStartDate).split("-");
				String[] down = sdf.format(downDate).split("-");
				// Acts only when selectedStartDate and downDate share year and month; otherwise
				// the tap is ignored and the activity stays open.
				if (now[0].equals(down[0]) && now[1].equals(down[1])) {
					// 如果允许选择未来日期 一定是可返回的；否则，判断当前日期，不可大于
					if (allowAfter) {
						Intent i = new Intent();
						i.putExtra("date", sdf.format(downDate));
						setResult(RESULT_OK, i);
						popActivity();
					} else {
						String[] today = sdf.format(
								Calendar.getInstance().getTime()).split("-");
						// Rejects only a later day in the current month: with today the 15th,
						// tapping the 20th shows the toast, while tapping the 10th returns it.
						// Days in earlier months always pass, because their year-month differs
						// from today's.
						if (now[0].equals(today[0]) && now[1].equals(today[1])
								&& Integer.parseInt(down[2]) > Integer.parseInt(today[2])) {
							toast("当前日期不可选择");
						} else {
							Intent i = new Intent();
							i.putExtra("date", sdf.format(downDate));
							setResult(RESULT_OK, i);
							popActivity();
						}
					}
				}
			}
		});
	}
}
