/*
 * Carries a session ID and a date, both empty strings by default.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 销售列表
 * */
public class SaleRequest extends ServiceRequest {
	public String sessionID = "";// SessionID
	public String date = "";
}
