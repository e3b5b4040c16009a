/*
 * Holds a list of Message entries that starts empty, two int counts that default to 0, and the
 * result object.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表返回
 * */
public class MessageReponse extends ServiceResponse {
	public List<Message> message = new ArrayList<Message>();
	public int overAllLength;
	public int length;
	public ResultResponse response = new ResultResponse();
}
