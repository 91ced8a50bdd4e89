/*
 * Shows one child's swipe-card records for a single day. It fills a name and face header from the
 * CardDaily passed in the intent, adds a date header, and lists records that each have a type, a
 * time, a picture and a play button. initStudentFace must run first in onCreate, because the list
 * loader and the date header both read mCardDaily. Picking a different date in the dialog
 * overwrites mCardDaily.swingCardDay and refreshes the list, so the next getPageData call queries
 * the service for the new day. Tapping a picture opens it in TouchImageActivity. Tapping play
 * fetches a play address on a worker thread and then starts the player on the UI thread.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yxt.service.CardService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.YMDPickerUtils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 刷卡--根据孩子获取图像界面
 * @packageName com.selritia.jxhd.client.yxt.activity.card
 * @className CardImageAndVideoStudentActivity
 */
public class CardImageAndVideoStudentActivity extends BaseActivity
{
	/**
	 * Shared by the list loader and the play-button handler.
	 */
	private CardService service = new CardService();
	
	/**
	 * 人脸头像
	 */
	private ImageView ivFace;
	/**
	 * 名字
	 */
	private TextView tvName;
	/**
	 * 时间
	 */
	private TextView tvDate;
	/**
	 * The one record of the shown child and day: the header reads it, the service query receives
	 * it, and the date dialog changes its swingCardDay.
	 */
	private CardDaily mCardDaily;
	private ListViewHelper mListViewHelper;
	/**
	 * Built on the first showChoiceDateDialog call and reused afterwards, so the picker keeps its
	 * state between openings.
	 */
	private Dialog mDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_student_image_video);
		initStudentFace();
		initListView();
		initHeadDate();
	}

	/**
	 * 初始化孩子详细信息
	 */
	private void initStudentFace()
	{
		// Precondition: the launching intent carries a CardDaily under "cardDaily"; if the extra
		// is absent this is null and the next lines throw NullPointerException.
		mCardDaily = (CardDaily) getIntent().getSerializableExtra("cardDaily");
		tvName = (TextView) findViewById(R.id.tv_stu_name);
		ivFace = (ImageView) findViewById(R.id.iv_face);
		
		tvName.setText(mCardDaily.studentName);
		AsyncImageLoader.loadDrawableSuitableImage(ivFace, mCardDaily.userFace);
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView()
	{
		ListViewListener listener = new Listener();
		mListViewHelper = new ListViewHelper(this, R.layout.card_image_video_item, (ListView) findViewById(R.id.listview),
				listener);
		// Starts the first load, which reaches the service through Listener.getPageData.
		mListViewHelper.bindData();
	}

	
	 /**
     * 初始化顶部的日期
     */
	private void initHeadDate()
	{
		tvDate = (TextView) findViewById(R.id.tv_spinner);
		tvDate.setText(mCardDaily.swingCardDay);
		tvDate.setPadding(0, 0, Tools.dip2px(24), 0);
		// Hides the path title and shows the rl_spinner row, so the header works as a date button
		// that opens the picker.
		findViewById(R.id.tv_pathName).setVisibility(View.GONE);
		View rlPathName = findViewById(R.id.rl_spinner);
		rlPathName.setVisibility(View.VISIBLE);
		rlPathName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showChoiceDateDialog();
			}
		});
	}
	
	/**
     * 显示日历控件
     */
	public void showChoiceDateDialog() {
		if (mDialog == null) {
			// The picker is seeded with the day current when the dialog is first built; later
			// openings reuse this picker as it was left.
			final YMDPickerUtils mYMDPickerUtils = new YMDPickerUtils(this, mCardDaily.swingCardDay);
			mDialog = Tools.getDialog(this, R.layout.pop_confirem_date, new Runnable() {
				@Override
				public void run() {
					String newDate = mYMDPickerUtils.dateChange().trim();
					// Only a trimmed date that differs triggers a reload; confirming the same day
					// leaves the list and header untouched and makes no server query.
					if (!mCardDaily.swingCardDay.equals(newDate)) {
						// 日期改变了，到服务器查询数据
						mCardDaily.swingCardDay = newDate;
						tvDate.setText(mCardDaily.swingCardDay);
						mListViewHelper.refreshData();
					}
				}
			}, null);
			// The picker view is placed into the dialog's ll_content container.
			LinearLayout mLlContent = (LinearLayout) mDialog.findViewById(R.id.ll_content);
			mLlContent.addView(mYMDPickerUtils.crateDateTimePicker());
			((TextView) mDialog.findViewById(R.id.tv_title)).setText("请选择日期");
		}
		mDialog.show();
	}
	
	/**
	 * ListView监听器
	 */
	private class Listener implements ListViewListener
	{
		/**
		 * One options object is shared by every row: a default photo and a 72 by 60 dp target size
		 * converted with Tools.dip2px.
		 */
		private AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		
		public Listener()
		{
			options.defaultPhoto = R.drawable.album_default_photo;
			options.width = Tools.dip2px(72);
			options.height = Tools.dip2px(60);
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		public PageData getPageData(int pageSize, int pageNum)
		{
			// pageSize and pageNum are not used; each call returns the whole result for the day
			// currently set in mCardDaily.
			return service.getDetailCardImageAndVideo(mCardDaily);
		}

		/**
		 * Row taps do nothing; the picture and play views have their own click listeners.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, final long id)
		{
		}

		@Override
		public void setItemView(View view, int position)
		{
			HolderView holderView;
			// View-holder pattern: the first bind of a row view looks up its children and caches
			// them in the tag; recycled views reuse the cached holder.
			if (view.getTag() == null)
			{
				holderView = new HolderView();
				holderView.tvTypeName = (TextView) view.findViewById(R.id.tv_type);
				holderView.tvTime = (TextView) view.findViewById(R.id.tv_time);
				holderView.ivImage = (ImageView) view.findViewById(R.id.im_image);
				holderView.ivVideo = (ImageView)view.findViewById(R.id.im_video);
				holderView.ivPlayer = (ImageView)view.findViewById(R.id.im_player);
				view.setTag(holderView);
			}
			else
			{
				holderView = (HolderView) view.getTag();
			}
			// position indexes the helper's current page list, whose elements are cast to
			// CardDaily.Recode.
			final CardDaily.Recode item = (CardDaily.Recode) mListViewHelper.getPageData().getList().get(position);
			holderView.tvTypeName.setText(item.inOutType);
			holderView.tvTime.setText(item.swingCardTime);
			// Both the picture view and the video view load the same imageUrl.
			AsyncImageLoader.load(holderView.ivImage, item.imageUrl, options);
			AsyncImageLoader.load(holderView.ivVideo, item.imageUrl, options);
			
			//查看大图
			holderView.ivImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", item.imageUrl);
					Utils.startActivity(CardImageAndVideoStudentActivity.this, TouchImageActivity.class, bundle);
				}
			});
			
			holderView.ivPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The network lookup runs off the UI thread; starting the player is posted
					// back with Utils.runOnUiThread.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try {
								Utils.showProgressDialog(CardImageAndVideoStudentActivity.this, "请稍候", "获取播放地址...");
								final PlayInfo mPlayInfo = service.getUrlByMessageId(item.id);
								// A playerType of 2 is replaced by 1 before the info is handed to
								// the player.
								if (mPlayInfo.playerType == 2)
									mPlayInfo.playerType = 1;
								Utils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ItemClickListener.startPlayer(CardImageAndVideoStudentActivity.this, mPlayInfo, item.studenName);
									}
								});
							} catch (final Exception e) {
								ApplicationUtils.toastMakeTextLong("获取播放地址失败.");
							} finally {
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}
			});
		}

		private class HolderView
		{
			/**
			 * 刷卡类型
			 */
			TextView tvTypeName;
			/**
			 * 时间
			 */
			TextView tvTime;
			/**
			 * 图片
			 */
			ImageView ivImage;
			/**
			 * 视频
			 */
			ImageView ivPlayer;
			/**
			 * 视频
			 */
			ImageView ivVideo;
		}

	}
}
