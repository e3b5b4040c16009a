/*
 * Describes one ticket's route, shift, stations, times and status. singlePrices is an int
 * defaulting to 0, and every other field is either an empty string or the pre-built result object.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 验票返回
 * */
public class TicketResponse extends ServiceResponse {
	public int singlePrices;
	public String lrouteid = "";
	public String lrouteName = "";
	public String status = "";
	public String date = "";
	public String startTime = "";
	public String fromStation = "";
	public String toStation = "";
	public String carType = "";
	public String lshiftName = "";
	public String ticketID = "";
	public ResultResponse response = new ResultResponse();
	public String lshiftid = "";
}
