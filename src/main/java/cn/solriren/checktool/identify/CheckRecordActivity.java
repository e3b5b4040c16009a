/*
 * Shows the ticket-check records for one route, shift and day, ten rows per page. initData takes
 * the record route and shift from SetModel, stores today as the shown date in CalanderModel and
 * fetches page one. The day arrows, the calendar screen (request 1113) and the route screen
 * (request 1301) each reset paging and fetch again. getCheckRecord's callback either replaces or
 * appends rows in the list shared with the adapter. isfirst decides whether the full-screen
 * loading or failed overlay is used, and the SetModel fields are saved and restored across
 * recreation.
 */
package cn.solriren.checktool.identify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.comp.ListViewComponent;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.calendar.RecordCalendarActivity;
import cn.solriren.checktool.carroute.SettingCarRouteActivity;
import cn.solriren.checktool.module.CalanderModel;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.module.SetModel;
import cn.ixvito.request.RecordRequest;
import cn.ixvito.response.RecordResponse;
import cn.ixvito.response.RouteResponse;
import cn.ixvito.service.RecordService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CheckRecordActivity extends NActivity implements View.OnClickListener {
	private TextView lineName;
	private TextView shiftName;
	private TextView checkNums;
	private ListViewComponent list;
	private FrameLayout loadlayout;
	private View failedView;
	private TextView loadAgain;
	private TextView last_day_tv;
	private TextView next_day_tv;
	private TextView candander_time_tv;
	private Drawable right_icon;
	/**
	 * startPoint and endPoint are the 1-based inclusive row range sent to the server; page n
	 * covers rows (n-1)*10+1 to n*10.
	 */
	private int startPoint;
	private int endPoint;
	private int pageNum;
	/**
	 * Today's date as yyyy-MM-dd. It is compared against the shown date to decide whether moving
	 * forward a day is allowed.
	 */
	private String date;
	/**
	 * Stays true from a reset until a fetch succeeds; while true, requests show the overlay and
	 * failures show the failed view inside it.
	 */
	private boolean isfirst;
	/**
	 * The same list object is handed to the adapter, so clearing or adding here changes what the
	 * list shows.
	 */
	private ArrayList<RecordResponse.History> data;
	private CheckRecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the SetModel fields written by onSaveInstanceState when the activity is
		// recreated, before super.onCreate runs.
		if (savedInstanceState != null) {
			SetModel.getInstance().isSetting = savedInstanceState.getBoolean("isSetting");
			SetModel.getInstance().recordRoute = (RouteResponse.Routes)savedInstanceState.getSerializable("recordRoute");
			SetModel.getInstance().route = (RouteResponse.Routes)savedInstanceState.getSerializable("route");
			SetModel.getInstance().recordShift = (RouteResponse.Shift)savedInstanceState.getSerializable("recordShift");
			SetModel.getInstance().shift = (RouteResponse.Shift)savedInstanceState.getSerializable("shift");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_records);
		setTitle("检票记录");
		navigationBar.setTextRightButton("切换线路");
	}

	@Override
	protected void initComp() {
		lineName = (TextView) findViewById(R.id.act_record_line_name);
		shiftName = (TextView) findViewById(R.id.act_record_shift_name);
		checkNums = (TextView) findViewById(R.id.act_record_checknum);
		last_day_tv = (TextView) findViewById(R.id.record_last_day);
		next_day_tv = (TextView) findViewById(R.id.record_next_day);
		candander_time_tv = (TextView) findViewById(R.id.record_candaner_show);
		list = new ListViewComponent(this,(ViewGroup) findViewById(R.id.act_record_list_layout));
		data = new ArrayList<RecordResponse.History>();
		adapter = new CheckRecordAdapter(this,data);
		list.setAdapter(adapter);
		list.onComplete();
		list.removeFooterView();
		list.listview.setDivider(new ColorDrawable(0xffe0e0e0));
		list.listview.setDividerHeight(1);
		loadlayout = (FrameLayout) findViewById(R.id.act_record_load_layout);
		failedView = findViewById(R.id.act_record_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);
	}

	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays true while the route screen is open; the 1301 branch of onActivityResult
				// clears it whatever the result.
				SetModel.getInstance().isFromRecord = true;
				pushActivityForResult(SettingCarRouteActivity.class, 1301);
			}
		});
		candander_time_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(CheckRecordActivity.this, RecordCalendarActivity.class);
				// Opens the calendar on the shown date; the chosen date comes back through request
				// 1113.
				i.putExtra("date", CalanderModel.getInstance().record_date);
				i.putExtra("allow_after", false);
				pushActivityForResult(i, 1113);
			}
		});
		last_day_tv.setOnClickListener(this);
		next_day_tv.setOnClickListener(this);
		loadAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCheckRecord(CalanderModel.getInstance().record_date ,true);
			}
		});
		list.setListener(new ListViewComponent.IListViewComponent() {
			
			@Override
			public void onRefersh() {
				// A pull refresh returns to page one and replaces the rows. isfirst is left as it
				// is, so a refresh over loaded data shows no overlay.
				pageNum = 1;
				startPoint = 1;
				endPoint = 10;
				getCheckRecord(CalanderModel.getInstance().record_date ,true);
			}
			
			@Override
			public void nextPage() {
				// Loads more only when the last page came back full. With pageNum 2 and 20 rows,
				// page 3 asks for rows 21-30; with 17 rows no request is made.
				if(data.size() >= pageNum * 10){
					pageNum ++;
					startPoint = ( pageNum - 1 ) * 10 +1;
					endPoint = pageNum * 10;
					list.addFooterView();
					getCheckRecord(CalanderModel.getInstance().record_date ,false);
				}
			}
		});
	}

	@Override
	protected void initData() {
		int year,month,day;
		// When isSetting is true the records follow the currently set route and shift. Otherwise
		// recordRoute and recordShift must already be set, since the next lines dereference them.
		if(SetModel.getInstance().isSetting){
			SetModel.getInstance().recordRoute = SetModel.getInstance().route;
			SetModel.getInstance().recordShift  = SetModel.getInstance().shift;
		}
		lineName.setText(SetModel.getInstance().recordRoute.routeName);
		shiftName.setText(SetModel.getInstance().recordShift.shiftName);
		
		Calendar cl = Calendar.getInstance();
		year = cl.get(Calendar.YEAR);
		month = cl.get(Calendar.MONTH) + 1;
		day = cl.get(Calendar.DAY_OF_MONTH);
		date = year + "-" + month + "-" + day;
		// The calendar is set back to the same year, month and day so the formatter can zero-pad
		// them. For example, month 3 and day 5 become 03 and 05. Later string comparisons with the
		// shown date depend on this exact format.
		cl.set(year, month - 1, day);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		date = df.format(cl.getTime());
		CalanderModel.getInstance().record_date = date;
		String week = getWeek(date);
		candander_time_tv.setText(date + week);
		// Today is the latest day that can be shown, so the next-day arrow starts hidden.
		// right_icon gets bounds because setCompoundDrawables draws a drawable only within bounds
		// that have been set.
		next_day_tv.setCompoundDrawables(null, null, null, null);
		right_icon = getResources().getDrawable(R.drawable.next_day_icon);
		right_icon.setBounds(0, 0, right_icon.getMinimumWidth(), right_icon.getMinimumHeight());
		isfirst = true;
		pageNum = 1;
		startPoint = 1;
		endPoint = 10;
		getCheckRecord(date ,true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 1113){
			CalanderModel.getInstance().record_date = data.getStringExtra("date");
			String week = getWeek(CalanderModel.getInstance().record_date);
			candander_time_tv.setText(CalanderModel.getInstance().record_date + week);
			isfirst = true;
			startPoint = 1;
			endPoint = 10;
			pageNum = 1;
			// The next-day arrow is hidden only when the picked date equals today's formatted
			// string.
			if(CalanderModel.getInstance().record_date.equals(date) || CalanderModel.getInstance().record_date == date){
				next_day_tv.setCompoundDrawables(null, null, null, null);
			}else {
				next_day_tv.setCompoundDrawables(null, null, right_icon, null);
			}
			getCheckRecord(CalanderModel.getInstance().record_date,true);
		}
		// On OK the labels are re-read from recordRoute and recordShift, and records for the shown
		// date are fetched from page one.
		if (requestCode == 1301) {
			SetModel.getInstance().isFromRecord = false;
			if (resultCode == Activity.RESULT_OK) {
				isfirst = true;
				startPoint = 1;
				endPoint = 10;
				pageNum = 1;
				lineName.setText(SetModel.getInstance().recordRoute.routeName);
				shiftName.setText(SetModel.getInstance().recordShift.shiftName);
				getCheckRecord(CalanderModel.getInstance().record_date,true);
			}
		}
	}
	
	

	@Override
	protected void onDestroy() {
		// Drops the record route and shift from the shared model. A later instance then needs
		// isSetting to be true, so that initData copies them from route and shift.
		SetModel.getInstance().recordRoute = null;
		SetModel.getInstance().recordShift = null;
		super.onDestroy();
	}

	/**
	 * Returns "周" followed by the weekday character for DAY_OF_WEEK 1 (Sunday) through 7
	 * (Saturday). If parsing fails, c keeps the current time, so today's weekday is returned.
	 */
	private String getWeek(String pTime) {
		String Week = "周";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}
	/** 得到某一天的前一天 */
	private Calendar getBeforeDay(Calendar c) {
		// Changes and returns the same Calendar. Because lenient Calendar fields roll over, day 1
		// minus one becomes day 0, which is the last day of the previous month.
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, day - 1);
		return c;
	}
	
	/** 得到某一天的后一天 */
	private Calendar getAfterDay(Calendar c) {
		// Day 31 plus one becomes 32, which a lenient Calendar rolls into the first day of the
		// next month.
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, day + 1);
		return c;
	}
	/**
	 * Parses a yyyy-MM-dd string; if parsing fails, the Calendar holds the current time.
	 */
	private Calendar setTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	@Override
	public void onClick(View v) {
		if(v == last_day_tv){
			// Going back a day always leaves a later day to return to, so the next-day arrow is
			// shown.
			next_day_tv.setCompoundDrawables(null, null, right_icon, null);
			Calendar c = setTime(CalanderModel.getInstance().record_date);
			c = getBeforeDay(c);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			CalanderModel.getInstance().record_date = df
					.format(c.getTime());
			String week = getWeek( CalanderModel.getInstance().record_date);
			candander_time_tv.setText( CalanderModel.getInstance().record_date + week);
			isfirst = true;
			startPoint = 1;
			endPoint = 10;
			pageNum = 1;
			getCheckRecord(CalanderModel.getInstance().record_date,true);
		}else if(v == next_day_tv){
			// The shown date cannot move past today. Pressing next while showing today only hides
			// the arrow and sends no request.
			if (CalanderModel.getInstance().record_date.equals(date) || CalanderModel.getInstance().record_date == date) {
				next_day_tv.setCompoundDrawables(null, null, null,
						null);
			} else{
				Calendar c = setTime(CalanderModel.getInstance().record_date);
				c = getAfterDay(c);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				CalanderModel.getInstance().record_date = df
						.format(c.getTime());
				String week = getWeek( CalanderModel.getInstance().record_date);
				candander_time_tv.setText( CalanderModel.getInstance().record_date + week);
				// Reaching today after the step hides the arrow for the next press.
				if (CalanderModel.getInstance().record_date.equals(date) || CalanderModel.getInstance().record_date == date) {
					next_day_tv.setCompoundDrawables(null, null, null,
							null);
				}
				isfirst = true;
				startPoint = 1;
				endPoint = 10;
				pageNum = 1;
				getCheckRecord(CalanderModel.getInstance().record_date,true);
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the same five SetModel fields that onCreate restores.
		outState.putBoolean("isSetting", SetModel.getInstance().isSetting);
		outState.putSerializable("route", SetModel.getInstance().route);
		outState.putSerializable("shift", SetModel.getInstance().shift);
		outState.putSerializable("recordRoute", SetModel.getInstance().recordRoute);
		outState.putSerializable("recordShift", SetModel.getInstance().recordShift);
	}
	/**
	 * After a failed request. pageNum is rolled back so the next scroll asks for the same page
	 * again. A failed refresh keeps the rows, so the page count follows them.
	 */
	private void rollBackPage(boolean isclear) {
		// A failed nextPage had already incremented pageNum, so one is taken off. For example, a
		// failed page 3 goes back to 2.
		if(pageNum > 1){
			pageNum --;
		}
		if(isclear && !isfirst){
			// Example: 23 kept rows give (23+9)/10 = 3, so nextPage then sees 23 < 30 and loads
			// nothing more. With 30 rows the result is also 3, and the next scroll asks for rows
			// 31-40.
			pageNum = Math.max(1, (data.size() + 9) / 10);
		}
	}
	/**
	 * The date parameter hides the date field. When isclear is true a success replaces the rows;
	 * when false it appends them. The row range comes from the current startPoint and endPoint
	 * fields, so callers set these first.
	 */
	private void getCheckRecord(String date ,boolean isclear){
		RecordRequest req = new RecordRequest();
		req.startPoint = String.valueOf(startPoint);
		req.endPoint = String.valueOf(endPoint);
		req.date = date;
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		// The shift id is sent only when a record shift is set.
		if (SetModel.getInstance().recordShift != null) {
			req.shiftID = SetModel.getInstance().recordShift.shiftid;
		}
		if (isfirst) {
			loadlayout.setVisibility(View.VISIBLE);
			failedView.setVisibility(View.GONE);
			displayProgressBar();
		}
		async(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object result) {
				// Every outcome hides the progress bar and ends the list's loading state and
				// footer.
				hiddenProgressBar();
				list.onComplete();
				list.removeFooterView();
				// A null result means no response.
				if (result == null) {
					rollBackPage(isclear);
					if(isfirst){
						loadlayout.setVisibility(View.VISIBLE);
						failedView.setVisibility(View.VISIBLE);
					}
					return;
				}
				RecordResponse res = (RecordResponse)result;
				if(httpResultChecked(res.response)){
					checkNums.setText("已检:" + res.allOverLength + "张");
					isfirst = false;
					failedView.setVisibility(View.GONE);
					loadlayout.setVisibility(View.GONE);
					// A refresh or reset clears the old rows only once new ones have arrived, so a
					// failure keeps the previous list on screen.
					if(isclear){
						data.clear();
					}
					data.addAll(res.history);
					adapter.setList(data);
				}else{
					rollBackPage(isclear);
					// For a rejected response with code "4", the views are left as they are. For
					// any other code, the failed view is shown only while isfirst is true.
					if(!res.response.code.equals("4")){
						if(isfirst){
							loadlayout.setVisibility(View.VISIBLE);
							failedView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			 
		}, req , new RecordService());
	}
}
