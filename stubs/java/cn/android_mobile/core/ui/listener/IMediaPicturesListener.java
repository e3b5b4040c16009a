// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.ui.listener;

/** Gets the path of the picture chosen from the album. */
public interface IMediaPicturesListener {
	void mediaPicturePath(String imagePath);
}
