/*
 * Pages through the messages of a list opened from SmsListViewListener, one fragment per message.
 * The intent extras supply the list type, messageType, optional date range and the serialized page
 * data, which backs the adapter and calls loadMordData to fetch more pages with the same filters.
 * Each DetailFragment reads its position from its "data" argument, looks the message up in the
 * page data and fetches the full record on a worker thread before filling its views through a
 * Handler. refreshView records the current message and marks it read, and TbSubmit replies to that
 * message's sender.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

public class SmsDetailActivity extends BaseFragmentActivity implements TopBar.SubmitListener,
		PageDataSerializable.LoadMordDataListener {
	private TopBar mTopBar;
	private ViewPager viewPager;
	private Button btn_message_replay;
	private Button btn_message_resend;

	/**
	 * Message on the current page, set by refreshView; TbSubmit reads its sender, so a reply
	 * relies on refreshView having run for a page.
	 */
	private Message item = null;
	private MessageService service = new MessageService();

	private long smsId;
	private int type;
	private String timeFrom;
	private String timeTo;
	private int messageType;
	private PageDataSerializable mPageData;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPageAdapter();
	}

	private void initView() {
		setContentView(R.layout.sms_detail);
		mTopBar = new TopBar(this, "内容明细");
	}

	private void initViewPageAdapter() {
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		messageType = bundle.getInt("messageType");
		timeFrom = bundle.getString("timeFrom");
		timeTo = bundle.getString("timeTo");
		mPageData = (PageDataSerializable) bundle.getSerializable("list");
		// Gives the page data this activity so it can call loadMordData when more records are
		// needed.
		mPageData.setActivity(this);
		viewPager = (ViewPager) this.findViewById(R.id.pager);
		mViewPagerAdapter = new ViewPagerAdapter(this,viewPager,
				 mPageData.recordCount);
		// Only type 2 lists, the received list in SmsDailyActivity, get a reply button.
		if (type == 2) {
			mTopBar.setSubmitListener("回复", this);
		}
	}
	
	
	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		PageData pageData;
		// Same rule as the list screen: the date filter applies only when both ends are set, so
		// further pages continue the query that built the list.
		if (timeFrom != null && timeTo != null) {
			pageData = service.getList(pageSize, pageNum, type, messageType,
					timeFrom, timeTo);
		} else {
			pageData = service.getList(pageSize, pageNum, type, messageType);
		}
		return pageData;
	}

	public static class DetailFragment extends Fragment{
		private SmsDetailActivity activity;
		private TextView tvSenderName, tvSmsContent, tvSendTime, tvState,
				tvReceiverList;
		private View frament;
		private Message item = null;
		/**
		 * Built with the no-argument constructor, so it handles messages on the thread that
		 * created the fragment and fills the views after initData's worker finishes; if item is
		 * still null nothing is shown.
		 */
		private Handler updateHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (item != null) {
					tvSenderName.setText(item.getSenderName());
					tvSmsContent.setText(item.getSmsContent());
					tvSendTime.setText(Tools.formatDateNotSecond(item
							.getSendTime()));
					tvState.setText(item.getState());
					// Type 0 shows the receivers and hides LinearLayout04; type 2 hides Layout01
					// instead.
					if (activity.type == 0) {
						tvReceiverList.setText(item.getReceiverList());
						findViewById(R.id.LinearLayout04).setVisibility(
								View.GONE);
					}
					if (activity.type == 2) {
						findViewById(R.id.Layout01).setVisibility(View.GONE);
					}
				}
			}
		};
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState){
			frament = inflater.inflate(R.layout.sms_detail_fragment, container, false);
			return frament;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			activity = (SmsDetailActivity) getActivity();
			Bundle bundle = getArguments();
			// A fragment without arguments is left unfilled.
			if (bundle != null) {
				initView();
				initData();
			}
		}
		
		private void initView(){
			tvSenderName = (TextView) findViewById(R.id.tv_message_sendername);
			tvSmsContent = (TextView) findViewById(R.id.tv_message_smscontent);
			tvSendTime = (TextView) findViewById(R.id.tv_message_sendtime);
			tvState = (TextView) findViewById(R.id.tv_message_state);
			tvReceiverList = (TextView) findViewById(R.id.tv_message_receiverlist);
		}
		
		private void initData(){
			final int position = getArguments().getInt("data");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The page entry supplies the send id, and service.get fetches the full
					// message by it; this runs off the UI thread because it calls the service.
					item = (Message) activity.mPageData.get(position);
					item = activity.service.get(item.getSendId());
					updateHandler.sendEmptyMessage(1);
				}
			}).start();
		}
		
		private View findViewById(int id){
			return frament.findViewById(id);
		}
		
	}
	
	
	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter{

		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity,
				ViewPager mViewPager, int mSize) {
			// The superclass gets mPageData as its source; mSize is not passed on.
			super(mBaseFragmentActivity, mViewPager, mPageData);
			
		}

		@Override
		public void refreshView() {
			// Takes the message at the pager's current index, keeps its send id and marks that id
			// read through Tools.setRead.
			int position = viewPager.getCurrentItem();
			item = (Message) mPageData.get(position);
			smsId = item.getSendId();
			Tools.setRead(smsId);
		}

		@Override
		public Fragment getFragment() {
			return new DetailFragment();
		}
		
	}

	/**
	 * Opens the reply screen addressed to the current message's sender, keeping the same
	 * messageType.
	 */
	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putInt("messageType", messageType);
		bundle.putString("replyName", item.getSenderName());
		bundle.putLong("replyId", item.getSenderId());
		Utils.startActivity(this, SmsReplyActivity.class, bundle);
	}
}
