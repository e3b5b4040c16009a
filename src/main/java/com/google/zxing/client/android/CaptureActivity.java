/*
 * Scan screen: initData grabs one camera frame and decodes it with the ZXing MultiFormatReader.
 * When the capture_tag extra is car_code, the text becomes the plate in SetModel and the screen
 * returns RESULT_OK. Otherwise the text is sent as a ticket id through TicketService, and the
 * response is stored in CheckMessageModule before IdentifyDetialActivity opens.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.ixvito.request.TicketRequest;
import cn.ixvito.response.TicketResponse;
import cn.ixvito.service.TicketService;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.identify.IdentifyDetialActivity;
import cn.solriren.checktool.module.CheckMessageModule;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.module.SetModel;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫: capture_tag 为 "car_code" 时扫描车牌号并返回 RESULT_OK; 没有 tag 时扫描票号并打开检票信息
 */
public class CaptureActivity extends NActivity {

	private final CameraManager cameraManager = new CameraManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitle("扫一扫");
	}

	@Override
	protected void initComp() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// decode returns null both for a missing frame and for a failed decode, so one toast
		// covers both cases.
		String text = decode(cameraManager.takeFrame());
		if (text == null) {
			toast("未扫描到二维码,请重试");
		} else if ("car_code".equals(getIntent().getStringExtra("capture_tag"))) {
			SetModel.getInstance().carcode = text;
			setResult(RESULT_OK);
			popActivity();
		} else {
			getTicketInfo(text);
		}
	}

	private String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int w = frame.getWidth(), h = frame.getHeight();
		int[] pixels = new int[w * h];
		// The row stride equals the width, which packs the ARGB pixels row after row as
		// RGBLuminanceSource expects.
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	private void getTicketInfo(final String id) {
		TicketRequest req = new TicketRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		req.ticketID = id;
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result is taken to mean the server could not be reached.
				if (result == null) {
					toast("无法连接服务器,请检查网络");
					return;
				}
				TicketResponse response = (TicketResponse) result;
				// httpResultChecked toasts the message, or opens login for code 4. Only code 41
				// stops here, so other failures, including 44 after hasPermission is cleared,
				// still open the detail screen.
				if (!httpResultChecked(response.response)) {
					if (response.response.code.equals("44")) {
						CheckMessageModule.getInstance().hasPermission = false;
					}
					if (response.response.code.equals("41")) {
						toast("此票不存在,请重新扫描!");
						return;
					}
				}
				// These are set before pushActivity so that the detail screen finds this ticket's
				// data.
				CheckMessageModule.getInstance().ticketId = id;
				CheckMessageModule.getInstance().res = response;
				pushActivity(IdentifyDetialActivity.class, true);
			}
		}, req, new TicketService());
	}
}
