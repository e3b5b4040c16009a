/*
 * Returns the session ID, the user's AboutMe profile and the code-and-message result, each
 * pre-initialised.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 登录返回
 * */
public class LoginResponse extends ServiceResponse {

	public AboutMe aboutMe = new AboutMe();
	public String sessionID = "";
	public ResultResponse response = new ResultResponse();
}
