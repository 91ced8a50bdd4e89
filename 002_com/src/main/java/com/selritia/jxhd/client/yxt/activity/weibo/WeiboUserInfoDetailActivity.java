/*
 * Shows one user's weibo profile as a tab host of four child activities (the user's posts, topics,
 * fans and follows), switched by a bottom radio bar. onCreate builds the top bar and then calls
 * setupTab. setupTab builds each tab's intent from the launching extras plus action 1 and a zero
 * weiGroupClassId; the fans and follow lists differ only by searchType 2 and 1. initRadios then
 * labels the buttons and picks the starting tab from the defaultTab extra. Radio checks find tabs
 * by tag, but start-up selects them by position 0 to 3, so both must follow the order in which the
 * tabs are added.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.selritia.jxhd.client.yxt.activity.BaseTabActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.activity.weibo.topic.TopicListActivity;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WeiboUserInfoDetailActivity extends BaseTabActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Tab tags passed to addTab in setupTab and looked up again by setCurrentTabByTag when a radio
	 * button is checked, so each pair must match.
	 */
	public static final String WEIBO_TAG = "weibo";
	public static final String TOPIC_TAG = "topic";
	public static final String FANS_TAG = "fans";
	public static final String FOLLOW_TAG = "follow";
	/**
	 * Set at construction, so it is already usable when onCreate hands it to the top bar before
	 * reassigning it.
	 */
	private WeiboUserInfoDetailActivity activity = this;
	private TabHost tabHost;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibo_main);
		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();

		this.activity = this;
		this.tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		this.radioGroup = (RadioGroup) this.findViewById(R.id.main_radio_group);
		this.setupTab();
		this.initRadios();
	}

	private void setupTab() {
		// Copies the launching extras so the keys added below reach every tab without altering the
		// activity's own intent; all four tabs start from this copy.
		Bundle bundle = new Bundle(this.getIntent().getExtras());
		/* 个人微博信息页面 */
		bundle.putInt("action", 1);
		bundle.putLong("weiGroupClassId", 0);
		Intent intentWeibo = new Intent(this.activity, WeiboListActivity.class);
		intentWeibo.putExtras(bundle);
		this.tabHost.addTab(this.buildTabSpec(WEIBO_TAG, R.string.weibo,
				intentWeibo));

		// 个人的话题
		 Intent intentMainSearch = new Intent(this.activity,
		 TopicListActivity.class);
		 // The topic tab reuses the weibo tab's bundle as is.
		 intentMainSearch.putExtras(bundle);
		 this.tabHost.addTab(this.buildTabSpec(TOPIC_TAG, R.string.topic,
		 intentMainSearch));

		// 个人的粉丝
		Intent intentFans = new Intent(this.activity,
				RelationshipListActivity.class);
		// Separate copies keep each list's searchType apart: 2 goes with the fans tab here and 1
		// with the follow tab below, though both open RelationshipListActivity.
		Bundle bundleFans = new Bundle(bundle);
		bundleFans.putInt("searchType", 2);
		intentFans.putExtras(bundleFans);
		this.tabHost.addTab(this.buildTabSpec(FANS_TAG, R.string.fans,
				intentFans));
		// 个人的关注
		Intent intentFollow = new Intent(this.activity,
				RelationshipListActivity.class);
		Bundle bundleFollower = new Bundle(bundle);
		bundleFollower.putInt("searchType", 1);
		intentFollow.putExtras(bundleFollower);
		this.tabHost.addTab(this.buildTabSpec(FOLLOW_TAG, R.string.follow,
				intentFollow));
	}

	private void initRadios() {
		RadioButton rbTemp = (RadioButton) this.findViewById(R.id.radioButton0);
		// Listeners must be attached before the default button is checked below, since that check
		// is what lights the separators.
		rbTemp.setOnCheckedChangeListener(this);
		rbTemp.setText(R.string.weibo);
		rbTemp.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.weibo_user_detail_weibo, 0, 0);

		rbTemp = (RadioButton) this.findViewById(R.id.radioButton1);
		rbTemp.setOnCheckedChangeListener(this);
		rbTemp.setText(R.string.topic);
		rbTemp.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.weibo_user_detail_topic, 0, 0);
		
		rbTemp = (RadioButton) this.findViewById(R.id.radioButton2);
		rbTemp.setOnCheckedChangeListener(this);
		rbTemp.setText(R.string.fans);
		rbTemp.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.weibo_user_detail_fans, 0, 0);

		rbTemp = (RadioButton) this.findViewById(R.id.radioButton3);
		rbTemp.setOnCheckedChangeListener(this);
		rbTemp.setText(R.string.follow);
		rbTemp.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.weibo_user_detail_follow, 0, 0);
		rbTemp.setBackgroundResource(R.drawable.weibo_main_bottom_bar_bg);

		// The fifth button in the layout is hidden, leaving four buttons for four tabs.
		this.findViewById(R.id.radioButton4).setVisibility(View.GONE);

		// defaultTab holds a string resource id matched against the tab labels; a missing key
		// reads as 0, which matches no case, so no button is checked here.
		int defaultTab = this.getIntent().getExtras().getInt("defaultTab");
		switch (defaultTab) {

		case R.string.weibo:
			// Checking the button fires onCheckedChanged, which switches the tab by tag and lights
			// the separators; setCurrentTab then selects the same tab by position.
			Log.d("jxhd_client", "defaultTab: R.string.weibo");
			((RadioButton) this.findViewById(R.id.radioButton0)).setChecked(true);
			this.tabHost.setCurrentTab(0);
			break;
		case R.string.topic:
			Log.d("jxhd_client", "defaultTab: R.string.topic");
			((RadioButton) this.findViewById(R.id.radioButton1)).setChecked(true);
			this.tabHost.setCurrentTab(1);
			break;
		case R.string.fans:
			Log.d("jxhd_client", "defaultTab: R.string.fans");
			((RadioButton) this.findViewById(R.id.radioButton2)).setChecked(true);
			this.tabHost.setCurrentTab(2);
			break;
		case R.string.follow:
			Log.d("jxhd_client", "defaultTab: R.string.follow");
			((RadioButton) this.findViewById(R.id.radioButton3)).setChecked(true);
			this.tabHost.setCurrentTab(3);
			break;
		}
	}

	/**
	 * Labels the tab with the resolved string and hosts the given intent's activity as its
	 * content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, final Intent content) {
		return this.tabHost.newTabSpec(tag).setIndicator(this.getString(resLabel))
				.setContent(content);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so the button losing its check cannot undo the separator
		// state set for the newly checked one.
		if (isChecked) {
			// children 1, 3 and 5 of the radio group are the separators between the buttons
			this.setSeparatorBackground();
			// Separators were all reset just above, so only those touching the checked button get
			// the highlighted drawable; for example, button 2 lies between children 3 and 5, so
			// both change.
			switch (buttonView.getId()) {
			case R.id.radioButton0:
				this.tabHost.setCurrentTabByTag(WEIBO_TAG);
				this.radioGroup.getChildAt(1).setBackgroundResource(
						R.drawable.weibo_bottom_bar_sep_h);
				break;
			case R.id.radioButton1:
				this.tabHost.setCurrentTabByTag(TOPIC_TAG);
				this.radioGroup.getChildAt(1).setBackgroundResource(
						R.drawable.weibo_bottom_bar_sep_h);
				this.radioGroup.getChildAt(3).setBackgroundResource(
						R.drawable.weibo_bottom_bar_sep_h);
				break;
			case R.id.radioButton2:
				this.tabHost.setCurrentTabByTag(FANS_TAG);
				this.radioGroup.getChildAt(3).setBackgroundResource(
						R.drawable.weibo_bottom_bar_sep_h);
				this.radioGroup.getChildAt(5).setBackgroundResource(
						R.drawable.weibo_bottom_bar_sep_h);
				break;
			case R.id.radioButton3:
				this.tabHost.setCurrentTabByTag(FOLLOW_TAG);
				this.radioGroup.getChildAt(5).setBackgroundResource(
						R.drawable.weibo_bottom_bar_sep_h);
				break;
			}
		}
	}

	/**
	 * Resets all three separators to the normal drawable before one or two are highlighted.
	 */
	private void setSeparatorBackground() {
		this.radioGroup.getChildAt(1).setBackgroundResource(
				R.drawable.weibo_bottom_bar_sep_n);
		this.radioGroup.getChildAt(3).setBackgroundResource(
				R.drawable.weibo_bottom_bar_sep_n);
		this.radioGroup.getChildAt(5).setBackgroundResource(
				R.drawable.weibo_bottom_bar_sep_n);
	}
}
