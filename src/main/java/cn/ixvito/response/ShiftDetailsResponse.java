/*
 * Lists the tickets of one shift with an int count and the result object; each Ticket is a set of
 * string fields that start empty, status included.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 班次信息返回
 * */
public class ShiftDetailsResponse extends ServiceResponse {
	public List<Ticket> tickets = new ArrayList<Ticket>();
	public int length;
	public ResultResponse response = new ResultResponse();

	public class Ticket extends ServiceResponse {
		public String id = "";
		public String fetchTicketName = "";
		public String fetchTicketPhoneNumber = "";
		public String status = "";
	}
}
