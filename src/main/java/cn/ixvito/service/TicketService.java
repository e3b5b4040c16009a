/*
 * Looks up one ticket by sending the request with GET to the ticket endpoint and converting the
 * reply into a TicketResponse.
 */
package cn.ixvito.service;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.Service;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.ixvito.UrlMgr;
import cn.ixvito.response.TicketResponse;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TicketService extends Service {

	@Override
	protected ServiceResponse execute(ServiceRequest request) {
		String result = request(RequestType.GET, UrlMgr.Url_Ticket, request);
		ServiceResponse res = null;
		// A null reply is not converted, and execute then returns null instead of a
		// TicketResponse.
		if (result != null) {
			Type type = new TypeToken<TicketResponse>() {
			}.getType();
			res = g.fromJson(result.toString(), type);
		}
		return res;
	}

}
