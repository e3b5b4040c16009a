/*
 * The type ResetPasswordService passes to g.fromJson; beside AboutMe and ResultResponse, it adds a
 * sessionID that is empty by default.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class ResetPasswordResponse extends ServiceResponse {
    public AboutMe aboutMe = new AboutMe();
    public String sessionID = "";
    public ResultResponse response = new ResultResponse();
}
