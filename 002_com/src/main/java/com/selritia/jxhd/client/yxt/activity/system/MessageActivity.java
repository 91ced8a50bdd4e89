/*
 * Shows the message list screen: it sets the layout, puts a search-bar header on a ListViewHelper
 * list whose pages and rows come from a MessageListener, and registers a broadcast receiver so
 * other code can force a reload. initMsgList must create mMessageListener before the receiver can
 * pass refreshes to it. The static refreshMessage sends the broadcast the receiver listens for,
 * and onDestroy unregisters the receiver. The top-bar button opens the member list with the
 * teacher-only flag set.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.member.MemberActivity;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashSet;

public class MessageActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private ListViewHelper lvh;
	/**
	 * Static, so every instance shares it; MessageListener clears it on each page load when its
	 * activity is a MessageActivity.
	 */
	public static final HashSet<String> msgSet = new HashSet<String>();
	private MessageListener mMessageListener;
	private Button btnListviewSearch;
	private EditText etSearch;
	private MessageBroadcastReceiver mMessageBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must exist before the list is found, and the listener must
		// exist before broadcasts can reach it.
		initView();
		initMsgList();
		registerReceiverBroadcastReceiver();
	}

	private void initView() {
		setContentView(R.layout.panel_message);
		// Gives the top bar its submit icon and sends its taps to TbSubmit.
		mNLTopbar.setSubmitListener(R.drawable.topbar_sms_normal, this);
	}

	private void initMsgList() {
		// Inflated with no parent because it is added to the list as a header further down.
		View mHeaderView = getLayoutInflater().inflate(R.layout.layout_listview_search_bar, null);
		etSearch = (EditText) mHeaderView.findViewById(R.id.et_serchContact);
		etSearch.setHint("内容或名称");
		btnListviewSearch = (Button) mHeaderView.findViewById(R.id.btn_listviewSearch);
		btnListviewSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// refreshData reloads the list; the listener reads the search text at load time,
				// so this works as the search action.
				if (lvh != null)
					lvh.refreshData();
			}
		});

		mMessageListener = new MessageListener(this, etSearch);
		ListView mListView = (ListView) findViewById(R.id.listview);
		lvh = new ListViewHelper(this, R.layout.panel_msg_item, mListView, mMessageListener);
		// The listener needs this back-reference to read items and to pass the helper on to the
		// service.
		mMessageListener.mListViewHelper = lvh;
		lvh.setListViewOnItemLongClickListener(mMessageListener);
		lvh.addListViewHeader(mHeaderView);
		// Starts the first page load, which calls MessageListener.getPageData.
		lvh.bindData();
	}

	private void registerReceiverBroadcastReceiver() {
		// Reuses an existing receiver instead of making a second one.
		if (mMessageBroadcastReceiver == null) {
			mMessageBroadcastReceiver = new MessageBroadcastReceiver();
		}
		registerReceiver(mMessageBroadcastReceiver, new IntentFilter(MessageBroadcastReceiver.INTENT_FILTER));
	}

	@Override
	public void TbSubmit() {
		Bundle mBundle = new Bundle();
		// The member screen gets isOnlyTeacher set to true.
		mBundle.putBoolean("isOnlyTeacher", true);
		Utils.startActivity(this, MemberActivity.class, mBundle);
	}

	@Override
	protected void onDestroy() {
		if (mMessageBroadcastReceiver != null) {
			unregisterReceiver(mMessageBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Static so any Context can trigger a reload; any exception is logged through Tools instead of
	 * being thrown.
	 */
	public static void refreshMessage(Context context) {
		try {
			Intent mIntent = new Intent(MessageBroadcastReceiver.INTENT_FILTER);
			context.sendBroadcast(mIntent);
		} catch (Exception e) {
			Tools.printStackTrace(context, e);
		}
	}

	/**
	 * Non-static inner class, so it can reach this activity's mMessageListener.
	 */
	public class MessageBroadcastReceiver extends BroadcastReceiver {
		public static final String INTENT_FILTER = "com.selritia.MessageBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mMessageListener != null) {
				// refresh clears the search box and reloads the list.
				mMessageListener.refresh();
			}
		}
	}
}
