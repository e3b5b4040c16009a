// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.net.http;

import java.io.Serializable;

/** A request's public fields are what is sent to the server. */
public class ServiceRequest implements Serializable {
}
