/*
 * Login screen. It prefills the last used account name from the cache and checks the input
 * locally. It then sends a LoginRequest. On success it stores the session ID in LoginModule and in
 * the cache. If LoginModule.isCreate is set, it returns RESULT_OK to the screen that opened it;
 * otherwise it opens IdentifyStartActivity.
 */
package cn.solriren.checktool.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.identify.IdentifyStartActivity;
import cn.solriren.checktool.module.LoginModule;
import cn.ixvito.request.LoginRequest;
import cn.ixvito.response.LoginResponse;
import cn.ixvito.service.LoginService;

public class LoginActivity extends NActivity implements View.OnClickListener {
	private EditText account_et;
	private EditText psd_et;
	private TextView login_tv;
	private TextView get_identify_code_tv;
	private TextView activi_login_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		navigationBar.hiddenLeftButton();
		navigationBar.setTitle("登录");
	}

	@Override
	protected void initComp() {
		login_tv = (TextView) findViewById(R.id.login_btn);
		account_et = (EditText) findViewById(R.id.login_account);
		psd_et = (EditText) findViewById(R.id.login_passwd);
	}

	@Override
	protected void initListener() {
		login_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onlogin();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initData() {
		// Fills in the name saved by cacheInformation after the last successful login, if there is
		// one.
		String loginName = (String) CacheUtil.getObject(getPackageName() + ".loginName");
		if (loginName != null)
			account_et.setText(loginName);
	}

	private void onlogin() {
		LoginRequest req = new LoginRequest();
		String userName = account_et.getText().toString().trim();
		String pasd = psd_et.getText().toString().trim();
		// Checks run in order on the trimmed text, and the first failure toasts and stops. For
		// example, the password "12345" passes the empty check but fails the 6 to 20 length check.
		if (isEmpty(userName)) {
			toast("账户不能为空");
			return;
		} else if (isEmpty(pasd)) {
			toast("密码不能为空");
			return;
		} else if (pasd.length() < 6 || pasd.length() > 20) {
			toast("密码位数不正确");
			return;
		}
		req.userName = userName;
		req.password = pasd;
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				// The spinner is hidden before any branch, so it clears on failure too.
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				} else {
					LoginResponse response = (LoginResponse) result;
					if (httpResultChecked(response.response)) {
						toast("登陆成功");
						LoginModule.getInstance().setSessionID(response.sessionID);
						// Saves the account field as it reads when the response arrives, and the
						// same keys that LoadActivity reads on the next start.
						cacheInformation(account_et.getText().toString().trim(), response.sessionID);
						// When isCreate is true, the screen finishes with RESULT_OK so its caller
						// can continue; otherwise it goes on to the identify flow.
						if (LoginModule.getInstance().isCreate) {
							LoginActivity.this.setResult(RESULT_OK);
							LoginActivity.this.popActivity();
						} else {
							pushActivity(IdentifyStartActivity.class, true);
						}
					}
				}
			}
		}, req, new LoginService());
	}

	private void cacheInformation(String loginName,String sessionID) {
		CacheUtil.saveObject(getPackageName() + ".loginName", loginName);
		CacheUtil.saveObject(getPackageName() + ".sessionID", sessionID);
	}
}
