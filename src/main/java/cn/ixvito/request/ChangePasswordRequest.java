/*
 * Carries the session ID with the old and new passwords; each field starts empty.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 更改密码
 * */
public class ChangePasswordRequest extends ServiceRequest {

	public String sessionID = "";
	public String oldPassword = "";
	public String password = "";

}
