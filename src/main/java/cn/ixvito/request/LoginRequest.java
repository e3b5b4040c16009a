/*
 * Carries the user name and password for login, both empty until assigned.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 登录
 * */
public class LoginRequest extends ServiceRequest {
	public String userName = "";
	public String password = "";
}
