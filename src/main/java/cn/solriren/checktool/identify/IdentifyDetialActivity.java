/*
 * Shows one ticket held in CheckMessageModule and lets the user pass it. initData fills the fields
 * from the shared response. setPageStatus then hides the pass button and shows a reason for
 * statuses 2, 4, 5 and 6, or when permission is lacking. Passing sends the session, ticket id and
 * plate number to CheckTicketService. On success it speaks and shows a message, sets
 * LoginModule.needRefresh and closes the screen. The shared module fields are saved and restored
 * across recreation.
 */
package cn.solriren.checktool.identify;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.mac.SayUtils;
import cn.solriren.checktool.module.CheckMessageModule;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.module.SetModel;
import cn.ixvito.request.CheckTicketRequest;
import cn.ixvito.response.CheckTicketResponse;
import cn.ixvito.response.TicketResponse;
import cn.ixvito.service.CheckTicketService;

public class IdentifyDetialActivity extends NActivity implements View.OnClickListener {
	private TextView ticket_time;
	private TextView from_station;
	private TextView to_station;
	private TextView ticket_price;
	private TextView seat_type;
	private TextView pass_identify;
	private FrameLayout loadlayout;
	private View failedView;
	private TextView loadAgain;
	private TextView descri;
	private TicketResponse response;
	/**
	 * The screen's own copy of the permission flag, taken in setPageStatus and written into the
	 * saved state.
	 */
	private boolean hasPermission = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Puts the saved ticket state back into the shared module before super.onCreate, so
			// initData finds it after recreation.
			CheckMessageModule.getInstance().hasPermission = savedInstanceState.getBoolean("hasPermission");
			CheckMessageModule.getInstance().ticketId = savedInstanceState.getString("ticketID");
			CheckMessageModule.getInstance().res = (TicketResponse)savedInstanceState.getSerializable("detail");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		navigationBar.setTitle("检票信息");
	}

	@Override
	protected void initComp() {
		pass_identify = (TextView) findViewById(R.id.identify_pass);
		ticket_time = (TextView) findViewById(R.id.ticket_time);
		from_station = (TextView) findViewById(R.id.ticket_address);
		to_station = (TextView) findViewById(R.id.ticket_destination);
		ticket_price = (TextView) findViewById(R.id.ticket_charge);
		seat_type = (TextView) findViewById(R.id.ticket_type);
		descri = (TextView) findViewById(R.id.act_ticket_detail_desc);
		loadlayout = (FrameLayout) findViewById(R.id.act_detail_load_layout);
		failedView = findViewById(R.id.act_detail_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);
	}

	@Override
	protected void initListener() {
		pass_identify.setOnClickListener(this);
		loadAgain.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		loadlayout.setVisibility(View.GONE);
		// response must not be null here, because the lines below dereference it before
		// setPageStatus checks for null.
		response = CheckMessageModule.getInstance().res;
		
		ticket_time.setText(response.date + " " + response.startTime);
		from_station.setText(response.fromStation);
		to_station.setText(response.toStation);
		ticket_price.setText("￥"
				+ String.format("%.2f", response.singlePrices / 100.0));
		seat_type.setText(response.carType);
		setPageStatus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identify_pass:
			checkTicket();
			break;
		case R.id.reLoad_btn:
			// The reload button only hides the failed view and sends no request.
			failedView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setPageStatus() {
		if(response != null){
			// status is parsed as an integer, and a non-numeric value throws. Statuses not listed
			// leave the pass button visible.
			switch (Integer.parseInt(response.status)) {
			case 2:
				pass_identify.setVisibility(View.GONE);
				descri.setVisibility(View.VISIBLE);
				descri.setText("当前票已经检过,不能重复检票!");
				break;
			case 5:
				pass_identify.setVisibility(View.GONE);
				descri.setVisibility(View.VISIBLE);
				descri.setText("当前票已经退票,不能进行检票!");
				break;
			case 4:
			case 6:
				pass_identify.setVisibility(View.GONE);
				descri.setVisibility(View.VISIBLE);
				descri.setText("当前票正在办理退票,不能进行检票!");
				break;
			default:
				break;
			}
			// The permission check runs after the status check and overrides its message. The
			// shared flag is reset to true for the next ticket; this screen keeps its own copy,
			// which it saves for a recreation.
			hasPermission = CheckMessageModule.getInstance().hasPermission;
			// Without permission, the shared flag is reset to true and the button is hidden.
			if(!hasPermission){
				CheckMessageModule.getInstance().hasPermission = true;
				pass_identify.setVisibility(View.GONE);
				descri.setVisibility(View.VISIBLE);
				descri.setText("您没有权限检验此车票!");
				
			}
		}
		
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("detail", CheckMessageModule.getInstance().res);
		outState.putString("ticketID", CheckMessageModule.getInstance().ticketId);
		outState.putBoolean("hasPermission", hasPermission);
	}

	private void checkTicket() {
		CheckTicketRequest req = new CheckTicketRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		req.ticketID = CheckMessageModule.getInstance().ticketId;
		req.plateNumber = SetModel.getInstance().carcode;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if(result == null){
					toast("无法连接服务器,请检查网络!");
				}else{
					CheckTicketResponse res = (CheckTicketResponse)result;
					if(httpResultChecked(res.response,false)){
						SayUtils.say(IdentifyDetialActivity.this, "验证通过,请上车");
						toast("验证通过,请上车");
						// Sets the shared refresh flag before this screen closes.
						LoginModule.getInstance().needRefresh = true;
						popActivity();
					}else{
						// For codes "1" and "4", no failure message is spoken or shown here.
						if(!res.response.code.equals("1")&&!res.response.code.equals("4")){
							SayUtils.say(IdentifyDetialActivity.this, "检票失败,请检查车票信息");
							toast("检票失败,请检查车票信息");
						}
					}
				}
			}
		}, req, new CheckTicketService());
	}
}
