// Stand-in for Baidu's auto-update SDK, which no registry serves.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
