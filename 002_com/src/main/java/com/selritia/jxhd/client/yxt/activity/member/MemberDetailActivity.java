/*
 * Shows one Member passed in the intent extras under the key "member" and offers call, SMS and
 * chat actions for it. onCreate runs initView, initWidget and initData in that order, because the
 * widgets exist only after the layout is set, and initData fills them and binds their listeners.
 * Call and SMS are turned off when the phone is empty or the literal text "null", and each action
 * refuses to target the logged-in user by comparing ids. The chat action fetches a token and a
 * caller on a worker thread, then passes a prepared Intent to updateHandler, which starts it on
 * the main thread.
 */
package com.selritia.jxhd.client.yxt.activity.member;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.activity.message.SmsDialogActity;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 用户详细信息
 * 
 */
public class MemberDetailActivity extends BaseActivity {

	public ImageView imgIcon;
	public TextView tvName;
	public TextView tvPosition;
	public TextView tvPhoneNum;
	public ImageButton btnPhone;
	public ImageButton btnSms;
	public ImageButton btnWeixin;

	/**
	 * Holds this instance, so the anonymous listeners and the handler can pass the Activity
	 * without a qualified this.
	 */
	private MemberDetailActivity activity;
	private Member item;
	private Map<String, SoftReference<Bitmap>> imageCache = Utils
			.getImageCacheInstance();

	public MemberDetailActivity() {
		activity = this;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
	}

	private void initView() {
		this.setContentView(R.layout.member_detail);
		TopBar topbar = new TopBar(this, "\u8be6\u7ec6\u4fe1\u606f");
		topbar.bindData();
	}

	private void initWidget() {
		imgIcon = (ImageView) this.findViewById(R.id.img_member_icon);
		tvName = (TextView) this.findViewById(R.id.tv_member_name);
		tvPosition = (TextView) this.findViewById(R.id.tv_member_position);

		tvPhoneNum = (TextView) this.findViewById(R.id.tv_member_detail_phonenum);
		btnPhone = (ImageButton) this.findViewById(R.id.btn_member_phone);
		btnSms = (ImageButton) this.findViewById(R.id.btn_member_sms);
		btnWeixin = (ImageButton) this.findViewById(R.id.btn_member_weixin);
	}

	private void initData() {
		Bundle data = this.getIntent().getExtras();
		// The intent must carry extras holding a serializable Member under "member", which is how
		// MemberAdapter.onItemClick starts this screen; getExtras() returns null when no extras
		// were added.
		item = (Member) data.getSerializable("member");

		imgIcon.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(
				item.getImgUrl(), imageCache));
		tvName.setText(item.getUsername());
		tvPosition.setText(item.getPosition());
		// A missing phone can arrive as the text "null", so it is treated like an empty one and
		// shown as "--".
		if (TextUtils.isEmpty(item.getPhone()) || item.getPhone().equals("null")) {

			tvPhoneNum.setText("--");
		} else {
			tvPhoneNum.setText(item.getPhone());
		}
		final ImageView icon = imgIcon;
		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.getPhone()) && !item.getPhone().equals("null")) {
					// A call to the logged-in user's own id only shows a toast. Otherwise phoneNum
					// is saved before the dialog opens, so that onActivityResult knows which
					// number's call record to delete.
					if (item.getId() == UserInfoService.currentUserInfo.getUserId()) {
						MyApp.toastMakeText("\u4e0d\u80fd\u547c\u53eb\u81ea\u5df1");
					} else {
						phoneNum = item.getPhone();
						Tools.CallPhoneDialog(activity, item.getPhone(),
								item.getUsername(), icon);
					}
				}
			}
		});

		btnSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (item.getId() == UserInfoService.currentUserInfo.getUserId()) {
					MyApp.toastMakeText("\u4e0d\u80fd\u53d1\u77ed\u4fe1\u7ed9\u81ea\u5df1");
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("messageType", -1);
					bundle.putLong("userId", item.getId());
					bundle.putString("userName", item.getUsername());
					Utils.startActivity(activity, SmsDialogActity.class, bundle);
				}
			}
		});

		btnWeixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getId() == UserInfoService.currentUserInfo.getUserId()) {
					MyApp.toastMakeText("\u4e0d\u80fd\u4e0e\u81ea\u5df2\u6613\u4fe1");
				} else {
					Utils.showProgressDialog(activity,
							"\u8bf7\u7a0d\u5019",
							"\u6b63\u5728\u83b7\u53d6\u8eab\u4efd\u9a8c\u8bc1\u7801\u2026\u2026");
					// The service calls run on a new thread, and the Intent is not started there
					// but sent to updateHandler. That Handler was created with the Activity on the
					// main thread, so it starts the activity on the main thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								UserInfoService svr = new UserInfoService();
								String token = svr.getInlineToken();

								PanelService ps = new PanelService();
								String Caller = ps.getCaller();

								// An empty token ends the thread without sending a message; the
								// finally block still dismisses the progress dialog, as it does
								// after an exception.
								if (TextUtils.isEmpty(token)) {
									return;
								}
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(
										"cn.mellerex.weibo",
										"cn.mellerex.LoginActivity"));
								intent.putExtra("token", token);
								intent.addCategory("chat_person");
								intent.putExtra("caller", Caller);
								intent.putExtra("user_name", item.getUsername());
								intent.putExtra("user_id", item.getSyncUserId());
								// updateHandler acts only on what value 3, which carries the
								// Intent as msg.obj.
								Message msg = updateHandler.obtainMessage(3,
										intent);
								updateHandler.sendMessage(msg);
							} catch (Exception ex) {
								Log.e("PanelActivity", ex.getMessage(), ex);
							}finally{
								Utils.dismissProgressDialog();
							}

						}
					}).start();
				}
			}
		});
		// Button state is set after the listeners. Without a phone, both call and SMS are
		// disabled; with one, call is enabled and SMS is disabled only when the current user's
		// type is 50.
		if (TextUtils.isEmpty(item.getPhone()) || item.getPhone().equals("null")) {
			btnPhone.setEnabled(false);
			btnPhone.setImageResource(R.drawable.member_btn_telp_unable);
			btnSms.setEnabled(false);
			btnSms.setImageResource(R.drawable.member_btn_msg_unable);
		} else {
			btnPhone.setEnabled(true);
			btnPhone.setImageResource(R.drawable.member_detail_tel);
			if(UserInfoService.currentUserInfo.getUserType() == 50){
				// this user type may not send SMS
				btnSms.setEnabled(false);
				btnSms.setImageResource(R.drawable.member_btn_msg_unable);
			}else{
				btnSms.setEnabled(true);
				btnSms.setImageResource(R.drawable.member_detail_msg);
			}
		}
	}

	private String phoneNum;

	/**
	 * 当前用户能否给某类人员（userType）打电话、发短信：老师都可以，其他人只能联系老师
	 */
	public static boolean isCanDo(int userType) {
		// Returns true when either the current user's type or the given type is 40. For example,
		// current 50 with target 40 gives true, while both 50 gives false.
		return UserInfoService.currentUserInfo.getUserType() == 40 || userType == 40;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Only request code 1 is handled, and phoneNum is reset after use, so a later result
			// with no new call deletes nothing.
			if (!TextUtils.isEmpty(phoneNum)) {
				Tools.deleteCallPhoneRecord(this, phoneNum);
				phoneNum = "";
			}
		}
	};

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Starting the activity can throw, for example when the target component is not
			// installed, so the exception is logged instead of crashing the screen.
			if (msg.what == 3) {
				try {
					Intent intent = (Intent) (msg.obj);
					activity.startActivity(intent);
					// Only when the started component's package contains that prefix is
					// MainPanelActivity's static isMellerex flag set.
					if (intent.getComponent().getPackageName()
							.indexOf("cn.mellerex") != -1) {
						MainPanelActivity.isMellerex = true;
					}
				} catch (Exception ex) {
					Log.e("PanelActivity", ex.getMessage(), ex);
				}
			}
		};
	};
}
