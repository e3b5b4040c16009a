/*
 * Has the same fields and defaults as AboutMeRequest: a session ID, profile strings starting
 * empty, and an int sex starting at 0. GetAboutMeService sends its request by GET to the URL that
 * AboutMeService posts to.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class GetAboutMeRequest extends ServiceRequest {
    /**
     * 会话标志
     */
    public String sessionID = "";
    /**
     * 用户名
     */
    public String userName = "";
    /**
     * 用户真实姓名
     */
    public String trueName = "";
    /**
     * 电子邮箱
     */
    public String email = "";
    /**
     * 用户简介
     */
    public String intro = "";
    /**
     * 用户身份证号码
     */
    public String IDCardNo = "";
    /**
     * 用户头像
     */
    public String profileImage = "";

    /**
     * 用户性别
     */
    public int sex ;
}
