/*
 * Carries session, shift and date. Because only a three-argument constructor is declared, Java
 * supplies no no-argument one.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 班次信息
 * */
public class ShiftDetailsRequest extends ServiceRequest {
	public String sessionID = "";
	public String shiftID = "";
	public String date = "";

	/**
	 * Arguments overwrite the empty defaults as given, so a null argument leaves that field null.
	 */
	public ShiftDetailsRequest(String sessionID, String shiftID, String date) {
		super();
		this.sessionID = sessionID;
		this.shiftID = shiftID;
		this.date = date;
	}
}
