package cn.solriren.checktool;

import cn.android_mobile.core.base.BaseApplication;
import cn.android_mobile.toolkit.Lg;

public class NApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// Logging is turned off when the server address uses port 5000
		if ("http://checktool.example:5000".endsWith("5000")) {
			Lg.DEBUG = false;
		}
	}

}
