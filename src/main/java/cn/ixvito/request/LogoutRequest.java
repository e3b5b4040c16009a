/*
 * Carries only the session ID, an empty string until assigned.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 登出
 * */
public class LogoutRequest extends ServiceRequest {
	public String sessionID = "";
}
