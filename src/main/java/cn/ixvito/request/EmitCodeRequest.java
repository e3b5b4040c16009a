/*
 * Carries a single phone number field, empty until the caller sets it.
 */
package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class EmitCodeRequest extends ServiceRequest {
    /**
     * 手机号码
     */
    public String phoneNumber = "";
}
