/*
 * Shows the tickets sold for one shift. The shift arrives as the serializable extra "shift", and
 * its ID and start date, together with the login session ID, form a ShiftDetailsRequest that is
 * sent asynchronously through ShiftDetailsService. The callback either fills the list shared with
 * PassengerAdapter or uses the failure layout, either as an error with a reload button or as an
 * empty-shift message without one. The reload button sends the same request again.
 */
package cn.solriren.checktool.identify;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.adapter.PassengerAdapter;
import cn.solriren.checktool.module.LoginModule;
import cn.ixvito.request.ShiftDetailsRequest;
import cn.ixvito.response.SaleResponse;
import cn.ixvito.response.ShiftDetailsResponse;
import cn.ixvito.service.ShiftDetailsService;

import java.util.ArrayList;
import java.util.List;

/**
 * 
     * disc:乘客列表
     * @ClassName: PassengerActivity
 *
 */
public class PassengerActivity extends NActivity{
	
	private LinearLayout mErrorLl;
	private ListView mPassengerLv;
	private PassengerAdapter passengerAdapter;
	/**
	 * This is the same list instance handed to PassengerAdapter, so results are copied into it in
	 * place and the adapter shows them after notifyDataSetChanged.
	 */
	private List<ShiftDetailsResponse.Ticket> passengerList = new ArrayList<ShiftDetailsResponse.Ticket>();
	private SaleResponse.Shift shift;
	private TextView mLoadAgain, mDes;
	private AutoCompleteTextView mPassengerSeaarch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger);
		setTitle("乘客列表");
	}

	@Override
	protected void initComp() {
		
		mPassengerLv = (ListView)findViewById(R.id.passenger_list);
		mErrorLl = (LinearLayout) findViewById(R.id.load_failed_layout);
		mLoadAgain = (TextView) findViewById(R.id.reLoad_btn);
		mDes = (TextView) findViewById(R.id.reLoad_txt);
	}
	
	@Override
	protected void initListener() {
		mLoadAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//重新加载
				getPassengerData();
			}
		});
	}

	@Override
	protected void initData() {
		// Must be set before getPassengerData runs, because the request reads shiftID and
		// startData from it; SaleQueryActivity puts this extra when one of its rows is tapped.
		shift = (SaleResponse.Shift) getIntent().getSerializableExtra("shift");
		getPassengerData();
		passengerAdapter = new PassengerAdapter(this, passengerList);
		mPassengerLv.setAdapter(passengerAdapter);
		
	}
	
	private void getPassengerData(){
		ServiceRequest req=new ShiftDetailsRequest(LoginModule.getInstance().getSessionID(this),shift.shiftID,shift.startData);
		this.displayProgressBar();
		this.async(new IBasicAsyncTask(){
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result means no response object came back, so the failure layout and its
				// reload button are shown and the method can be retried.
				if(result==null){
					//加载失败
					mErrorLl.setVisibility(View.VISIBLE);
					mDes.setText("获取数据失败，请重新加载(0)");
					mLoadAgain.setVisibility(View.VISIBLE);
					return;
				}
				ShiftDetailsResponse res=(ShiftDetailsResponse) result;
				if(httpResultChecked(res.response)){
					mErrorLl.setVisibility(View.GONE);
					// An empty ticket list reuses the failure layout as an empty-state message
					// with the reload button hidden; passengerList is not cleared in this branch.
					if(res.tickets.size()==0){
						mDes.setText("该班次还没有乘客...");
						mLoadAgain.setVisibility(View.GONE);
						mErrorLl.setVisibility(View.VISIBLE);
					}else{
						passengerList.clear();
						passengerList.addAll(res.tickets);
						passengerAdapter.notifyDataSetChanged();
					}
				}else if(!res.response.code.equals("4"))//非session过期
					{
						// Reached only for rejected responses whose code is not "4"; for code "4"
						// this callback leaves the screen unchanged.
						mErrorLl.setVisibility(View.VISIBLE);
					}
			}
		}, req, new ShiftDetailsService());
	}

}
