/*
 * Shows the current user's follow list and fans list as two stacked ListViews and returns the
 * tapped person to the caller as a letter receiver. Each list has its own ListViewHelper4Weibo
 * with a FriendListener that fetches pages from RelationshipService and binds names into rows. The
 * follow list loads at startup. The fans list loads only on the first switch to it through the
 * right-hand button, tracked by loadFansDone. A tap returns result code 1 with the extras "recvId"
 * and "recvName"; the back icon returns result code 0 with no data.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.service.weibo.RelationshipService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo.LVListener4Weibo;
import com.selritia.jxhd.client.yxt2.activity.R;

public class SelectReceiverActivity extends BaseActivity implements
		OnClickListener {
	private SelectReceiverActivity activity = this;

	private ListViewHelper4Weibo lvhFollower;
	private ListViewHelper4Weibo lvhFans;

	private long userId;

	private Button btFriend;
	private TextView tvTitel;

	private RelationshipService service = new RelationshipService(this);
	/**
	 * Set on the first switch to fans so later toggles only swap visibility and do not fetch
	 * again.
	 */
	private boolean loadFansDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_private_letter_select_receiver);

		Bundle bundle = new Bundle();
		this.userId = bundle.getLong("userId", WeiboMainActivity.loginUserId);

		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();

		initView();

		initData();
	}

	private void initView() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		tvTitel = (TextView) findViewById(R.id.tvMiddle);
		tvTitel.setText(R.string.follow);

		btFriend = (Button) findViewById(R.id.btRight);
		btFriend.setOnClickListener(this);
		// The button label names the list it will switch to, not the one shown; onClick reads this
		// label to decide which way to toggle.
		btFriend.setText(R.string.fans);

		lvhFollower = new ListViewHelper4Weibo(activity);
		lvhFollower
				.setLayoutItemId(R.layout.weibo_topic_item_view);
		lvhFollower.setListView((ListView) findViewById(R.id.lvFollower));
		// true makes this listener fetch the follower list; the fans helper below passes false.
		lvhFollower.setListener(new FriendListener(lvhFollower, this.userId,
				true));

		lvhFans = new ListViewHelper4Weibo(activity);
		lvhFans.setLayoutItemId(R.layout.weibo_topic_item_view);
		lvhFans.setListView((ListView) findViewById(R.id.lvFans));
		lvhFans.setListener(new FriendListener(lvhFans, this.userId, false));

		// Only one list is visible at a time; onClick swaps these two visibilities.
		lvhFollower.getListView().setVisibility(View.VISIBLE);
		lvhFans.getListView().setVisibility(View.GONE);
	}

	private void initData() {
		// The progress dialog is shown before the first page of the follow list is requested.
		Utils.showProgressDialog(activity, R.string.please_wait,
				R.string.loading_data);
		lvhFollower.refreshData();
	}

	/**
	 * Adapter callbacks shared by both lists. The follower flag picks which RelationshipService
	 * call fills the pages, and helper is the list whose page data each position indexes into.
	 */
	private class FriendListener extends LVListener4Weibo {
		private ListViewHelper4Weibo helper;
		private long userId;
		private boolean follower;

		public FriendListener(ListViewHelper4Weibo helper, long userId,
				boolean follower) {
			this.helper = helper;
			this.userId = userId;
			this.follower = follower;
		}

		private long getUserId() {
			return this.userId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes the current page list of this listener's own helper, so the tapped
			// row and the data read belong to the same list.
			WeiboMemberInfo info = (WeiboMemberInfo) helper.getPageData()
					.getList().get(position);

			Intent intent = new Intent();
			intent.putExtra("recvId", info.getId());
			// The name is read from the row's text, so the caller receives the noted name when one
			// was shown, otherwise the plain name.
			intent.putExtra("recvName", ((ViewHolder) view.getTag()).name
					.getText().toString());
			// Result code 1 equals UpdatePrivateLetterActivity.FINISH_SELECT, which that screen's
			// onActivityResult checks before reading these extras.
			activity.setResult(1, intent);
			activity.finish();
		}

		@Override
		public void setItemView(View convertView, int position) {
			// Rows are recycled; the holder stored in the tag saves repeating the findViewById
			// lookup for views that were already bound.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tvName);
				// INVISIBLE hides the image but keeps its space, so names stay aligned.
				convertView.findViewById(R.id.imgView)
						.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			}
			WeiboMemberInfo info = (WeiboMemberInfo) helper.getPageData()
					.getList().get(position);
			// The noted name wins when it is non-empty: a member with an empty noted name and name
			// "Li" shows "Li".
			if (info.getNotedName() != null && info.getNotedName().length() > 0) {
				holder.name.setText(info.getNotedName());
			} else {
				holder.name.setText(info.getName());
			}
		}

		@Override
		public PageData getPageData(int params, int params2) {
			PageData returnPage = null;
			if (follower) {
				returnPage = service.getFollowerList(params, params2,
						getUserId());
			} else {
				returnPage = service.getFansList(params, params2, getUserId(),
						0L);
			}
			return returnPage;
		}

		private class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			// Result code 0 matches NOT_SELECT and carries no intent, so the caller keeps its
			// current receiver.
			this.setResult(0);
			finish();
			break;
		case R.id.btRight:
			// At start the label reads fans and the follow list shows. One press shows fans,
			// relabels the button follow and the title fans, and loads fans once. The next press
			// finds the follow label and restores the follow view.
			if (btFriend.getText().equals(getString(R.string.follow))) {
				lvhFollower.getListView().setVisibility(View.VISIBLE);
				lvhFans.getListView().setVisibility(View.GONE);
				btFriend.setText(R.string.fans);
				tvTitel.setText(R.string.follow);
			} else {
				lvhFollower.getListView().setVisibility(View.GONE);
				lvhFans.getListView().setVisibility(View.VISIBLE);
				btFriend.setText(R.string.follow);
				tvTitel.setText(R.string.fans);
				if (! loadFansDone) {
					loadFansDone = true;
					Utils.showProgressDialog(activity, R.string.please_wait,
							R.string.loading_data);
					lvhFans.refreshData();
				}
			}
			break;
		}
	}
}
