/*
 * Carries a phone number and a password, both empty strings until set.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ResetPasswordRequest extends ServiceRequest {
    /**
     * 手机号码
     */
    public String phoneNumber = "";
    /**
     * 密码
     */
    public String password = "";
}
