/*
 * Screen for entering a verification code before changing the phone number. Its get-code label
 * runs a 60-second countdown. Each click starts a Timer task that lowers the shared max_time and
 * posts message 1; the handler shows the remaining seconds and resets everything once the count
 * falls below zero. The right button pushes InputNewPhoneActivity with the flag true. The activity
 * registers itself with ActivitySaveModule.
 */
package cn.solriren.checktool.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.module.ActivitySaveModule;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号，输入验证码
 *
 */
public class ModifyPhoneActivity extends NActivity {

	private Timer timer;
	private Mytimetask task;
	private int max_time = 60; // 最大时间
	private TextView get_code_tv;// 获取验证码按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);

		ActivitySaveModule.getInstance().addActivity(this);
	}

	@Override
	protected void initComp() {
		navigationBar.setTitle("修改手机号");
		navigationBar.setTextRightButton("下一步");
		get_code_tv = (TextView) findViewById(R.id.modify_get_code);
	}

	@Override
	protected void initListener() {
		get_code_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				max_time = 60;
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				task = new Mytimetask();
				// The first tick comes one second after the click, then one per second; each click
				// cancels the running Timer, resets the count to 60 and starts a new Timer and task.
				timer.schedule(task, 1000, 1000);
			}
		});
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pushActivity(InputNewPhoneActivity.class, true);
			}
		});
	}

	class Mytimetask extends TimerTask {

		public void run() {
			max_time = max_time - 1;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread, where
	 * updating get_code_tv is allowed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				get_code_tv.setText("重发(" + max_time + "秒)");
				// Ticks show 59 down to 0; the tick that reaches -1 stops the timer.
				if (max_time < 0) {
					timer.cancel();
					task.cancel();
					get_code_tv.setText("获取验证码");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
	}

}
