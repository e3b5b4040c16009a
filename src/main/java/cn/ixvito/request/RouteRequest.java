/*
 * Carries only a session ID, which starts as an empty string.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 路线信息
 * */
public class RouteRequest extends ServiceRequest {

	public String sessionID = "";

}
