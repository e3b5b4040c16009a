/*
 * Models a route list in which each Routes entry owns its own Shift list, plus the
 * code-and-message result. The outer list and every nested list start empty.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class RouteResponse extends ServiceResponse {
	public List<Routes> routes = new ArrayList<RouteResponse.Routes>();
	public ResultResponse response = new ResultResponse();

	/**
	 * One route with its shifts, an ID, a name and a checked flag that starts false.
	 */
	public class Routes extends ServiceResponse {
		public List<Shift> shift = new ArrayList<RouteResponse.Shift>();
		public String routeID = "";
		public String routeName = "";
		public boolean checked = false;
	}

	/**
	 * Declared beside Routes rather than inside it, so Routes names it as RouteResponse.Shift; it
	 * is a different type from SaleResponse.Shift.
	 */
	public class Shift extends ServiceResponse {
		public String startTime = "";
		public String shiftName = "";
		public String shiftid = "";

		public String plateNumber = "";
		public String startStationName = "";
		public String stopStationName = "";
	}
}
