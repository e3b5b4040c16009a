/*
 * The type EmitCodeService passes to g.fromJson: a ResultResponse and a verificationCode string,
 * empty by default.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class EmitCodeResponse extends ServiceResponse {
    public ResultResponse response = new ResultResponse();
    public String verificationCode = "";
}
