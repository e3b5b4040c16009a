/*
 * Wraps a single InitModel behind a getter and setter; the field starts null until setResponse is
 * called.
 */
package cn.ixvito.response;

import cn.android_mobile.core.net.http.ServiceResponse;
import cn.solriren.checktool.module.InitModel;

public class BaseResponse extends ServiceResponse {
    private InitModel response;

    public InitModel getResponse() {
        return response;
    }

    public void setResponse(InitModel response) {
        this.response = response;
    }
}
