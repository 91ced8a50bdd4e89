/*
 * Supplies rows, data and click handling for the message lists shown by ListViewHelper. The type
 * field chooses the behaviour throughout: type 2 queries dialog messages, shows the sender with
 * face and unread count, and opens the conversation screen; any other type queries the plain list,
 * shows receivers and send type, and opens the detail screen with the loaded page data. timeFrom
 * and timeTo are public so the owning screen can set a date range and then refresh the helper; the
 * range is used only when both are non-null. Face bitmaps come from an image cache obtained from
 * Utils, which clear() empties.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.Map;

public class SmsListViewListener implements ListViewListener {
	public int type;
	/**
	 * Stays -1 when the three-argument constructor is used, and is then passed unchanged to the
	 * queries and the opened screens.
	 */
	public int messageType = -1;
	public String timeFrom;
	public String timeTo;
	public MessageService sendService = new MessageService();
	public ListViewHelper helper;
	public Activity activity;
	private Map<String, SoftReference<Bitmap>> imageCache;

	public SmsListViewListener(ListViewHelper helper, int type,
			Activity activity) {
		this.helper = helper;
		this.type = type;
		this.activity = activity;
	}

	public SmsListViewListener(ListViewHelper helper, int type,
			int messageType, Activity activity) {
		this.helper = helper;
		this.type = type;
		this.activity = activity;
		this.messageType = messageType;
	}

	private class ViewHolder {
		public ImageView img, face;
		public TextView receiver, state, content, tv_smsTime, tv_new_msg;
	}

	{
		// Instance initializer, run before either constructor body, so the cache is set whichever
		// constructor is used.
		imageCache = Utils.getImageCacheInstance();
	}

	@Override
	public void setItemView(View view, int position) {
		// Reuses the ViewHolder stored in the row's tag, so child views are looked up only the
		// first time a row view is bound.
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder == null){
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.sms_imageView);
			holder.face = (ImageView) view.findViewById(R.id.iv_face);
			holder.tv_new_msg = (TextView) view.findViewById(R.id.tv_new_msg);
			holder.receiver = (TextView) view.findViewById(R.id.tv_sms_sendPeople);
			holder.state = (TextView) view.findViewById(R.id.tv_sms_sendState);
			holder.content = (TextView) view.findViewById(R.id.tv_smsContent);
			holder.tv_smsTime = (TextView) view.findViewById(R.id.tv_smsTime);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// position indexes the helper's current page data list, so that list must already hold an
		// entry at this position.
		Message item = (Message)helper.getPageData().getList().get(position);
		if(type == 2){
			holder.receiver.setText(item.getSenderName());
			holder.face.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(item.sendUserFace, imageCache));
			// The badge shows dialogCount, say 3, and is hidden again at 0 so a reused row does
			// not keep an old count.
			if(item.dialogCount > 0){
				holder.tv_new_msg.setVisibility(View.VISIBLE);
				holder.tv_new_msg.setText(item.dialogCount + "");
			}else{
				holder.tv_new_msg.setVisibility(View.GONE);
			}
		}else{
			// Falls back to the number list when the receiver list is null or empty.
			if(item.getReceiverList() == null || item.getReceiverList().equals("")) {
				holder.receiver.setText(item.getNumberList());
			}else{
				holder.receiver.setText(item.getReceiverList());
			}
			holder.state.setText(item.getSendType());
		}
		holder.content.setText(item.getSmsContent().trim());
		holder.tv_smsTime.setText(Tools.formatTimeStampString(item.getSendTime()));
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData;
		if (type == 2) {
			if (timeFrom != null && timeTo != null) {
				pageData = sendService.getDialogMessageList(pageSize, pageNum, type,
						messageType, timeFrom, timeTo);
			} else {
				pageData = sendService.getDialogMessageList(pageSize, pageNum, type,
						messageType);
			}
		} else {
			if (timeFrom != null && timeTo != null) {
				pageData = sendService.getList(pageSize, pageNum, type,
						messageType, timeFrom, timeTo);
			} else {
				pageData = sendService.getList(pageSize, pageNum, type,
						messageType);
			}
		}
		return pageData;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("messageType", messageType);
		if(type == 2){
			Message item = (Message) helper.getPageData().getList().get(position);
			bundle.putLong("userId", item.getSenderId());
			bundle.putString("userName", item.getSenderName());
			Utils.startActivity(activity, SmsDialogActity.class, bundle);
		}else{
			bundle.putString("timeFrom", timeFrom);
			bundle.putString("timeTo", timeTo);
			bundle.putInt("position", position);
			bundle.putInt("type", type);
			// The detail screen receives the whole loaded page data with the type and range, so it
			// can page and load further records with the same query.
			bundle.putSerializable("list", this.helper.getPageDataSerializable());
			if (activity instanceof SmsDailyActivity)
				bundle.putString("from", "SmsDailySMS");
			Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
			Utils.startActivity(activity, SmsDetailActivity.class, bundle);
		}
	}
	
	public void clear(){
		if(imageCache != null)
			Utils.clearImageCache(imageCache);
	}
}
