/*
 * Holds only the code-and-message result, created empty before any assignment.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 登出返回
 * */
public class LogoutResponse extends ServiceResponse {
	public ResultResponse response = new ResultResponse();
}
