/*
 * Holds a user's profile; sex is an int that defaults to 0, while every text field starts as an
 * empty string.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 关于我
 * */
public class AboutMe extends ServiceResponse {
	public String userName = "";
	public int sex;
	public String profileImage = "";
	public String phone = "";
	public String userId = "";
	public String trueName = "";
	public String intro = "";
	public String IDCardNo = "";
	public String email = "";
}
