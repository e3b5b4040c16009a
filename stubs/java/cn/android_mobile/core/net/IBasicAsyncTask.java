// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.net;

/** Receives a service's answer on the main thread; null when the server could not be reached. */
public interface IBasicAsyncTask {
	void callback(Object result);
}
