package cn.ixvito.request;

import cn.android_mobile.core.net.http.ServiceRequest;

/**
 * 获取版本
 * */
public class AppVersionRequest extends ServiceRequest {

}
