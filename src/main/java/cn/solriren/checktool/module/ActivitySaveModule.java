/*
 * Process-wide registry of activities, created lazily on the first getInstance, so that screens
 * added one by one can all be finished together by exitActivity.
 */
package cn.solriren.checktool.module;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存修改手机号的页面, 以便一起关闭
 */
public class ActivitySaveModule {

	private static ActivitySaveModule instance = null;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivitySaveModule getInstance() {
		if (instance == null) {
			instance = new ActivitySaveModule();
		}
		return instance;
	}

	private ActivitySaveModule() {
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭保存的所有页面
	 */
	public void exitActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing after finishing makes the list start empty for the next group.
		activities.clear();
	}
}
