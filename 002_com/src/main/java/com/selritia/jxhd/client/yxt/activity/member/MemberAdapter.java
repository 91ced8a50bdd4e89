/*
 * Backs a contact list with Member rows and narrows it by a typed keyword. The constructor keeps
 * the given list as both the shown list and the full list, and builds nameList from the usernames
 * in the same order, so a filter pass can match a name by index and copy the member at that index.
 * doFilter skips a keyword that repeats the last one after trimming; otherwise the Filter from
 * getFilter builds a new list and publishResults makes it the shown list. Row clicks and the
 * expanded row's buttons both look up a Member by its index in the shown list and open a detail or
 * message screen.
 */
package com.selritia.jxhd.client.yxt.activity.member;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.message.SmsDialogActity;
import com.selritia.jxhd.client.yxt.activity.share.LetterParser;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLSlideExpandableListView;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录内容适配器 [通讯录列表所对应适配器，实现回调接口；]
 * 
 */
public class MemberAdapter extends BaseAdapter implements Filterable,
		AdapterView.OnItemClickListener, NLSlideExpandableListView.OnActionClickListener {
	private Activity activity;
	// 搜索无结果时显示
	private View searchNotData;
	private LayoutInflater inflater;
	private ArrayList<Member> contactinfoList;
	private ArrayList<Member> oldInfoList;
	private Filter filter;
	public List<String> nameList;

	public LetterParser letterParser;
	private Map<String, SoftReference<Bitmap>> imageCache = Utils
			.getImageCacheInstance();

	/**
	 * 主面板通讯录：列表点击打开详情，搜索无结果时显示searchNotData
	 */
	public MemberAdapter(Activity activity, List<Member> list, ListView listView,
			View searchNotData, boolean isShowSearchNotData) {
		this(activity, list);
		this.searchNotData = searchNotData;
		// 下拉刷新列表的表头也算位置，去掉后才是第几个联系人
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows such as a pull-to-refresh header take the first positions, so with
				// one header a tapped position of 2 becomes member index 1; an index outside the
				// shown list is ignored, so taps on headers do nothing.
				int index = position - ((ListView) parent).getHeaderViewsCount();
				if (index >= 0 && index < getCount()) {
					MemberAdapter.this.onItemClick(parent, view, index, id);
				}
			}
		});
	}

	public MemberAdapter(Activity activity, List<Member> list) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.letterParser = new LetterParser();
		if (this.contactinfoList != null) {
			this.contactinfoList.clear();
		}
		// The caller's list object is kept as is, and oldInfoList points at the same object, so
		// both names refer to one list until a filter result replaces contactinfoList.
		this.contactinfoList = (ArrayList<Member>) list;
		this.oldInfoList = contactinfoList;

		this.initSomeList();
	}

	/**
	 * nameList must stay index-aligned with oldInfoList, because performFiltering tests name i and
	 * then adds member i.
	 */
	private void initSomeList() {
		nameList = new ArrayList<String>();
		for (Member map : contactinfoList) {
			nameList.add(map.getUsername());
		}

	}

	@Override
	public int getCount() {
		return contactinfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactinfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public String lastTextWatcher = "";
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reads the shown list, which after a search is the filter result rather than the full
		// list.
		Member item = contactinfoList.get(position);
		// A recycled row already holds its ViewHolder as its tag, so views are only looked up when
		// a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.member_teacher, null);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.img_member_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_member_name);
			holder.tvPosition = (TextView) convertView
					.findViewById(R.id.tv_member_position);
			holder.tvPhoneNum = (TextView) convertView
					.findViewById(R.id.tv_member_phoneNum);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setTag(holder);
		// The avatar comes from the shared soft-reference image cache, keyed by the member's image
		// URL.
		holder.imgIcon.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(
				item.getImgUrl(), imageCache));
		holder.tvName.setText(item.getUsername());
		holder.tvPosition.setText(item.getPosition());
		holder.tvPhoneNum.setText(item.getPhone());

		return convertView;
	}

	public Filter getFilter() {
		// One Filter is created on first use and reused for every later search.
		if (filter != null)
			return filter;
		filter = new Filter() {
			protected void publishResults(CharSequence constraint,
					Filter.FilterResults results) {
				// The shown list is replaced by the result. An empty result shows searchNotData
				// when one was given and invalidates the list; a non-empty result hides it and
				// refreshes the rows.
				contactinfoList = (ArrayList<Member>) results.values;
				if (searchNotData != null) {
					searchNotData.setVisibility(results.count > 0 ? View.GONE : View.VISIBLE);
				}
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			protected Filter.FilterResults performFiltering(
					CharSequence constraint) {
				Filter.FilterResults results = new Filter.FilterResults();
				// The keyword is lowercased once here, and alphaMatch then checks each name
				// against it.
				letterParser.setKeyword(constraint.toString().toLowerCase());
				ArrayList<Member> result = new ArrayList<Member>();

				// With no source members the result stays empty, its count is 0, and
				// publishResults shows the no-result view.
				if (oldInfoList == null || oldInfoList.size() == 0) {

				} else {
					// nameList is parallel to oldInfoList
					for (int i = 0; i < nameList.size(); i++) {
						if (letterParser.alphaMatch(nameList.get(i))) {
							result.add(oldInfoList.get(i));
						}
					}
				}

				results.values = result;
				results.count = result.size();
				return results;
			}
		};
		return filter;
	}

	public void doFilter(CharSequence constraint) {
		// The comparison uses trimmed text, so typing "ab " after "ab" runs no new filter; the
		// untrimmed constraint is what gets passed on.
		if (!lastTextWatcher.equals(constraint.toString().trim())) {
			lastTextWatcher = constraint.toString().trim();
			getFilter().filter(constraint);
		}
	}

	public final class ViewHolder {
		public ImageView imgIcon;
		public TextView tvName;
		public TextView tvPosition;
		public TextView tvPhoneNum;
	}

	/**
	 * While no filter has run, contactinfoList and oldInfoList are the same list that was passed
	 * in, so clearing them here also empties the caller's list.
	 */
	public void clear() {

		if (this.contactinfoList != null)
			this.contactinfoList.clear();

		if (this.oldInfoList != null)
			this.oldInfoList.clear();
		if (this.nameList != null)
			this.nameList.clear();
		if (this.letterParser != null)
			this.letterParser.clear();
		if (imageCache != null)
			Utils.clearImageCache(imageCache);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position must be an index into the shown list, not a ListView position; the listener set
		// by the first constructor subtracts the header rows before calling here.
		bundle.putSerializable("member", contactinfoList.get(position));
		Utils.startActivity(activity, MemberDetailActivity.class, bundle);
	}

	/**
	 * 展开行上的打电话、发短信、易信按钮
	 */
	@Override
	public void onActionClick(View listView, View buttonview, int position) {
		// The member comes from the shown list, so after a search a position refers to the
		// filtered results.
		Member item = contactinfoList.get(position);
		int id = buttonview.getId();
		if (id == R.id.btn_member_phone) {
			Tools.CallPhoneDialog(activity, item.getPhone(), item.getUsername());
		} else if (id == R.id.btn_member_sms) {
			Bundle bundle = new Bundle();
			bundle.putInt("messageType", -1);
			bundle.putLong("userId", item.getId());
			bundle.putString("userName", item.getUsername());
			Utils.startActivity(activity, SmsDialogActity.class, bundle);
		} else {
			// Any button other than phone or SMS opens the detail screen for the same member.
			onItemClick(null, buttonview, position, 0);
		}
	}
}
