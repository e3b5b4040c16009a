/*
 * Holds only the code-and-message result object, created empty up front.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 验票返回
 * */
public class CheckTicketResponse extends ServiceResponse {
	public ResultResponse response = new ResultResponse();

}
