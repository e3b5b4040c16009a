/*
 * Holds History entries and two int counts. Unlike the other result-carrying responses here, its
 * response field has no initial object, so it stays null until set.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 历史记录
 * */
public class RecordResponse extends ServiceResponse {
	public ArrayList<History> history = new ArrayList<RecordResponse.History>();
	public int length;
	public int allOverLength;
	public ResultResponse response;

	/**
	 * Each History entry is four strings defaulting to empty, the ticket ID among them.
	 */
	public class History extends ServiceResponse {
		public String id = "";
		public String ticketID = "";
		public String time = "";
		public String fName = "";
	}
}
