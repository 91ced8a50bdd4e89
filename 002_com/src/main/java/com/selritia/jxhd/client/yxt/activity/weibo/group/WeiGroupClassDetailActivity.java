/*
 * Shows the detail of one group or class, loaded in the background, and lets the user join or quit
 * a group. onCreate reads action, userId and weiGroupClassId from the extras, initViews wires the
 * views and sets the button by action, and initData fetches the GroupItem on SingleExecutor.
 * Worker tasks do not touch views. Instead they post ERROR, REFRESH_SUCCESS, JOIN_SUCCESS or
 * QUIT_SUCCESS to handler, which runs on the main thread that created the activity and applies the
 * changes to item and the button. The join/quit button stays disabled until a detail has loaded,
 * and each request disables it again until its result arrives.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.HomeActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity;
import com.selritia.jxhd.client.yxt.datamodel.weibo.GroupItem;
import com.selritia.jxhd.client.yxt.service.weibo.GroupClassService;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WeiGroupClassDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private int action_;
	private long userId;
	private long weiGroupClassId;
	private GroupItem item;
	/**
	 * Declared before service because field initializers run in order; if placed after it, service
	 * would be built with null.
	 */
	private WeiGroupClassDetailActivity activity = this;
	private GroupClassService service = new GroupClassService(activity);
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	private ImageView ivGroupPortrait;
	private TextView tvGroupName;
	private TextView tvMemberCount;
	private TextView tvGroupOwner;
	private TextView tvNoticeTitle;
	private TextView tvNotice;
	private Button btJoinOrQuit;
	/**
	 * Message codes the background tasks send to handler.
	 */
	public static final int ERROR = 0;
	public static final int REFRESH_SUCCESS = 1;
	public static final int JOIN_SUCCESS = 2;
	public static final int QUIT_SUCCESS = 3;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				Utils.dismissProgressDialog();
				// After a failed first load item is still null and the button stays disabled;
				// after a failed join or quit it is enabled again for a retry.
				btJoinOrQuit.setEnabled(item != null);
				Utils.showToast(activity, R.string.data_load_fail_please_try_again);
				break;
			case REFRESH_SUCCESS:
				item = (GroupItem) msg.obj;
				setView();
				Utils.dismissProgressDialog();
				break;
			case JOIN_SUCCESS:
				btJoinOrQuit.setText(R.string.wei_group_quit);
				// Records the new state in the static HomeActivity.joined and in item, so the next
				// tap sends a quit.
				HomeActivity.joined=true;
				btJoinOrQuit.setEnabled(true);
				item.setJoined(true);					
				break;
			case QUIT_SUCCESS:
				btJoinOrQuit.setText(R.string.wei_group_join);
				HomeActivity.joined=false;
				btJoinOrQuit.setEnabled(true);
				item.setJoined(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_group_info);
		Bundle bundle = getIntent().getExtras();
		// Missing keys read as 0; action 2 or 3 chooses the group or class title in initViews.
		action_ = bundle.getInt("action");
		userId = bundle.getLong("userId", 0);
		weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
		initViews();
		initData();
	}

	private void initViews() {
		// action 2: group info, action 3: class info
		if (action_ == 2) {
			((TextView) findViewById(R.id.tvMiddle))
					.setText(R.string.wei_group_info);
		} else if (action_ == 3) {
			((TextView) findViewById(R.id.tvMiddle))
					.setText(R.string.wei_class_info);
		}
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivHome).setOnClickListener(this);
		ivGroupPortrait = (ImageView) findViewById(R.id.ivWeiGroupPortrait);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		tvMemberCount = (TextView) findViewById(R.id.tvGroupMemberCount);
		tvGroupOwner = (TextView) findViewById(R.id.tvGroupOwner);
		findViewById(R.id.btJoinOrQuitGroup).setOnClickListener(this);
		tvNoticeTitle = (TextView) findViewById(R.id.tvNoticeTitle);
		tvNotice = (TextView) findViewById(R.id.tvNoticeContent);
		// 是否加入button
		btJoinOrQuit = (Button) findViewById(R.id.btJoinOrQuitGroup);
		// For action 3 the button is hidden; otherwise it stays disabled until setView enables it
		// once the detail arrives.
		if (action_ == 3) {
			btJoinOrQuit.setVisibility(View.GONE);
			tvNoticeTitle.setText(R.string.wei_class_notice);
		} else {
			btJoinOrQuit.setEnabled(false);
			btJoinOrQuit.setOnClickListener(this);
		}
	}

	private void initData() {
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
		SingleExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// Runs off the main thread; a null detail becomes ERROR, and anything else travels
				// as msg.obj to REFRESH_SUCCESS.
				msg.obj = service.getGroupClassDetail(userId, weiGroupClassId);
				msg.what = msg.obj == null ? ERROR : REFRESH_SUCCESS;
				handler.sendMessage(msg);
			}
		});
	}
	

	private void setView() {
		String url = item.getPortraitUrl();
		Log.d("jxhd_client", "url = " + url);
		// A null or blank URL leaves the layout's image; otherwise a bitmap returned at once is
		// shown, or the default avatar until the callback delivers a non-null one.
		if (url != null && url.trim().length() > 0) {
			Bitmap bm = asyncImageLoader.loadBitmap(url, 60, 60, true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bm, String imageUrl) {
							if (bm != null) {
								ivGroupPortrait.setImageBitmap(bm);
							}
						}
					});
			ivGroupPortrait
					.setImageBitmap(bm == null ? WeiboMainActivity.defaultUserAvatar
							: bm);
		}
		tvGroupName.setText(item.getName());
		tvMemberCount.setText(Integer.toString(item.getMemberCount()));
		tvGroupOwner.setText(item.getCreatorName());
		tvNotice.setText(item.getNotice());
		// The label offers the opposite of the current membership: quit when joined, join when
		// not.
		if (item.isJoined()) {
			btJoinOrQuit.setText(R.string.wei_group_quit);
		} else {
			btJoinOrQuit.setText(R.string.wei_group_join);
		}
		btJoinOrQuit.setEnabled(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivHome:
			// The result code 1100 is set on the parent activity when this one is embedded in
			// another, otherwise on this activity, before finishing.
			if (getParent() == null) {
				this.setResult(1100);
			} else {
				this.getParent().setResult(1100);
			}
			this.finish();
			break;
		case R.id.btJoinOrQuitGroup:
			JoinQuitGroup();
			break;
		}
	}

	private void JoinQuitGroup() {
		// Taps before a detail has loaded do nothing.
		if (item == null) {
			return;
		}
		// Blocks repeated taps while the request runs; the result message enables the button
		// again.
		btJoinOrQuit.setEnabled(false);
		SingleExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Join or quit is chosen from item's joined state when the task runs; success
				// flips that state through the handler, and failure sends ERROR.
				if (item.isJoined()) {
					if (service.quitGroupClass(userId, weiGroupClassId)) {
						handler.sendEmptyMessage(QUIT_SUCCESS);
					} else {
						handler.sendEmptyMessage(ERROR);
					}
				} else {
					if (service.joinGroupClass(userId, weiGroupClassId)) {
						handler.sendEmptyMessage(JOIN_SUCCESS);
					} else {
						handler.sendEmptyMessage(ERROR);
					}
				}
			}
		});
	}
}
