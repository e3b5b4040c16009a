/*
 * Carries a session ID and a ticket ID, both empty until assigned.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 验票请求
 * */
public class TicketRequest extends ServiceRequest {
	public String sessionID = "";
	public String ticketID = "";

}
