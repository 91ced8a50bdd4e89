/*
 * Shows a paged list of system messages from several categories and, when a notice, home-school
 * SMS or grade row is tapped, opens that item's detail screen. onCreate fills msgMenuMap before
 * binding the list, because the category keys form the service query and each row takes its label
 * and fallback icon from the map. The inner Listener keeps the items of the latest fetched page,
 * and both row binding and click handling index into them by position. Each opener wraps one
 * object in a one-item page bundle.
 */
package com.selritia.jxhd.client.yxt.activity.demo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.grade.GradeDetailParentActivity;
import com.selritia.jxhd.client.yxt.activity.message.SmsDetailActivity;
import com.selritia.jxhd.client.yxt.activity.news.NoticeDetailActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.datamodel.system.MsgMenu;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageActivity extends AbsSubActivity {

	private PanelService service = new PanelService();
	/**
	 * Key to icon and label; the key set also becomes the comma-separated category filter sent to
	 * the service, so a key added here is both requested and renderable.
	 */
	private final HashMap<String, MsgMenu> msgMenuMap = new HashMap<String, MsgMenu>();
	
	private ListViewHelper lvh;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_message);
		// The map must be filled before the list is bound, since fetching and row binding both
		// read it.
		intIcons();
		initGradeList();
	}
	
	private void intIcons() {
		msgMenuMap.put("work", new MsgMenu(R.drawable.btn_work, "家庭作业"));
		msgMenuMap.put("notice", new MsgMenu(R.drawable.btn_notice, "通知公告"));
		msgMenuMap.put("message", new MsgMenu(R.drawable.btn_all_message, "家校短信"));
		msgMenuMap.put("message2", new MsgMenu(R.drawable.btn_message, "日常表现"));
		msgMenuMap.put("grade", new MsgMenu(R.drawable.btn_grade, "成绩信息"));
	}

	private void initGradeList() {
		ListView mListView = (ListView) findViewById(R.id.listview);
		Listener listener = new Listener();
		lvh = new ListViewHelper(this, R.layout.panel_msg_item, mListView,
				listener);
		lvh.bindData();
	}

	class Listener implements ListViewListener {
		
		/**
		 * Replaced, not appended to, on every fetch, so positions always refer to the most recent
		 * page.
		 */
		ArrayList<?> list;

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// HashMap key order is unspecified, so the joined filter, e.g.
			// "work,notice,grade,message,message2", may arrive in any order.
			PageData mPageData = service.getSysMsgList(TextUtils.join(",", msgMenuMap.keySet()), pageSize, pageNum);
			// A null page leaves an empty list rather than null; the null page itself is still
			// returned to the helper.
			if (mPageData == null) {
				list = new ArrayList<Object>();
			} else {
				list = mPageData.getList();
			}
			return mPageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The dialog is dismissed here only for work and unrecognised keys or on an
				// exception; notice, SMS and grade branches leave it showing while the detail
				// screen starts.
				Utils.showProgressDialog(MessageActivity.this);
				// Any failure, such as a stale position or a non-numeric relationId in an opener,
				// falls to the catch, which logs and dismisses the dialog.
				SysMsg item = (SysMsg) list.get(position);
				if ("work".equals(item.msgKey)) {
					openWork(item);
					Utils.dismissProgressDialog();
				} else if ("notice".equals(item.msgKey)) {
					openNotice(item);
				} else if ("message".equals(item.msgKey)) {
					openSms(item);
				} else if ("grade".equals(item.msgKey)) {
					openGrade(item);
				} else {
					Utils.dismissProgressDialog();
				}
			} catch (Exception e) {
				Tools.printStackTrace(MessageActivity.this, e);
				Utils.dismissProgressDialog();
			}
		}

		@Override
		public void setItemView(View view, int position) {
			// Reused row views already carry a holder, so the view lookups run only once per view.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.addUserName = (TextView) view
						.findViewById(R.id.tv_addUserName);
				holder.addTime = (TextView) view.findViewById(R.id.tv_addTime);
				holder.content = (TextView) view.findViewById(R.id.tv_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			SysMsg item = (SysMsg) list.get(position);
			MsgMenu msgMenu = msgMenuMap.get(item.msgKey);
			// A sender face URL, when present, replaces the category icon.
			if (TextUtils.isEmpty(item.sendUserFace)) {
				holder.icon.setImageResource(msgMenu.icon);
			} else {
				AsyncImageLoader.loadDrawable(holder.icon, item.sendUserFace, 150);
			}
			holder.name.setText(msgMenu.name);
			holder.content.setText(item.getSmsContent());
			holder.addTime.setText(Tools.formatTimeStampString(item.addTime));
			holder.addUserName.setText(item.sendUserName);

			// messageId is parsed with Long.valueOf, so it must be a numeric string.
			Tools.isRead(Long.valueOf(item.messageId), holder.name, holder.addUserName);
		}

		public final class ViewHolder {
			public ImageView icon;
			public TextView name;
			public TextView addUserName;
			public TextView addTime;
			public TextView content;
		}

	}

	/**
	 * 打开家庭作业
	 */
	private void openWork(SysMsg item) {
		// Homework messages have no detail screen; nothing is opened.
	}

	/**
	 * 打开通知公告
	 */
	private void openNotice(SysMsg item) {
		Notice notice = new Notice();
		// relationId holds the notice id here; in the SMS and grade openers it holds the send id
		// or exam id.
		notice.setId(Long.valueOf(item.relationId));
		Utils.startActivity(this, NoticeDetailActivity.class, getPageDataSerializable(notice));
	}

	/**
	 * 打开家校短信
	 */
	private void openSms(SysMsg item) {
		Message message = new Message();
		message.setSendId(Long.valueOf(item.relationId));
		Bundle bundle = getPageDataSerializable(message);
		// messageType is fixed at -1 for every SMS opened from this list.
		bundle.putInt("messageType", -1);
		Utils.startActivity(this, SmsDetailActivity.class, bundle);
	}

	/**
	 * 打开成绩信息
	 */
	private void openGrade(SysMsg item) {
		GradeExam gradeExam = new GradeExam();
		gradeExam.setExamId(Long.valueOf(item.relationId));
		Bundle bundle = getPageDataSerializable(gradeExam);
		bundle.putString("examName", item.title);
		Utils.startActivity(this, GradeDetailParentActivity.class, bundle);
	}

	/**
	 * 获取默认的传送数据
	 */
	private Bundle getPageDataSerializable(Object object) {
		// Builds a one-element page with recordCount 1 and position 0, so a detail screen that
		// reads "list" and "position" finds the single object at index 0.
		PageDataSerializable pageData = new PageDataSerializable();
		pageData.list.add(object);
		pageData.recordCount = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("position", 0);
		bundle.putSerializable("list", pageData);
		return bundle;
	}

}
