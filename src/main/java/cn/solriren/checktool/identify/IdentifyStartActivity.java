/*
 * Runs the ticket-checking home screen. It shows the chosen route, shift and plate number, loads
 * today's checked-ticket count and the unread-message badge, and sends taps to scanning, manual
 * ticket entry, records, messages, password change and logout. Route choices live in the SetModel
 * singleton and login and version state in the LoginModule singleton. Both are copied into the
 * instance-state Bundle, and route choices are also persisted through CacheUtil. Every server call
 * goes through async with a request, a service and a callback that hides the progress bar and
 * treats a null result as a connection failure. Actions that need a route first open
 * SettingCarRouteActivity with SET_LINE, and onActivityResult picks up the result.
 */
package cn.solriren.checktool.identify;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.carroute.SettingCarRouteActivity;
import cn.solriren.checktool.login.LoginActivity;
import cn.solriren.checktool.message.MessageListActivity;
import cn.solriren.checktool.module.CheckMessageModule;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.module.SetModel;
import cn.solriren.checktool.personal.ModifyPaswdFinishedActivity;
import cn.solriren.checktool.vo.SettingDialog;
import cn.solriren.checktool.vo.TicketAppDialog;
import cn.ixvito.request.LogoutRequest;
import cn.ixvito.request.MessageRequest;
import cn.ixvito.request.RecordRequest;
import cn.ixvito.request.TicketRequest;
import cn.ixvito.response.LogoutResponse;
import cn.ixvito.response.MessageReponse;
import cn.ixvito.response.RecordResponse;
import cn.ixvito.response.RouteResponse;
import cn.ixvito.response.TicketResponse;
import cn.ixvito.service.LogoutService;
import cn.ixvito.service.MessageService;
import cn.ixvito.service.RecordService;
import cn.ixvito.service.TicketService;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.zxing.client.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdentifyStartActivity extends NActivity implements View.OnClickListener{
	private TextView mSearchTicket;
	private TextView mUpdatePwd;
	private TextView mCheckedRecord;
	private RelativeLayout mNewsCenter;
	private TextView mNewsNum;
	private TextView mTicketNum;
	/**
	 * DOWNLOAD_ID is the CacheUtil key suffix for the enqueued download id. Folder and name
	 * together form the destination path "/checktool/checktool.apk".
	 */
	public static final String DOWNLOAD_ID = "download_id";
	public static final String DOWNLOAD_NAME = "checktool.apk";
	public static final String DOWNLOAD_FOLDER = "/checktool/";
	private LinearLayout mCheckedBt;
	
	private TextView lineName;
	private TextView shiftName;
	private TextView newCarCode;
	private TextView oldCarCode;
	private FrameLayout oldCodeLayout;
	
	private TextView inputT;
	private SettingDialog dialog;
	/**
	 * Single request code used for every launch of the route-setting screen, so onActivityResult
	 * can recognise all of them.
	 */
	private static final int SET_LINE = 1201;
	/**
	 * Total message count from the last successful message load. It is stored as the "seen" count
	 * when the news entry is opened.
	 */
	private int message_length;
	/**
	 * Set true in initComp. It lets only the first successful record load trigger getMessage.
	 */
	private boolean isfirst;
	private DownloadManager downloadManeger;
	/**
	 * Today's date in yyyy-MM-dd form, set in initData and reused by the onResume refresh.
	 */
	private String date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The singletons are refilled from the Bundle before super.onCreate, so the values written
		// in onSaveInstanceState are in place before the rest of creation runs. Keys must match
		// those in onSaveInstanceState.
		if(savedInstanceState != null){
			LoginModule.getInstance().downloadUrl = savedInstanceState.getString("downloadURL");
			LoginModule.getInstance().isCreate = savedInstanceState.getBoolean("isCreate");
			LoginModule.getInstance().hasNewVersion = savedInstanceState.getBoolean("hasNewVersion");
			SetModel.getInstance().isSetting = savedInstanceState.getBoolean("isSetting");
			LoginModule.getInstance().needRefresh = savedInstanceState.getBoolean("needRefresh");
			LoginModule.getInstance().versionName = savedInstanceState.getString("versionName");
			SetModel.getInstance().route = (RouteResponse.Routes) savedInstanceState.getSerializable("route");
			SetModel.getInstance().shift = (RouteResponse.Shift)savedInstanceState.getSerializable("shift");
			SetModel.getInstance().carcode = savedInstanceState.getString("carcode");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indentify_start);
		// settingInfo reads route, shift and carcode from SetModel, so it only runs when a route
		// has been set.
		if(SetModel.getInstance().isSetting){
			settingInfo();
		}
		if(LoginModule.getInstance().getSessionID(this) != null){
			navigationBar.setTextLeftButton("退出登录");
		}
		navigationBar.setTextRightButton("设置信息");
		// The left bar button opens the logout confirmation instead of navigating back. Its icons
		// are cleared just below.
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAppDialog();
			}
		});
		navigationBar.setLeftIcon(null, null, null, null);
		// Marks the home screen as created; a successful logout sets it back to false.
		LoginModule.getInstance().isCreate = true;
	}

	@Override
	protected void initComp() {
		navigationBar.setTitle("直达车检票");
		mSearchTicket = (TextView) findViewById(R.id.act_home_search_tciket);
		mNewsCenter = (RelativeLayout) findViewById(R.id.act_home_news);
		mUpdatePwd = (TextView) findViewById(R.id.act_home_update_pwd);
		mCheckedRecord = (TextView) findViewById(R.id.act_home_checked_record);
		mNewsNum = (TextView) findViewById(R.id.act_home_news_num);
		mTicketNum = (TextView) findViewById(R.id.act_home_ticket_checknums);
		mCheckedBt = (LinearLayout)findViewById(R.id.act_home_ticket_checkbt);
		isfirst = true;
		lineName=(TextView) findViewById(R.id.act_start_line_name);
		shiftName=(TextView) findViewById(R.id.act_start_shift_name);
		newCarCode=(TextView) findViewById(R.id.act_start_car_code);
		oldCarCode=(TextView) findViewById(R.id.act_start_old_car_code);
		oldCodeLayout = (FrameLayout) findViewById(R.id.act_start_old_car_code_layout);
		inputT = (TextView) findViewById(R.id.act_input_ticket);
		initSettingDialog();
	}

	@Override
	protected void initListener() {
		mUpdatePwd.setOnClickListener(this);
		mCheckedRecord.setOnClickListener(this);
		mCheckedBt.setOnClickListener(this);
		mNewsCenter.setOnClickListener(this);
		mSearchTicket.setOnClickListener(this);
		inputT.setOnClickListener(this);
		// The right button always opens route setting for result, whether or not a route is
		// already set.
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushActivityForResult(SettingCarRouteActivity.class , SET_LINE);
			}
		});
	}

	@Override
	protected void initData() {
		navigationBar.setTextLeftButton("退出登录");
		date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// If a newer version was already flagged, the dialog is shown with the stored name and
		// URL. Otherwise the update SDK runs its own UI check, whose callback only logs.
		if(LoginModule.getInstance().hasNewVersion){
			showAppVersionDialog(LoginModule.getInstance().versionName, LoginModule.getInstance().downloadUrl,true);
		}else{
			BDAutoUpdateSDK.asUpdateAction(this, new MyUICheckUpdateCallback());
		}
		// The display is filled only when a route exists; shift and carcode are then read without
		// null checks.
		if(SetModel.getInstance().route != null){
			lineName.setText(SetModel.getInstance().route.routeName);
			shiftName.setText(SetModel.getInstance().shift.shiftName);
			// When the chosen plate equals the shift's plate, only the new-plate row shows. If
			// carcode is "A2" and plateNumber is "A1", the old row becomes visible with "A1" and
			// the new row shows "A2".
			if(SetModel.getInstance().carcode.equals(SetModel.getInstance().shift.plateNumber)){
				oldCodeLayout.setVisibility(View.GONE);
				newCarCode.setText(SetModel.getInstance().carcode);
			}else{
				oldCodeLayout.setVisibility(View.VISIBLE);
				newCarCode.setText(SetModel.getInstance().carcode);
				oldCarCode.setText(SetModel.getInstance().shift.plateNumber);
			}
		}
		// Starts the load chain: records first, then messages once.
		getRecords(date);
	}
	
	/**
	 * Keys are prefixed with the package name. Logout reuses this method to write the cleared
	 * values under the same keys.
	 */
	private void saveSettingInfo(){
		String packName = this.getPackageName();
		CacheUtil.saveBoolean(packName+".isSetted", SetModel.getInstance().isSetting);
		CacheUtil.saveObject(packName+".route", SetModel.getInstance().route);
		CacheUtil.saveObject(packName+".shift", SetModel.getInstance().shift);
		CacheUtil.saveObject(packName+".newCarCode", SetModel.getInstance().carcode);
	}
	/**
	 * Same display rule as in initData: the old-plate row is hidden when the chosen plate matches
	 * the shift's plate.
	 */
	private void settingInfo(){
		lineName.setText(SetModel.getInstance().route.routeName);
		shiftName.setText(SetModel.getInstance().shift.shiftName);
		if(SetModel.getInstance().carcode.equals(SetModel.getInstance().shift.plateNumber)){
			oldCodeLayout.setVisibility(View.GONE);
			newCarCode.setText(SetModel.getInstance().carcode);
		}else{
			oldCodeLayout.setVisibility(View.VISIBLE);
			newCarCode.setText(SetModel.getInstance().carcode);
			oldCarCode.setText(SetModel.getInstance().shift.plateNumber);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for SET_LINE is handled. When setup was started from the records
		// button, the flag is cleared and records open without saving or redrawing here.
		if(resultCode == RESULT_OK && requestCode == SET_LINE){
			if(SetModel.getInstance().isFromRecord){
				SetModel.getInstance().isFromRecord = false;
				pushActivity(CheckRecordActivity.class);
			}else{
				saveSettingInfo();
				settingInfo();
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("hasNewVersion", LoginModule.getInstance().hasNewVersion);
		outState.putBoolean("isCreate", LoginModule.getInstance().isCreate);
		outState.putString("versionName", LoginModule.getInstance().versionName);
		outState.putString("downloadURL", LoginModule.getInstance().downloadUrl);
		outState.putBoolean("needRefresh", LoginModule.getInstance().needRefresh);
		outState.putBoolean("isSetting", SetModel.getInstance().isSetting);
		outState.putSerializable("route", SetModel.getInstance().route);
		outState.putSerializable("shift", SetModel.getInstance().shift);
		outState.putString("carcode", SetModel.getInstance().carcode);
	}
	/**
	 * The dialog is built once. A submitted id goes to getTicketInfo, which dismisses the dialog
	 * only after a lookup it does not reject.
	 */
	private void initSettingDialog(){
		if(dialog == null){
			dialog = new SettingDialog(this);
			dialog.setListener(new SettingDialog.SettingDialogButtonClickListener() {
				
				@Override
				public void onSubmit(String id) {
					getTicketInfo(id);
				}
				
				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each time it is set causes one refresh of the
		// record count.
		if(LoginModule.getInstance().needRefresh){
			LoginModule.getInstance().needRefresh = false;
			getRecords(date);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Scanning requires a route to be set; otherwise route setting opens first.
		case R.id.act_home_ticket_checkbt:
			if(SetModel.getInstance().isSetting){
				pushActivity(CaptureActivity.class);
			}else{
				pushActivityForResult(SettingCarRouteActivity.class, SET_LINE);
			}
			break;
		case R.id.act_input_ticket:
			if(SetModel.getInstance().isSetting){
					dialog.showDialog();
			}else{
				pushActivityForResult(SettingCarRouteActivity.class, SET_LINE);
			}
			break;
		case R.id.act_home_search_tciket:
			pushActivity(SaleQueryActivity.class, false);
			break;
		case R.id.act_home_news:
			 // Hides the badge and records the current total as seen. When message_length is 0,
			 // the stored count is left unchanged.
			 mNewsNum.setVisibility(View.GONE);
			 if(message_length != 0){
				 CacheUtil.saveInteger(getPackageName()+".messageNum",message_length);
			 }
			 pushActivity(MessageListActivity.class, false);
			break;
		case R.id.act_home_update_pwd:
			pushActivity(ModifyPaswdFinishedActivity.class);
			break;
		case R.id.act_home_checked_record:
			if(SetModel.getInstance().isSetting){
				pushActivity(CheckRecordActivity.class);
			}else{
				// The flag makes onActivityResult open the records screen once setup returns OK.
				SetModel.getInstance().isFromRecord = true;
				pushActivityForResult(SettingCarRouteActivity.class, SET_LINE);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Looks up a typed ticket id and, unless the server reports it missing, opens the detail
	 * screen with the response.
	 */
	private void getTicketInfo(final String id){
		TicketRequest req = new TicketRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		req.ticketID = id;

		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				}else {
					TicketResponse response = (TicketResponse)result;
					// On a failed check, code "44" clears hasPermission and still continues to the
					// detail screen. Code "41" shows a not-found toast and keeps the dialog open.
					// Other failing codes also continue.
					if(!httpResultChecked(response.response)){
						if(response.response.code.equals("44")){
							CheckMessageModule.getInstance().hasPermission = false;
						}
						if(response.response.code.equals("41")){
							toast("此票不存在,请重新输入!");
							return;
						}
					}
					// The id and full response are handed to IdentifyDetialActivity through the
					// CheckMessageModule singleton.
					CheckMessageModule.getInstance().ticketId = id;
					CheckMessageModule.getInstance().res = response;
					dialog.dismiss();
					pushActivity(IdentifyDetialActivity.class);
				}

			}
		}, req, new TicketService());
	}
	
	private void logout(){
		LogoutRequest req = new LogoutRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				}else {
					LogoutResponse res = (LogoutResponse)result;
					// Codes "0" and "4" both count as logged out. Cached user information and the
					// session are cleared, route state is reset, and saveSettingInfo persists the
					// cleared values before LoginActivity opens. Any other code shows the server's
					// message.
					if(res.response.code.equals("0")  || res.response.code.equals("4")){
						CacheUtil.saveObject(getPackageName()+".information", null);
						CacheUtil.saveObject(getPackageName()+".sessionID", "");
						SetModel.getInstance().isSetting = false;
						LoginModule.getInstance().isCreate = false;
						SetModel.getInstance().carcode = ""; //新车牌号
						SetModel.getInstance().recordRoute = null; //路线
						SetModel.getInstance().recordShift = null; //班次
						SetModel.getInstance().route = null; //路线
						SetModel.getInstance().shift = null; //班次
						SetModel.getInstance().carcode = ""; //新车牌号
						saveSettingInfo();
						pushActivity(LoginActivity.class, true);
					}else{
						toast(res.response.message);
					}
				}

			}
		}, req, new LogoutService());
	}
	
	
	/**
	 * Fetches the message total and shows the difference from the stored seen count as a badge.
	 */
	private void getMessage(){
		MessageRequest req = new MessageRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		req.startPoint = "1";
		req.endPoint = "0";
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				}else {
					MessageReponse res = (MessageReponse)result;
					if(httpResultChecked(res.response)){
						// A stored value of -1 is treated as no seen count, so the whole total
						// counts as unread. With a total of 12 and a stored 9 the badge shows 3;
						// with nothing stored it shows 12.
						int num = CacheUtil.getInteger(getPackageName()+".messageNum");
						int overAllLength;
						if(num == -1){
							overAllLength = res.overAllLength;
						}else{
							overAllLength = res.overAllLength - num;
						}
						// The badge is only ever shown here, never hidden. Hiding happens when the
						// news entry is tapped.
						if(overAllLength > 0){
							 mNewsNum.setVisibility(View.VISIBLE);
							 mNewsNum.setText(String.valueOf(overAllLength));
						}
						// Keeps the full server total, not the unread difference, so opening news
						// stores the complete count.
						message_length = res.overAllLength;
					}
				}

			}
		}, req, new MessageService());
	}
	
	/**
	 * Loads the checked-ticket total for the given date into mTicketNum. The first success also
	 * requests messages.
	 */
	private void getRecords(String time){
		RecordRequest req = new RecordRequest();
		req.startPoint = "1";
		req.endPoint = "0";
		req.date = time;
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				}else {
					RecordResponse res = (RecordResponse)result;
					if(httpResultChecked(res.response)){
						 mTicketNum.setText(String.valueOf(res.allOverLength));
						 if(isfirst){
							 isfirst = false;
							 getMessage();
						 }
					}
				}

			}
		}, req, new RecordService());
	}
	
	@SuppressLint("NewApi")
	private void showAppVersionDialog(String version, final String url, final boolean hasNewVersion) {
		final TicketAppDialog dialog = new TicketAppDialog(this);
		dialog.show();
		dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {

			@Override
			public void onButton2Click(View v) {
				// The download starts only for a new version when LoginModule holds a download
				// URL. The manager is created lazily and then kept in the field.
				if(hasNewVersion && LoginModule.getInstance().downloadUrl != null){
				if (downloadManeger == null) {
					downloadManeger = (DownloadManager) getActivity()
							.getSystemService(Context.DOWNLOAD_SERVICE);
				}
				try {
					Uri uri = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(uri);
					// Android 10 and later only accept standard folders here, so checktool/ goes under Download.
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
							DOWNLOAD_FOLDER + DOWNLOAD_NAME);
					// The enqueue id is saved under the package name plus DOWNLOAD_ID. Any
					// exception while parsing or enqueuing shows a download-address error toast
					// instead.
					long downloadid = downloadManeger.enqueue(request);
					CacheUtil.saveObject(getPackageName() + "." + DOWNLOAD_ID,
							downloadid);
				} catch (Exception e) {
					toast("下载地址出错!");
				}
				}
				// The dialog closes whether or not the download was queued.
				dialog.dismiss();
				
			}

			@Override
			public void onButton1Click(View v) {
				dialog.dismiss();
			}
		});

		dialog.setButtonText("取消", hasNewVersion?"更新":"确认");
		dialog.setDialogTitle("版本更新");
		dialog.setDialogDescri(hasNewVersion?"发现新版本V " + version + "是否更新?":"当前已是最新版本");
	}
	
	/**
	 * Confirms logout. The confirm button starts the logout request and closes the dialog straight
	 * away, without waiting for the reply.
	 */
	private void showAppDialog() {
		final TicketAppDialog dialog = new TicketAppDialog(this);
		dialog.show();
		dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {

			@Override
			public void onButton2Click(View v) {
				logout();
				dialog.dismiss();
			}

			@Override
			public void onButton1Click(View v) {
				dialog.dismiss();
			}
		});

		dialog.setButtonText("取消", "确认");
		dialog.setDialogTitle("退出登录?");
		dialog.setDialogDescri("退出当前帐号");
	}
	
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long _firstTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				
	        long secondTime = System.currentTimeMillis();
	        // Presses 1500 ms apart exit the app. A gap of 2500 ms shows the hint again and
	        // restarts the window. The exit path still falls through to super.onKeyDown, as do all
	        // non-back keys.
	        if (secondTime - _firstTime > 2000) {         //如果两次按键时间间隔大于2秒，则不退出
	             toast("再按一次退出程序...");  
	            _firstTime = secondTime;//更新firstTime
	            return true;
	        }else{
	            exitAppWithToast();
	        }
	    }
		
		return super.onKeyDown(keyCode,event);
	}
	
	/**
	 * The update-check callback only logs completion; it shows no UI of its own.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			Lg.print("version_update", "baidu update sdk success");
			
		}

	}

}
