/*
 * Supplies pages, row views and click handling for the message list that ListViewHelper manages.
 * getPageData fetches a page from MessageService filtered by the search text and a message key;
 * setItemView binds each SysMsg to a cached ViewHolder. A tap opens the message and marks it read;
 * a long press asks for confirmation, deletes on a worker thread, then animates the row out and
 * drops the item locally. mListViewHelper must be assigned before the list binds, since most
 * methods read it.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.common.SysMsgOpenUtils;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLCircleImageView;
import com.selritia.jxhd.client.yxt.util.ui.circularavatar.NLCircleSynthesisImageView;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashMap;

public class MessageListener implements ListViewListener, OnItemLongClickListener {
	private MessageService service = new MessageService();
	private AsyncImageLoader.LoaderImageOptions options;
	private Activity activity;
	public ListViewHelper mListViewHelper;
	private EditText etSearch;
	/**
	 * When true, the next page load passes the helper to the service; the load clears it and
	 * refresh sets it again.
	 */
	private boolean showHeadRefresh = true;
	/**
	 * Set on every page load and reused by removeMsg as the MsgKey of a delete request.
	 */
	private String msgKey;

	public MessageListener(Activity activity, EditText etSearch) {
		this.activity = activity;
		this.etSearch = etSearch;
		options = new AsyncImageLoader.LoaderImageOptions();
		// Avatars are loaded at a 60dp square size.
		options.width = Tools.dip2px(60);
		options.height = Tools.dip2px(60);
	}

	public void refresh() {
		try {
			if (etSearch != null) {
				// The search text is cleared first, so the reload that follows is unfiltered.
				etSearch.setText("");
			}
			if (mListViewHelper != null) {
				showHeadRefresh = true;
				mListViewHelper.showPullToRefresh(false);
			}
		} catch (Exception e) {
			Tools.printStackTrace("MessageListener", e);
		}
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// Inside MessageActivity the key comes from SysMsgOpenUtils and the shared msgSet is
		// cleared; in any other activity the key is fixed to "sms".
		if (activity instanceof MessageActivity) {
			MessageActivity activity = (MessageActivity) this.activity;
			MessageActivity.msgSet.clear();
			msgKey = SysMsgOpenUtils.getMsgKeyString();
		} else
			msgKey = "sms";

		ListViewHelper lvh = null;
		// Example: the first load after construction or refresh passes mListViewHelper, and later
		// pages pass null until refresh sets the flag again.
		if (showHeadRefresh) {
			showHeadRefresh = false;
			lvh = mListViewHelper;
		}
		PageData mPageData = service.getStatMsgList(Tools.getText(etSearch), msgKey, pageSize, pageNum, lvh);
		return mPageData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SysMsg item = null;
		try {
			item = (SysMsg) mListViewHelper.getPageDataItem(position);
			// These three keys open their content directly; every other key opens a screen of its
			// own.
			if ("notice".equals(item.msgKey) || "sms".equals(item.msgKey) || "smsPerformance".equals(item.msgKey)) {
				SysMsgOpenUtils.openContent(activity, item, mListViewHelper);
			} else {
				SysMsgOpenUtils.openActivity(activity, item, mListViewHelper);
			}
			// The item is marked read only when it has an unread count.
			if (item.getCount() > 0) {
				SysMsgOpenUtils.setSysMsgReaded(activity, item, mListViewHelper);
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
			// An UnCatchException while opening takes the item out of the list.
			if (item != null && e instanceof UnCatchException) {
				deleteItem(item);
			}
		}
	}

	@Override
	public void setItemView(View view, int position) {
		// Rows are recycled, so child views are looked up once and kept in the view's tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.ivFace = (NLCircleImageView) view.findViewById(R.id.iv_face);
			holder.ivSynthesisFace = (NLCircleSynthesisImageView) view.findViewById(R.id.iv_synthesis_face);
			holder.tvNewMsg = (TextView) view.findViewById(R.id.tv_new_msg);
			holder.ivUnread = (ImageView) view.findViewById(R.id.iv_unread);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvAddTime = (TextView) view.findViewById(R.id.tv_addTime);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);

			holder.ivSetTime = (ImageView) view.findViewById(R.id.iv_setTime);
			holder.tvSetTime = (TextView) view.findViewById(R.id.tv_setTime);
			holder.llSetTime = view.findViewById(R.id.ll_setTime);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every image view and badge is hidden first, because a recycled row keeps whatever the
		// previous item made visible.
		holder.ivIcon.setVisibility(View.GONE);
		holder.ivFace.setVisibility(View.GONE);
		holder.ivSynthesisFace.setVisibility(View.GONE);

		holder.tvNewMsg.setVisibility(View.GONE);
		holder.ivUnread.setVisibility(View.GONE);
		SysMsg item = (SysMsg) mListViewHelper.getPageDataItem(position);
		holder.tvAddTime.setText(Tools.formatTimeStampString(item.addTime));
		// Messages other than notice and classPerformance are shown by sender: a face if one is
		// present, otherwise a default icon.
		if (!item.msgKey.equals("notice") && !item.msgKey.equals("classPerformance")) {
			// 图像
			if (!TextUtils.isEmpty(item.sendUserFace)) {
				// A one-to-one conversation shows the sender's face; a group shows a combined
				// image for two or more faces, or a single face for one.
				if (isUserMsgDialog(item)) {
					holder.ivFace.setVisibility(View.VISIBLE);
					AsyncImageLoader.load(holder.ivFace, item.sendUserFace, options);
				} else
					// 群消息列表
					if (item.mUserFaceList != null) {
						if (item.mUserFaceList.size() > 1) {// 多人
							AsyncImageLoader.loadImageByOptions(holder.ivSynthesisFace, item.mUserFaceList, options);
							holder.ivSynthesisFace.setVisibility(View.VISIBLE);
						} else {
							holder.ivFace.setVisibility(View.VISIBLE);
							AsyncImageLoader.load(holder.ivFace, item.mUserFaceList.get(0), options);
						}
					}
				// 用户名
				holder.tvTitle.setText(item.sendUserName);
				// 最新内容
				holder.tvContent.setText(item.smsContent);
			} else {
				// With no sender face the row shows the default icon and the message title.
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setImageResource(R.drawable.btn_defualt);

				// 标题
				holder.tvTitle.setText(item.title);
				// 最新内容
				holder.tvContent.setText(item.smsContent);
			}
		} else {
			// For notice and classPerformance, SysMsgOpenUtils sets the app icon and name, and the
			// title becomes the content line.
			holder.ivIcon.setVisibility(View.VISIBLE);

			// 最新内容
			holder.tvContent.setText(item.title);
			SysMsgOpenUtils.setAppIcon_Name(item.msgKey, holder.ivIcon, holder.tvTitle);
		}

		// Notices show only an unread dot; others show a count badge capped at "99+", e.g. 150
		// gives "99+" and 7 gives "7".
		if (item.msgKey.equals("notice")) {
			if (item.isNew)
				holder.ivUnread.setVisibility(View.VISIBLE);
		} else if (item.getCount() > 0) {
			holder.tvNewMsg.setVisibility(View.VISIBLE);
			if (item.getCount() > 99)
				holder.tvNewMsg.setText("99+");
			else
				holder.tvNewMsg.setText("" + item.getCount());
		}
		// 推送时间
		if (item.isSetTime) {
			// A scheduled message shows its send time instead of its added time.
			holder.tvAddTime.setVisibility(View.GONE);
			holder.llSetTime.setVisibility(View.VISIBLE);
			holder.tvSetTime.setText(activity.getString(R.string.message_set_time, Tools.formatDateNotSecond(item.setTime)));
		} else {
			holder.llSetTime.setVisibility(View.GONE);
		}
	}

	public final class ViewHolder {
		public ImageView ivIcon, ivUnread, ivSetTime;
		public NLCircleImageView ivFace;
		public NLCircleSynthesisImageView ivSynthesisFace;

		public TextView tvTitle, tvNewMsg, tvContent, tvAddTime, tvSetTime;
		public View llSetTime;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		// The list position goes through getItemLocation before the item is read.
		final SysMsg item = (SysMsg) mListViewHelper.getPageDataItem(mListViewHelper.getItemLocation(position));
		String content = null;
		if (isUserMsgDialog(item)) {
			// The prompt names the other user for a conversation, or the sender for a group
			// message.
			content = String.format("和 [%s]的对话", item.sendUserName);
		} else if (!TextUtils.isEmpty(item.groupKey)) {
			content = String.format("[%s]的消息", item.sendUserName);
		}
		Tools.deleteConfiremDialog(activity, content, new Runnable() {
			public void run() {
				removeMsg(view, item);
			}
		}, null);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	private boolean isUserMsgDialog(SysMsg mSysMsg) {
		// An empty userId or "0" means the item is not a one-to-one conversation.
		return mSysMsg != null && !TextUtils.isEmpty(mSysMsg.userId) && !"0".equals(mSysMsg.userId);
	}

	private void removeMsg(final View view, final SysMsg item) {
		Utils.showProgressDialog(activity, 8000L);
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// Each key is added only when it has a value; MsgKey is the one from the last page load.
		if (isUserMsgDialog(item)) {
			map.put("UserId", String.valueOf(item.userId));
		}
		if (!TextUtils.isEmpty(item.groupKey)) {
			map.put("GroupKey", String.valueOf(item.groupKey));
		}
		if (!TextUtils.isEmpty(msgKey))
			map.put("MsgKey", msgKey);
		// The delete call runs off the UI thread; only on success is the removal animation posted
		// back to it, and on failure the row stays.
		new Thread(new Runnable() {
			public void run() {
				boolean result = service.removeMsg3Times(map);
				Utils.dismissProgressDialog();
				if (result) {
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							animationForRemove(view, item);
						}
					});
				}
			}
		}).start();
	}

	private void animationForRemove(final View view, final SysMsg item) {
		try {
			// The item leaves the list only after the 300 ms hide animation has finished.
			Tools.animHideShowView(view, new Runnable() {
				public void run() {
					deleteItem(item);
				}
			}, 300);
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	private void deleteItem(SysMsg item) {
		try {
			mListViewHelper.removePageDataItem(item);
			mListViewHelper.refreshList(false);
			// Marks the item read locally under msgKey followed by messageId, e.g. "sms" and "42"
			// give "sms42".
			Tools.setRead(item.msgKey + item.messageId);
			if (item.getCount() > 0) {
				SysMsgOpenUtils.setSysMsgReaded(activity, item, mListViewHelper);
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}
}
