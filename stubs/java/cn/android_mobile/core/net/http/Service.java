// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.net.http;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.toolkit.Lg;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One server call. The request's fields go as query parameters with GET and as a JSON body with
 * POST; the answer's text comes back for execute to read.
 */
public abstract class Service {
	protected Gson g = new Gson();

	protected abstract ServiceResponse execute(ServiceRequest req);

	/** Runs the call; any failure gives null, as an unreachable server does. */
	public ServiceResponse send(ServiceRequest req) {
		try {
			return execute(req);
		} catch (RuntimeException e) {
			Lg.print("Service", e.toString());
			return null;
		}
	}

	protected String request(RequestType type, String url, ServiceRequest req) {
		try {
			JsonObject fields = g.toJsonTree(req).getAsJsonObject();
			if (type == RequestType.GET) {
				StringBuilder query = new StringBuilder();
				for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
					query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
				}
				url += query;
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			con.setRequestMethod(type.name());
			if (type == RequestType.POST) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = con.getOutputStream()) {
					out.write(g.toJson(fields).getBytes(StandardCharsets.UTF_8));
				}
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				Lg.print("Service", url + " -> " + body);
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			Lg.print("Service", url + " failed: " + e);
			return null;
		}
	}
}
