/*
 * Shows the user's private letters in two pull-to-refresh lists, sent and received. Each list has
 * its own ListViewHelper4Weibo and PrivateLetterListener. The radio buttons switch which list is
 * visible. The sent list loads on create; the received list loads the first time its button is
 * checked. Each listing is anchored to the local time taken when page 1 was fetched. Tapping a
 * letter opens its detail with request 1000, and a 1100 result is passed to this activity's caller
 * before finishing.
 */
package com.selritia.jxhd.client.yxt.activity.weibo.letter;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.PrivateLetter;
import com.selritia.jxhd.client.yxt.service.weibo.PrivateLetterService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt2.activity.R;

public class PrivateLetterActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private PrivateLetterActivity activity = this;
	/**
	 * Used only as the context for Utils.bjTime when rows format their times.
	 */
	private Application app = MyApp.getInstance();
	private PrivateLetterService service = new PrivateLetterService(this);
	private ListViewHelper4Weibo lvhSended;
	private ListViewHelper4Weibo lvhReceived;
	/**
	 * Lets the radio handler fetch the received list only once; later reloads come from
	 * pull-to-refresh.
	 */
	private boolean loadReceivedLetterListDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_private_letter);

		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();

		initView();
		initData();
	}

	/**
	 * Listeners are attached before radioButton0 is checked, so the sent tab is selected through
	 * the same handler. The sent-only visibility set in initView agrees with it.
	 */
	private void initRadioButton() {
		((RadioButton) findViewById(R.id.radioButton0))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radioButton1))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radioButton0)).setChecked(true);
	}

	private void initView() {
		((TextView) findViewById(R.id.tvMiddle))
				.setText(R.string.private_letter);
		findViewById(R.id.ivBack).setOnClickListener(this);
		ImageView ivWrite = (ImageView) findViewById(R.id.ivHome);
		// The header's home icon is reused as a compose button that opens
		// UpdatePrivateLetterActivity.
		ivWrite.setImageResource(R.drawable.weibo_write);
		ivWrite.setOnClickListener(this);

		lvhSended = new ListViewHelper4Weibo(activity);
		lvhSended.setLayoutItemId(R.layout.weibo_comment_item_view);
		// true makes this listener fetch sent letters; the received helper below passes false.
		lvhSended.setListener(new PrivateLetterListener(lvhSended, true));
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.lvSendedPrivateLetter);
		// A pull gesture reloads only this helper's list.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lvhSended.pullToRefreshData();
			}
		});
		lvhSended.setListView(listView);

		lvhReceived = new ListViewHelper4Weibo(activity);
		lvhReceived.setLayoutItemId(R.layout.weibo_comment_item_view);
		lvhReceived.setListener(new PrivateLetterListener(lvhReceived, false));
		listView = (PullToRefreshListView) findViewById(R.id.lvReceivedPrivateLetter);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lvhReceived.pullToRefreshData();
			}
		});
		lvhReceived.setListView(listView);

		// Starts on the sent list, matching radioButton0, which initRadioButton checks.
		lvhSended.getListView().setVisibility(View.VISIBLE);
		lvhReceived.getListView().setVisibility(View.GONE);

		initRadioButton();
	}

	/**
	 * Only the sent list is fetched here; the received list waits for its tab.
	 */
	private void initData() {
		Utils.showProgressDialog(activity, R.string.please_wait,
				R.string.loading_data);
		lvhSended.refreshData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both buttons report each change; only the newly checked one acts, so unchecking events
		// are ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radioButton0:
				lvhSended.getListView().setVisibility(View.VISIBLE);
				lvhReceived.getListView().setVisibility(View.GONE);
				break;
			case R.id.radioButton1:
				lvhSended.getListView().setVisibility(View.GONE);
				lvhReceived.getListView().setVisibility(View.VISIBLE);
				// The flag is set before the refresh, so checking the tab again only switches
				// visibility.
				if (!loadReceivedLetterListDone) {
					loadReceivedLetterListDone = true;
					Utils.showProgressDialog(activity, R.string.please_wait,
							R.string.loading_data);
					lvhReceived.refreshData();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivHome:
			Utils.startActivity(activity, UpdatePrivateLetterActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1100 result from a child started with request 1000 is passed on to this activity's
		// caller, and this activity finishes.
		if (requestCode == 1000 && resultCode == 1100) {
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * Feeds one list with sent or received letters, builds its rows and opens a letter's detail on
	 * tap.
	 */
	private class PrivateLetterListener extends ListViewHelper4Weibo.LVListener4Weibo {
		private ListViewHelper4Weibo helper;
		private boolean getSended;

		public PrivateLetterListener(ListViewHelper4Weibo helper,
				boolean getSended) {
			this.helper = helper;
			this.getSended = getSended;
		}

		public boolean isGetSended() {
			return getSended;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The letter type tells the detail screen whether the other party is the receiver
			// (sent) or the sender (received).
			PrivateLetter.Lite item = (PrivateLetter.Lite) helper.getPageData().getList().get(position);
			Bundle bundle = new Bundle();
			if (isGetSended()) {
				bundle.putByte("letterType",
						PrivateLetterDetailActivity.PRIVATE_LETTER_TYPE_SENDED);
			} else {
				bundle.putByte("letterType",
						PrivateLetterDetailActivity.PRIVATE_LETTER_TYPE_RECEIVED);
			}
			bundle.putLong("operatorId", item.getUserId());
			bundle.putString("text", item.getText());
			// A non-empty noted name takes precedence over the user name, the same rule the rows
			// use.
			if (item.getUserNotedName() != null
					&& item.getUserNotedName().length() > 0) {
				bundle.putString("operator", item.getUserNotedName());
			} else {
				bundle.putString("operator", item.getUserName());
			}
			// The raw operator time is passed, not the bjTime-formatted text shown in the row.
			bundle.putString("time", item.getOperatorTime());
			Utils.startActivityForResult(activity,
					PrivateLetterDetailActivity.class, bundle,
					1000);
		}

		private class ViewHolder {
			public TextView name;
			public TextView time;
			public TextView text;
		}

		@Override
		public void setItemView(View view, int position) {
			// Setup runs only when a row is first inflated, because the holder is then cached in
			// the tag.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.tvAdderName);
				holder.time = (TextView) view.findViewById(R.id.tvAddTime);
				holder.text = (TextView) view.findViewById(R.id.tvText);
				// The shared comment item layout is reused here, so its avatar and quote views are
				// hidden and the text is cut to one ellipsized line.
				view.findViewById(R.id.ivUserAvatar).setVisibility(View.GONE);
				view.findViewById(R.id.tvQuoteText).setVisibility(View.GONE);
				holder.text.setSingleLine();
				holder.text.setEllipsize(TextUtils.TruncateAt.END);
				view.setTag(holder);
			}

			PrivateLetter.Lite item = (PrivateLetter.Lite) helper.getPageData().getList().get(position);

			if (item.getUserNotedName() != null
					&& item.getUserNotedName().length() > 0) {
				holder.name.setText(item.getUserNotedName());
			} else {
				holder.name.setText(item.getUserName());
			}
			holder.text.setText(item.getText());
			// Each row's time is formatted against the list's last refresh time, so rows on one
			// listing share the same reference time.
			holder.time.setText(Utils.bjTime(app,
					getLastRefreshTime(), item.getOperatorTime()));
		}

		@Override
		public PageData getPageData(int pageSize, int pageNumber) {
			PageData pd;
			// Page 1 takes the current local time as the anchor and stores it only when data comes
			// back, so a failed refresh keeps the previous anchor. Later pages send that stored
			// anchor, so all pages of one listing query with the same time value.
			if (pageNumber == 1) {
				String time = Utils.getCurrentLocalTime();
				pd = service.getSendedOrReceivedLetterList(pageSize,
						pageNumber, isGetSended(), time);
				if (pd != null) {
					setLastRefreshTime(time);
				}
			} else {
				pd = service.getSendedOrReceivedLetterList(pageSize,
						pageNumber, isGetSended(), getLastRefreshTime());
			}
			return pd;
		}
	}
}
