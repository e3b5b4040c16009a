// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.net.http;

import java.io.Serializable;

/** Answers are read from JSON into their public fields; they are Serializable so screens can keep them. */
public class ServiceResponse implements Serializable {
}
