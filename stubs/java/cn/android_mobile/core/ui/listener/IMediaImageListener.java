// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.ui.listener;

/** Gets the path of the picture the camera took. */
public interface IMediaImageListener {
	void mediaImagePath(String imagePath);
}
