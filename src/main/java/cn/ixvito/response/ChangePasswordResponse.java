/*
 * Returns a session ID alongside the code-and-message result, which is created empty.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 修改密码
 * */
public class ChangePasswordResponse extends ServiceResponse {
	public String sessionID = "";
	public ResultResponse response = new ResultResponse();
}
