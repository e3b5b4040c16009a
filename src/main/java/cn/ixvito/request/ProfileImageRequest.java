/*
 * Pairs a session ID with raw image bytes; profileImage stays null until the caller supplies data.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ProfileImageRequest extends ServiceRequest {
    /**
     * 会话标志
     */
    public String sessionID = "";
    /**
     * 用户头像
     */
    public byte[] profileImage = null;

}
