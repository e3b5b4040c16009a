// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.android_mobile.core.enums.ModalDirection;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.net.http.Service;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.ui.NavigationBar;
import cn.android_mobile.core.ui.listener.IMediaImageListener;
import cn.android_mobile.core.ui.listener.IMediaPicturesListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A screen under a navigation bar. setContentView puts the layout below the bar and then runs
 * initComp, initListener and initData in that order.
 */
public abstract class BaseActivity extends Activity {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final int REQUEST_CAMERA = 0xCA01;
	private static final int REQUEST_PICTURES = 0xCA02;

	protected NavigationBar navigationBar;
	protected LayoutInflater inflater;
	private FrameLayout content;
	private ProgressBar progressBar;
	private View modalView;
	private File cameraFile;
	private IMediaImageListener imageListener;
	private IMediaPicturesListener picturesListener;

	protected abstract void initComp();

	protected abstract void initListener();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		navigationBar = new NavigationBar(this);
		navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popActivity();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(navigationBar.view);
		content = new FrameLayout(this);
		content.addView(inflater.inflate(layoutResID, content, false));
		progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
		super.setContentView(root);
		initComp();
		initListener();
		initData();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		navigationBar.setTitle(String.valueOf(title));
	}

	/** Runs the service off the main thread and hands its answer to the task on the main thread. */
	public void async(final IBasicAsyncTask task, final ServiceRequest req, final Service service) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = service.send(req);
				main.post(new Runnable() {
					@Override
					public void run() {
						task.callback(result);
					}
				});
			}
		});
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public Activity getActivity() {
		return this;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public void pushActivity(Class<?> cls) {
		pushActivity(cls, false);
	}

	/** Opens the screen, closing this one when finish is true. */
	public void pushActivity(Class<?> cls, boolean finish) {
		startActivity(new Intent(this, cls));
		if (finish) {
			finish();
		}
	}

	public void pushActivity(Intent intent) {
		startActivity(intent);
	}

	public void pushActivityForResult(Class<?> cls, int requestCode) {
		pushActivityForResult(new Intent(this, cls), requestCode);
	}

	public void pushActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void popActivity() {
		finish();
	}

	public void displayProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hiddenProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/** Closes every screen of the app. */
	public void exitAppWithToast() {
		toast("退出程序");
		finishAffinity();
	}

	public int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Slides the view in over the screen from the given edge, height pixels high. */
	public void pushModalView(View view, ModalDirection direction, int height) {
		popModalView();
		modalView = view;
		content.addView(view, new FrameLayout.LayoutParams(-1, height, Gravity.BOTTOM));
		TranslateAnimation slide = new TranslateAnimation(0, 0, height, 0);
		slide.setDuration(250);
		view.startAnimation(slide);
	}

	public void popModalView() {
		if (modalView != null) {
			content.removeView(modalView);
			modalView = null;
		}
	}

	/** The camera app writes its picture to a file; its path goes to the image listener. */
	public void startCamera() {
		cameraFile = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** The picked picture's path goes to the pictures listener. */
	public void startPictures() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICTURES);
	}

	public void addMediaImageListener(IMediaImageListener listener) {
		imageListener = listener;
	}

	public void addMediaPictureListener(IMediaPicturesListener listener) {
		picturesListener = listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && imageListener != null && cameraFile != null) {
			imageListener.mediaImagePath(cameraFile.getPath());
		} else if (requestCode == REQUEST_PICTURES && picturesListener != null && data != null
				&& data.getData() != null) {
			picturesListener.mediaPicturePath(pathOf(data.getData()));
		}
	}

	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null)) {
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		}
	}

	public Bitmap readBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** A copy at most 200 pixels on its longer side. */
	public Bitmap reduceBitmap(Bitmap bmp) {
		float scale = Math.min(1f, 200f / Math.max(bmp.getWidth(), bmp.getHeight()));
		return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
				Math.max(1, (int) (bmp.getHeight() * scale)), true);
	}

	public byte[] BitmaptoBytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
