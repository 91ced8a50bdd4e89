/*
 * Lets the current user view and edit their profile (phones, birthday, email, sex, signature) and
 * replace the avatar with a camera or gallery picture cropped to 192x192. initData loads the
 * profile on a worker thread through MemberService and downloads its image, then posts message 0
 * to updateHandler, which fills the widgets on the UI thread. Picking a picture returns through
 * onActivityResult: request codes 1 and 3 lead to doCropPhoto, and the PHOTORESOULT result becomes
 * the photo field and a local file. TbSubmit validates, copies the form into mUserFile via
 * saveUserFile and uploads it with the photo bytes on a worker thread. saveInstanceState and
 * restoreInstanceState carry mUserFile and the field text across recreation, and
 * isRestoreInstanceState decides whether initData reloads.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.datamodel.user.UserFile;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonImageActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, BaseActivity.SaveInstance, NLTopbar.OnReloadListener {

	/**
	 * Request code for the crop activity started by doCropPhoto; its result carries the cropped
	 * bitmap in the "data" extra.
	 */
	public static final int PHOTORESOULT = 2;// 结果
	/**
	 * Null until the background load or a restore fills it; the avatar click handler,
	 * updateHandler and saveUserFile check it before use.
	 */
	private UserFile mUserFile = null;
	/**
	 * Taken from UserInfoService.currentUserInfo; supplies the user id and the phones and
	 * signature shown first, and is written back after a successful save.
	 */
	private UserInfo mUserInfor;
	private MemberService service = new MemberService();
	/**
	 * Camera and gallery helper; its mFilePictures holds the picked file that doCropPhoto crops.
	 */
	private ObtainPicturesCall mPicturesCall = new ObtainPicturesCall(
			PersonImageActivity.this);

	private ImageView ivFace;

	private NLEditText etTelephone1;
	private NLEditText etTelephone2;
	private NLEditText etBirthday;
	private NLEditText etEmail;
	private NLEditText etSign;

	private RadioButton rbMale;
	private RadioButton rbFemale;

	private Button btnCamera;
	private Button btnPhoto;

	/**
	 * Cropped avatar; when non-null it is uploaded on save. The bitmap it replaces is recycled in
	 * onActivityResult, and the last one in onDestroy.
	 */
	private Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		ApplicationUtils.saveLastActivity(PersonImageActivity.class);
		initView();
		initWidget();
		initWidgetEvent();
		// Must run after initWidget, because it writes into the widgets that initWidget looks up.
		initData();
	}

	private void initView() {
		setContentView(R.layout.panel_person_image);
		mNLTopbar.setSubmitListener("保存", this);
	}

	private void initWidget() {
		ivFace = (ImageView) findViewById(R.id.face);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnPhoto = (Button) findViewById(R.id.btnPhoto);

		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFemale);

		etBirthday = (NLEditText) findViewById(R.id.etBirthday);
		etEmail = (NLEditText) findViewById(R.id.etEmail);

		etTelephone1 = (NLEditText) findViewById(R.id.etTelephone1);
		etTelephone2 = (NLEditText) findViewById(R.id.etTelephone2);

		etSign = (NLEditText) findViewById(R.id.etSign);
		etEmail.setDividerVisible(View.GONE);
	}

	private void initData() {
		mUserInfor = UserInfoService.currentUserInfo;

		// After a restore the fields come from the saved bundle, so the server load is skipped.
		if (!isRestoreInstanceState && mUserInfor != null) {
			showPhoneNumber(mUserInfor.telephones);
			etSign.setContent(mUserInfor.sign);
			Utils.showProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mUserFile = service.get(mUserInfor.getUserId());

						if (mUserFile == null) {
							ApplicationUtils.toastMakeTextLong("加载个人信息失败！");
							// Throwing sends control to the catch below, so a failed load shows
							// the top bar's reload state after the toast.
							throw new UnCatchException();
						}

						// 下载
						URLConnectionDownloader.download(mUserFile
								.getImageUrl());
						// Widgets may only be touched on the UI thread, so the results are handed
						// to updateHandler; 0 is the only message it acts on.
						updateHandler.sendEmptyMessage(0);

					} catch (Exception e) {
						mNLTopbar.doErrorReload(e);
					} finally {
						// Runs on both success and failure, so the progress dialog never stays
						// open.
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	private void initWidgetEvent() {
		// 头像点击事件
		ivFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the profile has loaded, tapping the avatar does nothing.
				if (mUserFile != null) {
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", mUserFile.getImageUrl());
					Utils.startActivity(PersonImageActivity.this,
							TouchImageActivity.class, bundle);
				}
			}
		});

		// 照相点击事件
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicturesCall.cameraPictures();
			}
		});

		// 相册点击事件
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicturesCall.systemPictures();
			}
		});

		// 快速显示日历控件
		etBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.createDatePicker(PersonImageActivity.this,
						etBirthday.getContent(), etBirthday.getEditText());
			}
		});
	}

	/**
	 * 邮箱验证
	 * 
	 * @return
	 */
	private boolean isValidEmail() {
		String email = etEmail.getContent();
		String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		boolean isMatched = matcher.matches();

		// An empty email counts as valid; an invalid one gets a toast, focus and its whole text
		// selected.
		if ("".equals(email) || isMatched) {
			return true;
		} else {
			ApplicationUtils.toastMakeTextLong("邮箱格式不正确!");
			etEmail.requestFocus();
			etEmail.getEditText().selectAll();
		}
		return false;
	}

	/**
	 * 手机验证
	 * 
	 * @return
	 */
	private boolean isValidPhoneNumber() {
		String phoneNumber1 = etTelephone1.getContent();
		String phoneNumber2 = etTelephone2.getContent();
		// Eleven digits starting with 13, 15 or 18: "13812345678" passes, "17012345678" fails.
		String regExp = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$"; // 正则
		Pattern p = Pattern.compile(regExp);
		Matcher m1 = p.matcher(phoneNumber1);
		Matcher m2 = p.matcher(phoneNumber2);

		// Only enabled, non-empty fields are checked, the first one first; just one toast is
		// shown, and the failing field gets focus.
		if (etTelephone1.isEnabled() && !"".equals(phoneNumber1) && !m1.find()) {
			ApplicationUtils.toastMakeTextLong("手机号码输入有误!");
			etTelephone1.requestFocus();
		} else if (etTelephone2.isEnabled() && !"".equals(phoneNumber2)
				&& !m2.find()) {
			ApplicationUtils.toastMakeTextLong("手机号码输入有误!");
			etTelephone2.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Created with the activity, so its messages are handled on the UI thread; both the load
	 * thread and restoreInstanceState post message 0 here.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && mUserFile != null) {
				etBirthday.setContent(mUserFile.getBirthday());
				etEmail.setContent(mUserFile.getEmail());

				// 性别
				if (mUserFile.getSax() == 1) {
					rbFemale.setChecked(true);
				} else if (mUserFile.getSax() == 2) {
					rbMale.setChecked(true);
				}

				// 加载信息
				if (mUserFile.getMobile() != null && (mUserInfor == null
						|| !mUserFile.getMobile().equals(mUserInfor.telephones))) {
					showPhoneNumber(mUserFile.getMobile());
				}
				// 加载头像
				AsyncImageLoader
						.loadDrawable(ivFace, mUserFile.getImageUrl(), false);
			}
		};
	};

	/**
	 * 删除文件
	 */
	private void deleteImageFile() {
		try {
			// Removes the locally cached files for both the profile image URL and the user's photo
			// URL, then their AsyncImageLoader entries, so later loads do not reuse them.
			File file = new File(Utils.getpath(mUserFile.getImageUrl()));
			if (file.exists()) {
				file.delete();
			}

			file = new File(Utils.getpath(mUserInfor.getPhotoUrl()));
			if (file.exists()) {
				file.delete();
			}

			AsyncImageLoader.clear(mUserFile.getImageUrl());

			// 清空缓
			AsyncImageLoader.clear(mUserInfor.getPhotoUrl());
		} catch (Exception e) {
			// Any failure here is logged rather than thrown, so the save flow in TbSubmit carries
			// on.
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * 格式化 电话号码格式
	 * 
	 * @param phoneNumber
	 *            格式
	 */
	private void showPhoneNumber(String phoneNumber) {
		try {
			// The input is comma-separated, e.g. "13812345678,15912345678" fills both fields;
			// entries after the second are ignored, and a null input throws and is logged.
			String[] telephones = phoneNumber.split(",");
			if (telephones.length > 0) {
				// An enabled field gets the raw number for editing, while a disabled one shows the
				// Tools.formatPhoneNumPartition form.
				if (etTelephone1.isEnabled()) {
					etTelephone1.setContent(telephones[0]);
				} else {
					etTelephone1.setContent(Tools
							.formatPhoneNumPartition(telephones[0]));
				}
			}

			if (telephones.length > 1) {
				if (etTelephone2.isEnabled()) {
					etTelephone2.setContent(telephones[1]);
				} else {
					etTelephone2.setContent(Tools
							.formatPhoneNumPartition(telephones[1]));
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (isRestoreInstanceState) {
				// Activity.RESULT_OK is -1, so the first result delivered after a restored state
				// counts as success when it carries data or comes from the camera. Clearing the
				// flag limits this to that one result.
				if (data != null || requestCode == 1)
					resultCode = -1;
				isRestoreInstanceState = false;
			}

			if (resultCode == RESULT_OK) {
				if (requestCode == PHOTORESOULT) {
					// Keeps the old bitmap so it can be recycled once the new one is displayed.
					Bitmap temp = photo;
					// The crop intent asks for return-data, so the bitmap comes back in the "data"
					// extra.
					photo = (Bitmap) data.getParcelableExtra("data");

					if (photo != null) {
						ivFace.setImageBitmap(photo);
						String path = Tools.getBlankImageFile()
								.getAbsolutePath();
						mUserFile.setImageUrl(path);
						// The new avatar is written to a fresh blank file, and mUserFile's image
						// URL now points at it.
						Utils.saveBitmapToLocal(path, photo);
						Utils.imageRecycled(temp);
					}
				} else if (requestCode == 1) {
					// Camera result: the shot is already in mFilePictures, so it goes straight to
					// cropping.
					doCropPhoto();
				} else if (requestCode == 3) {
					// Gallery result: getImagePath resolves the picked item into mFilePictures,
					// and cropping starts only if that reference changed, so a failed resolution
					// does not re-crop an earlier file.
					File previous = mPicturesCall.mFilePictures;
					mPicturesCall.getImagePath(data);
					if (mPicturesCall.mFilePictures != previous)
						doCropPhoto();
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	protected void doCropPhoto() {
		// Does nothing when no file was picked or the file no longer exists.
		if (mPicturesCall.mFilePictures != null
				&& mPicturesCall.mFilePictures.exists()) {
			Intent intent = getCropImageIntent(Uri
					.fromFile(mPicturesCall.mFilePictures));
			if (intent != null) {
				startActivityForResult(intent, PHOTORESOULT);
			}
		}
	}

	public Intent getCropImageIntent(Uri photoUri) {
		// System crop action with a 1:1 aspect ratio and a 192x192 output; return-data makes the
		// cropped bitmap come back inside the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 192);
		intent.putExtra("outputY", 192);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Copies the form into mUserFile and does nothing when it is null; dashes are stripped from
	 * the phones, e.g. "138-1234-5678" becomes "13812345678".
	 */
	private void saveUserFile() {
		if (mUserFile != null) {
			// 性别
			if (rbMale.isChecked()) {
				mUserFile.setSax(2);
			} else if (rbFemale.isChecked()) {
				mUserFile.setSax(1);
			} else {
				mUserFile.setSax(0);
			}

			mUserFile.telephotone1 = etTelephone1.getContent().replaceAll("-",
					"");
			mUserFile.telephotone2 = etTelephone2.getContent().replaceAll("-",
					"");
			mUserFile.sign = etSign.getContent();

			mUserFile.setEmail(etEmail.getContent());
			mUserFile.setBirthday(etBirthday.getContent());
		}
	}

	@Override
	public void TbSubmit() {
		// 验证数据
		if (mUserInfor == null || !isValidPhoneNumber() || !isValidEmail()) {
			return;
		}
		Utils.showSubmitProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stays null when no new avatar was picked.
					byte[] image = null;
					try {
						saveUserFile();

						// 转换byte
						if (photo != null) {
							image = Utils.Bitmap2Bytes(photo);
						}

						// 更新
						if (service.update(mUserFile, image)) {
							if (photo != null) {
								// Old local files and cache entries are removed only after the
								// server has accepted the new photo.
								deleteImageFile();
							}

							// 更新个人信息
							mUserInfor.telephones = mUserFile.telephotone1 + ","
									+ mUserFile.telephotone2;
							mUserInfor.sign = mUserFile.sign;
							mUserInfor.saveUserInfo();

							// 修改成功
							Utils.showSubmitSuccessToast();

							// 刷新我的信息页面()
							MainPanelActivity.refreshPanel(
									PersonImageActivity.this, 2);
							finish();
						} else {
							ApplicationUtils.toastMakeTextLong("保存个人信息失败！");
						}
					} catch (Exception e) {
						Tools.printStackTrace(PersonImageActivity.this, e);
						ApplicationUtils.toastMakeTextLong("保存个人信息失败！");
					}
				} finally {
					// Dismissed whatever the outcome, including the failure path.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		// Runs first, so the serialized mUserFile holds the current edits.
		saveUserFile();
		
		mPicturesCall.saveInstance(savedInstanceState);
		// restoreInstanceState reads back the same keys.
		savedInstanceState.putSerializable("mUserFile", mUserFile);
		savedInstanceState.putString("PersonImageActivity_etTelephone1",
				etTelephone1.getContent());
		savedInstanceState.putString("PersonImageActivity_etTelephone2",
				etTelephone2.getContent());
		
		savedInstanceState.putString("PersonImageActivity_etBirthday", etBirthday.getContent());
		savedInstanceState.putString("PersonImageActivity_etEmail", etEmail.getContent());
		savedInstanceState.putString("PersonImageActivity_etSign", etSign.getContent());
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		mPicturesCall.restoreInstance(savedInstanceState);
		mUserFile = (UserFile) savedInstanceState.getSerializable("mUserFile");
		if (mUserFile != null) {
			// Refills the birthday, email, sex, phones and avatar from the restored profile after
			// 500 ms.
			updateHandler.sendEmptyMessageDelayed(0, 500);
			etTelephone1.setText(savedInstanceState.getString(
							"PersonImageActivity_etTelephone1"));
			etTelephone2.setText(savedInstanceState.getString(
					"PersonImageActivity_etTelephone2"));
			
			etBirthday.setText(savedInstanceState.getString(
							"PersonImageActivity_etBirthday"));
			etEmail.setText(savedInstanceState.getString(
					"PersonImageActivity_etEmail"));
			etSign.setText(savedInstanceState.getString(
					"PersonImageActivity_etSign"));
		} else if (isRestoreInstanceState) {
			// No profile was saved, so it is loaded again from the server.
			errorReload();
		}
	}

	@Override
	public void errorReload() {
		// Clears the flag for a moment so the guard in initData lets the reload through, then puts
		// it back so onActivityResult still sees a restored state.
		boolean restored = isRestoreInstanceState;
		isRestoreInstanceState = false;
		initData();
		isRestoreInstanceState = restored;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Utils.imageRecycled(photo);
	}
}
