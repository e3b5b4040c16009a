/*
 * Month grid widget with a weekday header row over 42 day cells (6 rows of 7). draw() repaints the
 * cells from the month calendar whenever the shown month or the marked day changes. A click on a
 * cell inside the month marks that day and reports the month's first day, last day and the clicked
 * day to the listener. Clicks on blank cells are ignored, and the grid starts on Sunday to match
 * WEEK.
 */
package cn.solriren.checktool.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历控件: 一个月的日期表格, 点击某天时回调当月第一天、最后一天和点击的那天
 */
public class CalendarView extends LinearLayout {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	// 当前显示月份的第一天
	private final Calendar month = Calendar.getInstance();
	private final TextView[] cells = new TextView[42];
	private Date downDate;
	private OnItemClickListener listener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Row -1 builds the header and gets no entry in cells, while rows 0 to 5 fill indices 0 to
		// 41.
		for (int row = -1; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 16, 0, 16);
				if (row < 0) {
					cell.setText(WEEK[col]);
				} else {
					final int index = row * 7 + col;
					cells[index] = cell;
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickDay(index);
						}
					});
				}
				line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line);
		}
		// This call comes last because draw() writes to every cell, so all cells must exist by
		// then.
		setCalendarData(new Date());
	}

	/** 显示该日期所在的月份 */
	public void setCalendarData(Date date) {
		month.setTime(date);
		// Moving to day 1 keeps the time of day of the given date, so month navigation and the
		// listener's start date carry that time.
		month.set(Calendar.DAY_OF_MONTH, 1);
		draw();
	}

	/** 标记选中的日期 */
	public void setDownDate(Date date) {
		downDate = date;
		draw();
	}

	/** yyyy-MM */
	public String getYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM").format(month.getTime());
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		draw();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		draw();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private int firstCell() {
		// This is the offset of day 1 in the grid. Calendar.SUNDAY is 1, so a month starting on
		// Wednesday (4) puts day 1 in cell 3 and day 31 in cell 33.
		return month.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private void draw() {
		// Marking compares yyyy-MM-dd strings, so a marked date in another month highlights no
		// cell. A null date gives an empty string that never matches.
		String marked = downDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(downDate);
		String shown = getYearAndmonth();
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			int day = i - firstCell() + 1;
			boolean inMonth = day >= 1 && day <= days;
			cells[i].setText(inMonth ? String.valueOf(day) : "");
			boolean isMarked = inMonth && marked.equals(String.format("%s-%02d", shown, day));
			cells[i].setBackgroundColor(isMarked ? 0xFF3974C3 : 0x00000000);
			cells[i].setTextColor(isMarked ? 0xFFFFFFFF : 0xFF333333);
		}
	}

	private void clickDay(int index) {
		// This uses the same index-to-day mapping as draw(). For example, offset 3 makes cell 0
		// day -2, and the method returns early.
		int day = index - firstCell() + 1;
		if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return;
		}
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		setDownDate(c.getTime());
		Calendar last = (Calendar) month.clone();
		last.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (listener != null) {
			listener.OnItemClick(month.getTime(), last.getTime(), c.getTime());
		}
	}
}
