/*
 * Carries session, shift, date and start and end points; no field has a default, so each is null
 * until assigned.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 历史记录
 * */
public class RecordRequest extends ServiceRequest {
	public String sessionID;
	public String shiftID;
	public String date;
	public String startPoint;
	public String endPoint;
}
