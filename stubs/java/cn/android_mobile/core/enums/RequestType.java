// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.enums;

public enum RequestType {
	GET, POST
}
