/*
 * Pairs the code-and-message result with one version record; both objects are created up front, so
 * neither is null before assignment.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class AppVersionResponse extends ServiceResponse {
	public ResultResponse response = new ResultResponse();
	public AppVersionMessage appVersion = new AppVersionMessage();

	/**
	 * A non-static inner class, so each instance belongs to an enclosing AppVersionResponse.
	 */
	public class AppVersionMessage extends ServiceResponse {
		public String downloadURL = "";
		public String uploadTime = "";
		public String version = "";
		public String id = "";
	}
}
