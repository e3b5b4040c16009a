/*
 * Holds a code and a message, both empty strings by default; most response classes here embed one
 * as their response field.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class ResultResponse extends ServiceResponse {
	public String code = "";
	public String message = "";
}
