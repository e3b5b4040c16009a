/*
 * Sends the request by POST to the AboutMe URL, then hands the reply text and an AboutMeResponse
 * type built from a TypeToken to the inherited g.fromJson.
 */
package cn.ixvito.service;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.Service;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.ixvito.response.AboutMeResponse;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AboutMeService extends Service {

    @Override
    protected ServiceResponse execute(ServiceRequest req) {
        String url = "http://server.example:5000/TicketChecking/User/AboutMe";

        String responseStr = request(RequestType.POST, url, req);
        // A null body is passed back as a null response rather than converted.
        if (responseStr == null) {
            return null;
        }

        Type type = new TypeToken<AboutMeResponse>() {
        }.getType();

        return g.fromJson(responseStr.toString(), type);
    }
}
