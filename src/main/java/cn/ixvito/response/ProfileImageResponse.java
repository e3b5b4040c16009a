/*
 * The type ProfileImageService passes to g.fromJson: an AboutMe and a ResultResponse, both created
 * non-null.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class ProfileImageResponse extends ServiceResponse {
    public AboutMe aboutMe = new AboutMe();
    public ResultResponse response = new ResultResponse();
}
