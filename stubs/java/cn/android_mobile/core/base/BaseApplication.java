// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.base;

import android.app.Application;

import cn.android_mobile.toolkit.CacheUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up the cache and the image loader when the app starts. */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CacheUtil.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
