/*
 * Base screen that turns a server ResultResponse into pass or fail: code "0" passes, "4" opens
 * LoginActivity for a result, and other codes toast the server message when asked. callphone opens
 * the dialer with the number filled in and places no call.
 */
package cn.solriren.checktool;

import android.content.Intent;
import android.net.Uri;

import cn.android_mobile.core.base.BaseActivity;
import cn.ixvito.response.ResultResponse;
import cn.solriren.checktool.login.LoginActivity;

public abstract class NActivity extends BaseActivity {

	// 登录过期后重新登录
	private static final int RELOGIN = 1100;

	/**
	 * 检查服务器返回结果, 显示服务器的提示信息
	 */
	public boolean httpResultChecked(ResultResponse res) {
		// This one-argument form toasts every failing code other than "4".
		return httpResultChecked(res, true);
	}

	/**
	 * "0" 成功; "4" 会话过期, 打开登录页面; "1" 总是提示, 其他代码只在 showMessage 时提示
	 */
	public boolean httpResultChecked(ResultResponse res, boolean showMessage) {
		if ("0".equals(res.code)) {
			return true;
		}
		if ("4".equals(res.code)) {
			pushActivityForResult(LoginActivity.class, RELOGIN);
		} else if (showMessage || "1".equals(res.code)) {
			toast(res.message);
		}
		return false;
	}

	/**
	 * 拨打电话
	 */
	public void callphone(String phone) {
		pushActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
