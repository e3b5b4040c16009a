/*
 * One message entry of title, time and url, all empty strings by default.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 消息列表
 * */
public class Message extends ServiceResponse {
	public String title = "";
	public String time = "";
	public String url = "";
}
