/*
 * Lists shifts for sale with a count and the result object. The seat, sold, checked and refund
 * figures are strings, so any arithmetic on them needs parsing first.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售列表
 * */
public class SaleResponse extends ServiceResponse {
	public List<Shift> shifts = new ArrayList<Shift>();
	/**
	 * A separate int count, 0 by default; nothing here ties it to the size of shifts.
	 */
	public int length;
	public ResultResponse response = new ResultResponse();

	/**
	 * Shares its simple name with RouteResponse.Shift, so code that uses both must qualify one of
	 * them.
	 */
	public class Shift extends ServiceResponse {
		public String startStationName = "";
		public String stopStationName = "";
		public String allSeatNumber = "";
		/**
		 * 已验票数量
		 * */
		public String checkedNumber = "";
		public String soldNumber = "";
		/**
		 * 退票数量
		 * */
		public String refundNumber = "";
		public String shiftID = "";
		public String startTime = "";
		public String startData = "";
	}
}
