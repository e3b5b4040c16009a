/*
 * Dialog asking for a ticket number. onCreate lays out a titleless window at 80% of screen width
 * with a transparent background and wires the cancel and submit buttons to onClick, which forwards
 * each click to the registered SettingDialogButtonClickListener. A text watcher keeps submit
 * clickable only while the input is non-empty and grays its text otherwise. showDialog shows the
 * window, then clears the input, resets submit to its disabled look and focuses the field.
 */
package cn.solriren.checktool.vo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.solriren.checktool.R;

public class SettingDialog extends Dialog implements android.view.View.OnClickListener {

	private EditText ticketId;// 牌号
	
	private Button cancel, submit;// 取消按钮, 提交按钮
	
	public static final int SET_LINE = 1201;
	
	public static final int SET_SHIFT = 1202;
	
	public static final int SET_CODE = 1203;
	
	// 事件监听器
	private SettingDialogButtonClickListener listener;
	
	//获得上下文
	private Context ctx;
	
	public interface SettingDialogButtonClickListener {
		// 取消按钮点击事件
		void onCancel();
		
		// 提交按钮点击事件
		void onSubmit(String ticketId);
	}
	
	public SettingDialog(Context context) {
		super(context);
		
		ctx = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
	}
	

	private void init() 
	{	
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_dialog);
				
		// 初始化控件对象
		ticketId = (EditText)findViewById(R.id.set_ticketid);
		cancel = (Button)findViewById(R.id.set_dialog_cancel);
		submit = (Button)findViewById(R.id.set_dialog_sure);
		
		
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		// 监听编辑框内容
		ticketId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 如果编辑框内容为空, 确定按钮不可点击, 否则可以点击
				submit.setClickable(!ticketId.getText().toString().equals(""));
				// 如果不可点击,更改字体颜色
				submit.setTextColor(ticketId.getText().toString().equals("") ? 0xFF717171 : 0xFF3974C3); 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // An alpha-zero color removes the default dialog background behind the layout.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000"))); 
        // The width is 80% of the screen pixels; e.g. a 1080 px screen gives 864 px.
        lp.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 设置事件监听
	 * 
	 * @param newListener
	 */
	public void setListener(SettingDialogButtonClickListener newListener) 
	{
		this.listener = newListener;
	}
	
	/**
	 * 显示dialog
	 */
	public void showDialog() 
	{
		// show() comes first because the first show runs onCreate, which finds ticketId and
		// submit; before that, the lines below would hit null fields.
		show();
		ticketId.setText("");
		// The text was just cleared, so this disables submit and sets the gray 0xFF717171 color.
		submit.setClickable(!ticketId.getText().toString().equals(""));
		submit.setTextColor(ticketId.getText().toString().equals("") ? 0xFF717171 : 0xFF3974C3);
		ticketId.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		  case R.id.set_dialog_cancel:
			  if(listener != null) 
			     listener.onCancel();
			  break;
		  case R.id.set_dialog_sure:
			  if(listener != null)
				  listener.onSubmit(ticketId.getText().toString());
			  
			  // The text is passed untrimmed; the listener dismisses the dialog once the ticket is
			  // found, so an unknown ticket leaves it open.
			  break;
			  
			  default:
				  break;
		}
	}

}
