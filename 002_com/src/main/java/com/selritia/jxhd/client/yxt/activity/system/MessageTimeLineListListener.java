package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.common.SysMsgOpenUtils;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.util.NLAudioPlayer;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLViewPageViewer;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * Feeds the main panel's time line (page 2): the school messages of every kind the panel knows
 * (SysMsgOpenUtils.getTimeLineMsgKeyString), newest first, with the day shown on each day's first
 * row. A tap opens the item through SysMsgOpenUtils and marks it read; a picture opens in the
 * zoom viewer, a voice message plays in its row.
 */
public class MessageTimeLineListListener implements ListViewListener, AbsListView.OnScrollListener {

	private Activity activity;
	public ListViewHelper lvHelp;
	public View progressBar;
	private PanelService service = new PanelService();
	private NLViewPageViewer mNLViewPageViewer;
	private NLAudioPlayer mAudioPlayer;
	private AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();

	public MessageTimeLineListListener(Activity activity, View contentView) {
		this.activity = activity;
		mNLViewPageViewer = (NLViewPageViewer) activity.findViewById(R.id.imageViewViewer);
		options.defaultPhoto = R.drawable.btn_defualt;
		options.errorPhoto = R.drawable.btn_defualt;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// The player needs the helper, which is set after construction.
		if (mAudioPlayer == null) mAudioPlayer = new NLAudioPlayer(activity, lvHelp);
		return service.getSysMsgList(SysMsgOpenUtils.getTimeLineMsgKeyString(), pageSize, pageNum);
	}

	@Override
	public void setItemView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.llDate = view.findViewById(R.id.ll_date);
			holder.tvDay = (TextView) view.findViewById(R.id.tv_day);
			holder.tvYearMonth = (TextView) view.findViewById(R.id.tv_yearMonth);
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
			holder.tvNewMsg = (TextView) view.findViewById(R.id.tv_new_msg);
			holder.tvAddTime = (TextView) view.findViewById(R.id.tv_addTime);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.llRecord = view.findViewById(R.id.ll_record);
			holder.llRecordPlay = view.findViewById(R.id.ll_record_play);
			holder.ivRecord = (ImageView) view.findViewById(R.id.iv_record);
			holder.pbRecord = (ProgressBar) view.findViewById(R.id.pb_record);
			holder.tvRecordTime = (TextView) view.findViewById(R.id.tv_record_time);
			view.setTag(holder);
		}
		final SysMsg item = (SysMsg) lvHelp.getPageDataItem(position);
		holder.item = item;

		// A day's first row shows the day; the others keep the column empty.
		SysMsg previous = position > 0 ? (SysMsg) lvHelp.getPageDataItem(position - 1) : null;
		item.isTop = previous == null || !TextUtils.equals(previous.addDate, item.addDate);
		holder.llDate.setVisibility(item.isTop ? View.VISIBLE : View.INVISIBLE);
		holder.tvDay.setText(item.day);
		holder.tvYearMonth.setText(item.yearMonth);

		SysMsgOpenUtils.setAppIcon_Name(item.msgKey, holder.ivIcon, holder.tvTypeName);
		holder.tvAddTime.setText(Tools.formatTimeStampString(item.addTime));
		holder.tvTitle.setText(item.title);
		holder.tvContent.setText(item.smsContent);
		holder.tvContent.setVisibility(TextUtils.isEmpty(item.smsContent) ? View.GONE : View.VISIBLE);
		if (item.getCount() > 0) {
			holder.tvNewMsg.setVisibility(View.VISIBLE);
			holder.tvNewMsg.setText(item.getCount() > 99 ? "99+" : String.valueOf(item.getCount()));
		} else {
			holder.tvNewMsg.setVisibility(View.GONE);
		}

		holder.ivImage.setVisibility(View.GONE);
		holder.llRecord.setVisibility(View.GONE);
		if (item.contentType == 2 && !TextUtils.isEmpty(item.fileAddress)) {
			holder.ivImage.setVisibility(View.VISIBLE);
			AsyncImageLoader.load(holder.ivImage, item.getSmallImageUrl(), options);
			holder.ivImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(item.fileAddress);
					Bundle bundle = new Bundle();
					bundle.putSerializable("listImageUrl", urls);
					bundle.putInt("fromIndex", 0);
					mNLViewPageViewer.showZoomTutorial(bundle, activity.findViewById(R.id.viewRoot), v);
				}
			});
		} else if (item.contentType == 1) {
			// Position 3 is the message-list style of the playing animation.
			item.position = 3;
			holder.llRecord.setVisibility(View.VISIBLE);
			mAudioPlayer.setAnimationDrawable(item, holder.llRecordPlay, holder.pbRecord, holder.ivRecord);
			holder.tvRecordTime.setText(item.getAmrDuration() > 0 ? item.getAmrDuration() + "\"" : "");
			holder.llRecordPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAudioPlayer.isRecordFileExist(item)) {
						mAudioPlayer.playAudio(item);
					} else {
						mAudioPlayer.downloadAudio(item);
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's own item: the list's header rows shift the positions.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null || holder.item == null) {
			return;
		}
		SysMsg item = holder.item;
		try {
			SysMsgOpenUtils.openContent(activity, item, lvHelp);
			if (item.getCount() > 0 || item.isNew) {
				SysMsgOpenUtils.setSysMsgReaded(activity, item, lvHelp);
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	public boolean isNLImageViewViewerVisible() {
		return mNLViewPageViewer != null && mNLViewPageViewer.getVisibility() == View.VISIBLE;
	}

	public void closeNLImageViewViewerZoomAnim() {
		if (mNLViewPageViewer != null) mNLViewPageViewer.closeZoomAnim();
	}

	public void stopPlayer() {
		if (mAudioPlayer != null) mAudioPlayer.stopPlayer();
	}

	/**
	 * A voice message stops once the list is scrolled.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mAudioPlayer != null && mAudioPlayer.isPlaying()) {
			mAudioPlayer.stopPlayer();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public final class ViewHolder {
		public SysMsg item;
		public View llDate, llRecord, llRecordPlay;
		public ImageView ivIcon, ivImage, ivRecord;
		public ProgressBar pbRecord;
		public TextView tvDay, tvYearMonth, tvTypeName, tvNewMsg, tvAddTime, tvTitle, tvContent, tvRecordTime;
	}
}
