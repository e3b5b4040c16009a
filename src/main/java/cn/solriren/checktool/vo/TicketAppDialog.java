/*
 * Two-button message dialog with a title and a description. onCreate builds a titleless window at
 * 70% of screen width, binds both buttons to the registered TicketAppDialogButtonOnClickListener
 * and allows cancelling on an outside touch. The text and visibility setters act only once the
 * views exist, which happens on first show, so calls made earlier are dropped. setForceDialog
 * turns it into a one-button dialog that ignores outside touches. While the dialog is forced, Back
 * calls exitAppWithToast on the owning NActivity instead of closing it.
 */
package cn.solriren.checktool.vo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;

public class TicketAppDialog extends Dialog {

	private TextView title, descri;//标题, 简介控件
	
	private Button button1, button2;//按钮1, 2
	
	private View dividerView;//分隔线
	
	private Context ctx;
	
	// 按钮点击监听事件
	private TicketAppDialogButtonOnClickListener listener;
	
	// 是否是强制对话框
	private boolean isForced;
	
	public interface TicketAppDialogButtonOnClickListener {
		
		// 按钮1点击事件
		void onButton1Click(View button1);
		
		// 按钮2点击事件
		void onButton2Click(View button2);
	}
	
	public TicketAppDialog(Context context) {
		super(context);
		
		ctx = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	private void init() {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tiekat_app_dialog);

		title = (TextView) findViewById(R.id.app_dialog_title);
		descri = (TextView) findViewById(R.id.app_dialog_descri);
		button1 = (Button) findViewById(R.id.app_dialog_button1);
		button2 = (Button) findViewById(R.id.app_dialog_button2);
		dividerView  = findViewById(R.id.app_dialog_view);
		
		// 设置按钮1点击事件
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no listener, a click does nothing and the dialog stays open.
				if (listener != null) {
					listener.onButton1Click(button1);
				}
			}
		});
		
		// 设置按钮2点击事件
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onButton2Click(button2);
				}
			}
		});
		
		// 设置对话框属性
		this.setCanceledOnTouchOutside(true);
		// 首次显示前设为强制的对话框, 在此补上
		if (isForced) {
			// This runs after outside-touch cancelling is enabled above, so a forced dialog ends
			// up not cancelable by touch.
			setForceDialog();
		}
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // On a 1080 px wide screen this gives 756 px.
        lp.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.7); // 宽度
        dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 设置对话框标题
	 * 
	 * @param text
	 */
	public void setDialogTitle(String text) {
		
		// The title view is null until onCreate runs; text set before the first show is not kept
		// anywhere.
		if (title != null) {
			title.setText(text);
		}
	}
	
	/**
	 * 设置对话框简介
	 * 
	 * @param text
	 */
	public void setDialogDescri(String text) {
		
		if (descri != null) {
			descri.setText(text);
		}
	}
	
	/**
	 * 设置按钮上的文字
	 * 
	 * @param text1
	 * @param text2
	 */
	public void setButtonText(String text1, String text2) {

		// Each button is checked separately, but both are null together before init.
		if (button1 != null) {
			button1.setText(text1);
		}

		if (button2 != null) {
			button2.setText(text2);
		}
	}
	
	/**
	 * 设置对话框事件监听器
	 * 
	 * @param newListener
	 */
	public void setButtonClickListener(TicketAppDialogButtonOnClickListener newListener) {
		
		this.listener = newListener;
	}
	
	/**
	 * 显示标题
	 */
	public void showTitleView() {
		
		// Before onCreate, showing and hiding are silently skipped, unlike isForced, which is
		// remembered.
		if (title != null) {
			title.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏标题
	 */
	public void hiddenTitilView() {
		
		if (title != null) {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置强制对话框
	 */
	public void setForceDialog() {
		
		// Leaves only button2 and drops the divider. isForced is set even if the views are not
		// created yet; init applies it then.
		if (button1 != null) {
			button1.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
		
		isForced = true;
		// This is set on the Dialog itself, so it takes effect even before onCreate; init first
		// enables outside-touch cancelling and then calls this method again to turn it off.
		this.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 强制对话框按返回键时退出应用
		if (isForced && keyCode == KeyEvent.KEYCODE_BACK) {
			((NActivity)ctx).exitAppWithToast();
			// Returning true consumes Back so the dialog stays open; the cast needs the dialog to
			// have been built with an NActivity context.
			return true;
			
		} else {
			// Dialogs that are not forced keep the default Back handling, which lets Back close
			// them.
			return super.onKeyDown(keyCode, event);
		}
	}
}
