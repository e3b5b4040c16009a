/*
 * Profile screen that loads the user's account name, real name, phone, email and avatar from the
 * server and lets the user edit and save the text fields. It can also replace the avatar from a
 * bottom sheet offering camera or album, and log out. Each server call follows one pattern: build
 * a request carrying the session ID from LoginModule, show the progress bar, and run a service
 * through async. The callback hides the bar and treats response code "0" as success. initData
 * triggers the initial fetch, and the save button, avatar picker and logout row trigger the
 * others.
 */
package cn.solriren.checktool.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.android_mobile.core.enums.ModalDirection;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.listener.IMediaImageListener;
import cn.android_mobile.core.ui.listener.IMediaPicturesListener;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.checktool.NActivity;
import cn.solriren.checktool.R;
import cn.solriren.checktool.login.LoginActivity;
import cn.solriren.checktool.module.LoginModule;
import cn.solriren.checktool.vo.CircleImageViewDefine;
import cn.ixvito.request.AboutMeRequest;
import cn.ixvito.request.GetAboutMeRequest;
import cn.ixvito.request.LogoutRequest;
import cn.ixvito.request.ProfileImageRequest;
import cn.ixvito.response.AboutMeResponse;
import cn.ixvito.response.GetAboutMeResponse;
import cn.ixvito.response.LogoutResponse;
import cn.ixvito.response.ProfileImageResponse;
import cn.ixvito.service.AboutMeService;
import cn.ixvito.service.GetAboutMeService;
import cn.ixvito.service.LogoutService;
import cn.ixvito.service.ProfileImageService;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人资料
 * 
 */
public class PersonanlInfoActivity extends NActivity implements View.OnClickListener {
	/**
	 * cancel_tv, camara_tv and photo_tv are reassigned from a freshly inflated sheet on every
	 * avatar tap.
	 */
	private TextView changePsd_tv, cancel_tv, camara_tv, photo_tv, change_phone_num;
	private CircleImageViewDefine head_icon_iv;
	private TextView exit_tv;
	private EditText account_name_et, name_et, emaill_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
	}

	@Override
	protected void initComp() {
		navigationBar.displayLeftButton();
		navigationBar.setTextRightButton("保存");
		navigationBar.setTitle("个人资料");

		changePsd_tv = (TextView) findViewById(R.id.passwd);
		account_name_et = (EditText) findViewById(R.id.account_name);
		name_et = (EditText) findViewById(R.id.name);
		emaill_et = (EditText) findViewById(R.id.emaill_num_show);
		head_icon_iv = (CircleImageViewDefine) findViewById(R.id.head_icon);
		change_phone_num = (TextView) findViewById(R.id.phone_num);
		exit_tv = (TextView) findViewById(R.id.exit_login);

	}

	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveMeInfo();
			}
		});
		changePsd_tv.setOnClickListener(this);
		// Each of the three text fields, when clicked, becomes focusable, including in touch mode,
		// and requests focus so it can be edited.
		account_name_et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				account_name_et.setFocusable(true);
				account_name_et.setFocusableInTouchMode(true);
				account_name_et.requestFocus();
				account_name_et.findFocus();
			}
		});
		name_et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				name_et.setFocusable(true);
				name_et.setFocusableInTouchMode(true);
				name_et.requestFocus();
				name_et.findFocus();
			}
		});
		emaill_et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emaill_et.setFocusable(true);
				emaill_et.setFocusableInTouchMode(true);
				emaill_et.requestFocus();
				emaill_et.findFocus();
			}
		});

		head_icon_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new sheet is inflated on every tap and slides up from the bottom at 150 dp
				// converted to pixels.
				View cameraView = inflater.inflate(R.layout.bottom_out_view, null);
				cancel_tv = (TextView) cameraView.findViewById(R.id.cancel);
				camara_tv = (TextView) cameraView.findViewById(R.id.from_camara);
				photo_tv = (TextView) cameraView.findViewById(R.id.from_photo);
				// 取消点击事件
				cancel_tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popModalView();
					}
				});
				// 拍照点击事件
				camara_tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startCamera();

					}
				});
				// 相册点击事件
				photo_tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startPictures();

					}
				});
				pushModalView(cameraView, ModalDirection.BOTTOM, dip2px(150f));
			}
		});

		// This listener and the next run the same steps for a returned image path: close the
		// sheet, decode the file, show a reduced copy in the avatar, then upload. Any exception is
		// printed and swallowed, leaving the sheet closed.
		addMediaPictureListener(new IMediaPicturesListener() {
			public void mediaPicturePath(String imagePath) {
				popModalView();
				Bitmap bmp = readBitmap(imagePath);
				try {
					head_icon_iv.setImageBitmap(reduceBitmap(bmp));
					// The upload receives the full decoded bitmap, not the reduced copy shown
					// above.
					UpdateHeadImg(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		addMediaImageListener(new IMediaImageListener() {
			public void mediaImagePath(String imagePath) {
				popModalView();
				Bitmap bmp = readBitmap(imagePath);
				try {
					head_icon_iv.setImageBitmap(reduceBitmap(bmp));
					UpdateHeadImg(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 手机修改点击事件
		change_phone_num.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		exit_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logout();
			}
		});

	}

	@Override
	protected void initData() {
		// Starts the profile fetch that fills the fields from the server.
		getMeInfo();
	}

	/**
	 * Shared handler registered only for the password row; taps on any other view do nothing here.
	 */
	public void onClick(View v) {
		if (v == changePsd_tv) {
			pushActivity(ModifyPaswdFinishedActivity.class, false);
		}
	}
	
	/*------------------------------------接口访问--------------------------------------------*/
	/**
	 * 获取个人资料
	 */
	private void getMeInfo() {
		// 请求
		GetAboutMeRequest req = new GetAboutMeRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);

		displayProgressBar();
		// async runs the service with req and hands its result to callback. A null result only
		// hides the progress bar and leaves the fields unchanged.
		async(new IBasicAsyncTask() {
			public void callback(Object result) {
				hiddenProgressBar();
				if (result != null) {
					GetAboutMeResponse res = (GetAboutMeResponse) result;
					// The server message is toasted whatever the code. Only on "0" are the fields
					// filled and the avatar loaded by Universal Image Loader from profileImage.
					toast(res.response.message);
					if (res.response.code.equals("0")) {
						account_name_et.setText(res.aboutMe.userName);
						name_et.setText(res.aboutMe.trueName);
						change_phone_num.setText(res.aboutMe.phone);
						emaill_et.setText(res.aboutMe.email);
						ImageLoader.getInstance().displayImage(res.aboutMe.profileImage, head_icon_iv);
					}
				}
			}
		}, req, new GetAboutMeService());
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// 请求
		LogoutRequest req = new LogoutRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);

		displayProgressBar();
		async(new IBasicAsyncTask() {
			public void callback(Object result) {
				hiddenProgressBar();
				if (result != null) {
					LogoutResponse res = (LogoutResponse) result;
					// On success the login screen replaces this one. Failures only toast, whereas
					// the fetch and save calls toast in both cases.
					if (res.response.code.equals("0")) {
						pushActivity(LoginActivity.class, true);
					} else {
						toast(res.response.message);
					}
				}
			}
		}, req, new LogoutService());
	}

	/**
	 * 保存个人信息
	 */
	private void saveMeInfo() {
		// 请求
		AboutMeRequest req = new AboutMeRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		// Values are trimmed before sending, so leading and trailing spaces are never saved. The
		// phone number is not part of this request.
		req.userName = account_name_et.getText().toString().trim();
		req.trueName = name_et.getText().toString().trim();
		req.email = emaill_et.getText().toString().trim();
		displayProgressBar();
		async(new IBasicAsyncTask() {
			public void callback(Object result) {
				hiddenProgressBar();
				if (result != null) {
					AboutMeResponse res = (AboutMeResponse) result;
					toast(res.response.message);
					if (res.response.code.equals("0")) {
						Lg.print("save", "保存成功");
						// Closes the screen only after the server accepts the save; otherwise the
						// user stays with the edited values.
						popActivity();
					}
				}
			}
		}, req, new AboutMeService());
	}
	/**
	 * 上传头像
	 * @param bm
	 */
	private void UpdateHeadImg(Bitmap bm){
		// 请求
		ProfileImageRequest req = new ProfileImageRequest();
		req.sessionID = LoginModule.getInstance().getSessionID(this);
		// The bitmap is turned into bytes through BitmaptoBytes and sent as profileImage.
		req.profileImage = BitmaptoBytes(bm);
		displayProgressBar();
		async(new IBasicAsyncTask() {
			public void callback(Object result) {
				hiddenProgressBar();
				if (result != null) {
					ProfileImageResponse res = (ProfileImageResponse) result;
					toast(res.response.message);
					// Success adds nothing beyond the toast, since the avatar already shows the
					// chosen image.
					if(res.response.code.equals("0")){
						
					}
				}
			}
		}, req, new ProfileImageService());	
		
	}
}
