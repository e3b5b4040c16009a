/*
 * Carries a session ID plus start and end points, all empty by default.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 信息列表
 * */
public class MessageRequest extends ServiceRequest {
	public String sessionID = "";
	public String startPoint = "";

	public String endPoint = "";
}
