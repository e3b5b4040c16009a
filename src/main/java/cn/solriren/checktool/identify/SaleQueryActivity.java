/*
 * Lists the shifts and their ticket sales for one day, and lets the user step a day back or
 * forward or pick a date in RecordCalendarActivity. The selected day is kept as a "yyyy-MM-dd"
 * string in CalanderModel's shared data field. Every date change writes it there, shows it with a
 * weekday label from getWeek, and calls getHistoryRecord, which sends a SaleRequest through
 * SaleService and refills the list shared with SaleQueryAdapter. Tapping a row opens
 * PassengerActivity for that shift.
 */
package cn.solriren.checktool.identify;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.calendar.RecordCalendarActivity;
import cn.solriren.checktool.module.CalanderModel;
import cn.solriren.checktool.module.LoginModule;
import cn.ixvito.request.SaleRequest;
import cn.ixvito.response.SaleResponse;
import cn.ixvito.service.SaleService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 售票查询
 * 
 * @ClassName: SaleQueryActivity
 * 
 */
public class SaleQueryActivity extends NActivity implements
		View.OnClickListener {

	private TextView last_day_tv, next_day_tv;
	private TextView candander_time_tv;
	private ListView listView;
	private SaleQueryAdapter adapter;
	private String date;
	private FrameLayout loadlayout;
	private View failedView;
	private TextView loadAgain;
	private Drawable right_icon;
	/**
	 * Backing list of the adapter, so a tapped row's position indexes it directly.
	 */
	private List<SaleResponse.Shift> list = new ArrayList<SaleResponse.Shift>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record);
	}

	@Override
	protected void initComp() {
		navigationBar.displayLeftButton();
		navigationBar.setTitle("售票详情");
		last_day_tv = (TextView) findViewById(R.id.last_day);
		next_day_tv = (TextView) findViewById(R.id.next_day);
		candander_time_tv = (TextView) findViewById(R.id.candaner_show);
		listView = (ListView) findViewById(R.id.ticket_record_list);
		loadlayout = (FrameLayout) findViewById(R.id.record_load_layout);
		failedView = findViewById(R.id.record_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);
	}

	@Override
	protected void initListener() {
		
		candander_time_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SaleQueryActivity.this, RecordCalendarActivity.class);
				// The calendar opens on the currently selected day; request code 1113 must match
				// the check in onActivityResult.
				i.putExtra("date", CalanderModel.getInstance().data);
				i.putExtra("allow_after", true);
				pushActivityForResult(i, 1113);
				
			}
		});
		
		last_day_tv.setOnClickListener(this);
		next_day_tv.setOnClickListener(this);
		loadAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reload reads the model's date rather than the date field, so it repeats the
				// request for whichever day was last selected.
				getHistoryRecord(CalanderModel.getInstance().data);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				SaleResponse.Shift shift = list.get(position);
				Intent i = new Intent(SaleQueryActivity.this ,PassengerActivity.class);
				i.putExtra("shift", shift);
				pushActivity(i);
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Handles only calendar results with RESULT_OK; the returned "date" must be in yyyy-MM-dd
		// form, because getWeek and setTime parse it with that pattern.
		if (resultCode == RESULT_OK && requestCode == 1113) {
			
			CalanderModel.getInstance().data = data.getStringExtra("date");
			String week = getWeek(CalanderModel.getInstance().data);
			
			candander_time_tv.setText(CalanderModel.getInstance().data + week);
			getHistoryRecord(CalanderModel.getInstance().data);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == last_day_tv) {
			// Calendar.set on a lenient Calendar rolls over month ends: stepping back from day 1
			// sets DATE to 0, which normalizes to the last day of the previous month.
			Calendar c = setTime(CalanderModel.getInstance().data);
			c = getBeforeDay(c);
			// Writing the zero-padded string back into the model lets the next step or reload
			// parse it again.
			CalanderModel.getInstance().data=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			String week = getWeek(CalanderModel.getInstance().data);
			
			candander_time_tv.setText(CalanderModel.getInstance().data + week);
			getHistoryRecord(CalanderModel.getInstance().data);
		} else if (v == next_day_tv) {
			Calendar c = setTime(CalanderModel.getInstance().data);
			c = getAfterDay(c);
			CalanderModel.getInstance().data=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			String week = getWeek(CalanderModel.getInstance().data);
			
			candander_time_tv.setText(CalanderModel.getInstance().data + week);
			getHistoryRecord(CalanderModel.getInstance().data);
		}
	}

	@Override
	protected void initData() {
		// The adapter is attached before the first request, so the callback's notifyDataSetChanged
		// has an adapter to refresh.
		adapter = new SaleQueryAdapter(getActivity(),list);
		listView.setAdapter(adapter);
		// 查询时间设置为当天
		Calendar cl = Calendar.getInstance();
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH) + 1;
		int day = cl.get(Calendar.DATE);
		// This first string is not zero-padded (month 3, day 5 gives "-3-5"), so it is replaced by
		// the formatted form "-03-05", the shape that setTime and getWeek parse.
		date = year + "-" + month + "-" + day;
		// Re-applies the same year, month and day; the time of day is left as it was.
		cl.set(year, month - 1, day);
		date = new SimpleDateFormat("yyyy-MM-dd").format(cl.getTime());
		CalanderModel.getInstance().data = date;
		String week = getWeek(date);
		
		candander_time_tv.setText(date + week);

		// 对时间向前调整的图标进行处理

		right_icon = getResources().getDrawable(
				R.drawable.next_day_icon);
		// setCompoundDrawables draws only drawables whose bounds are set, so the icon's bounds are
		// set to its minimum size first.
		right_icon.setBounds(0, 0, right_icon.getMinimumWidth(),
				right_icon.getMinimumHeight());
		next_day_tv.setCompoundDrawables(null, null, right_icon, null);
		
		

		// 请求当天的数据
		getHistoryRecord(date);
	}
	
	/**
	 * Maps DAY_OF_WEEK (1 for Sunday through 7 for Saturday) to a Chinese day name after "周"; for
	 * example, Monday's value 2 gives "周一". If pTime fails to parse, the stack trace is printed
	 * and the label describes today, because the Calendar still holds the current time.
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
	/**
	 * Mutates the Calendar it is given and returns that same object.
	 */
	private Calendar getBeforeDay(Calendar c) {
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - 1);
		return c;
	}

	private Calendar getAfterDay(Calendar c) {

		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day + 1);
		return c;
	}
	/**
	 * Parses a yyyy-MM-dd string; on a parse failure the returned Calendar holds the current time
	 * instead.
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
	/**
	 * Shows the loading layout and hides the failure view before sending. On success both are
	 * hidden and the list is replaced. A null result shows the failure view while the loading
	 * layout stays visible, and code "4" leaves both views as they are.
	 */
	private void getHistoryRecord(String time) {
		// 请求服务，这个请求需要等待
		loadlayout.setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);

		SaleRequest req = new SaleRequest();
		req.date = time;
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		this.displayProgressBar();
		this.async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					failedView.setVisibility(View.VISIBLE);
					return;
				}
				SaleResponse res = (SaleResponse) result;
				if (httpResultChecked(res.response)) {
					loadlayout.setVisibility(View.GONE);
					failedView.setVisibility(View.GONE);
					list.clear();
					list.addAll(res.shifts);
					adapter.notifyDataSetChanged();
				} else if (!res.response.code.equals("4"))// 非session过期
				{
					failedView.setVisibility(View.VISIBLE);
				}
			}
		}, req, new SaleService());

	}

}
