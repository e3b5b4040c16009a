/*
 * Screen for changing the password. initComp binds three inputs and the navigation bar's right
 * button, whose click runs ActivitySaveModule's exitActivity and then changePsd. changePsd checks,
 * in order, a non-empty old password, a non-blank new password of 6 to 20 characters, and a
 * matching confirmation. Only then does it send a ChangePasswordRequest asynchronously with the
 * session id from LoginModule. On a non-null result that passes httpResultChecked, it toasts
 * success and pops itself.
 */
package cn.solriren.checktool.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.module.ActivitySaveModule;
import cn.solriren.checktool.module.LoginModule;
import cn.ixvito.request.ChangePasswordRequest;
import cn.ixvito.response.ChangePasswordResponse;
import cn.ixvito.service.ChangePasswordService;

public class ModifyPaswdFinishedActivity extends NActivity {
	
	private TextView old_psd, new_psd, again_new_psd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psd_finished);
	}
	
	@Override
	protected void initComp() 
	{
		navigationBar.setTitle("修改密码");
		navigationBar.setTextRightButton("确认修改");
		old_psd = (TextView)findViewById(R.id.input_first_psd);
		new_psd = (TextView)findViewById(R.id.input_second_psd);
		again_new_psd = (TextView)findViewById(R.id.input_sure_psd);
	}

	@Override
	protected void initListener() 
	{
		// 修改密码按钮
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySaveModule.getInstance().exitActivity();
				changePsd();
			}
		});
	}
	
	@Override
	protected void initData() 
	{
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	private void changePsd()
	{
		if(old_psd.getText().toString().equals(""))
		{
			toast("请输入原密码!");
		}
		else
		{
			String newpwd = new_psd.getText().toString();
			if(newpwd.trim().equals(""))
			{
				toast("请输入6~20位的新密码!");
			}
			else
			{
				// Length counts the untrimmed text, while the request sends the trimmed value;
				// e.g. "  abcd  " is 8 characters and passes here, yet "abcd" is sent.
				if(newpwd.length() < 6 || newpwd.length() > 20)
				{
					toast("请输入6~20位的新密码!");
				}
				else
				{
					if(!again_new_psd.getText().toString().equals(newpwd))
					{
						toast("您两次输入的密码不一致,请重新输入");
						// Only the confirmation field is cleared so the user retypes it; the new
						// password is kept.
						again_new_psd.setText("");
					}
					else
					{
						ChangePasswordRequest req = new ChangePasswordRequest();
						req.sessionID = LoginModule.getInstance().getSessionID(ModifyPaswdFinishedActivity.this);
						req.oldPassword = old_psd.getText().toString().trim();
						req.password = new_psd.getText().toString().trim();
						displayProgressBar();
						async(new IBasicAsyncTask() 
						{
							@Override
							public void callback(Object result) 
							{
								// The progress bar is hidden before the null check, so it closes
								// whether or not a result came back.
								hiddenProgressBar();
								if(result != null)
								{
									ChangePasswordResponse res = (ChangePasswordResponse)result; 
									if(httpResultChecked(res.response))
									{
										toast("密码修改成功");
										popActivity();
									}
								}
							}
						}, req, new ChangePasswordService());
					}
				}
			}
		}
	}
}
