/*
 * Carries session and ticket IDs, which start empty, and plateNumber, which starts null.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 验票请求
 * */
public class CheckTicketRequest extends ServiceRequest {
	public String sessionID = "";
	public String ticketID = "";
	public String plateNumber;

}
