/*
 * Lets the user set the vehicle plate number for the shift chosen on the earlier screens, either
 * by typing it or by scanning it. The current plate comes from SetModel.shift and is shown
 * read-only. Submitting writes the new plate to SetModel.carcode, or the old plate when the field
 * is left empty, sets isSetting and finishes with RESULT_OK, which SettingShiftActivity passes
 * further up. All state lives in the shared SetModel singleton and is copied to and from the
 * saved-instance bundle so it survives recreation.
 */
package cn.solriren.checktool.carroute;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.module.SetModel;
import cn.ixvito.response.RouteResponse;

import com.google.zxing.client.android.CaptureActivity;

public class SettingCarCodeActivity extends NActivity implements
		View.OnClickListener {

	private TextView oldCode;
	private EditText newCode;
	private Button captuer;
	private Button submit;

	private static final int CAPTURE_CODE = 1204;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the SetModel fields written by onSaveInstanceState, because the singleton's
		// values can be lost when Android recreates the activity in a new process.
		if (savedInstanceState != null) {
			SetModel.getInstance().isFromRecord = savedInstanceState
					.getBoolean("isFromRecord");
			SetModel.getInstance().recordRoute = (RouteResponse.Routes) savedInstanceState
					.getSerializable("recordRoute");
			SetModel.getInstance().route = (RouteResponse.Routes) savedInstanceState
					.getSerializable("route");
			SetModel.getInstance().recordShift = (RouteResponse.Shift) savedInstanceState
					.getSerializable("recordShift");
			SetModel.getInstance().shift = (RouteResponse.Shift) savedInstanceState
					.getSerializable("shift");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_carcode);
		setTitle("设置车牌号");
	}

	@Override
	protected void initComp() {
		oldCode = (TextView) findViewById(R.id.act_set_car_code_old);
		newCode = (EditText) findViewById(R.id.act_set_car_code_new);
		captuer = (Button) findViewById(R.id.act_set_car_code_bt);
		submit = (Button) findViewById(R.id.act_set_submit);
	}

	@Override
	protected void initListener() {
		submit.setOnClickListener(this);
		captuer.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Needs SetModel.shift to be non-null; SettingShiftActivity assigns it before it opens
		// this screen.
		oldCode.setText(SetModel.getInstance().shift.plateNumber);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned plate is read from SetModel.carcode rather than from the returned Intent, so
		// the capture screen has to store it there before it finishes.
		if (resultCode == RESULT_OK && requestCode == CAPTURE_CODE) {
			newCode.setText(SetModel.getInstance().carcode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_set_car_code_bt:
			Intent i = new Intent();
			i.putExtra("capture_tag", "car_code");
			i.setClass(this, CaptureActivity.class);
			pushActivityForResult(i, CAPTURE_CODE);
			break;
		case R.id.act_set_submit:
			String inputCode = newCode.getText().toString();
			// Empty input keeps the current shift's plate. Non-empty input must pass
			// isCarnumberNO; if it fails, a toast is shown and the screen stays open.
			if (!inputCode.equals("")) {
				if (!isCarnumberNO(inputCode)) {
					toast("您输入的车牌号不正确,请重新输入!");
					break;
				}
				SetModel.getInstance().carcode = newCode.getText().toString();
			} else {
				SetModel.getInstance().carcode = SetModel.getInstance().shift.plateNumber;
			}
			SetModel.getInstance().isSetting = true;
			setResult(RESULT_OK);
			popActivity();
			break;
		}
	}
	// 缓存设置好的信息
	private void CacheSettingInfo() {
		String packName = getPackageName();
		//设置路线
		CacheUtil.saveObject(packName+".routeName", SetModel.getInstance().route.routeName);
		//设置班次
		CacheUtil.saveObject(packName+".shiftName", SetModel.getInstance().shift.shiftName);
		//设置车牌号
		CacheUtil.saveObject(packName+".oldCarCode", SetModel.getInstance().carcode);
		CacheUtil.saveBoolean(packName+".isSetted",true);

	}

	/**
	 * matches() tests the whole string, so only strings of exactly seven characters pass: one
	 * character in the CJK range, one uppercase letter, then five of A–Z, 0–9 or underscore. For
	 * example, "AB12345" fails on its first character, and lowercase letters never pass.
	 */
	private boolean isCarnumberNO(String carnumber) {
		String carnumRegex = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}";
		if (TextUtils.isEmpty(carnumber))
			return false;
		else
			return carnumber.matches(carnumRegex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFromRecord", SetModel.getInstance().isFromRecord);
		outState.putSerializable("route", SetModel.getInstance().route);
		outState.putSerializable("shift", SetModel.getInstance().shift);
		outState.putSerializable("recordRoute",
				SetModel.getInstance().recordRoute);
		outState.putSerializable("recordShift",
				SetModel.getInstance().recordShift);
	}
}
