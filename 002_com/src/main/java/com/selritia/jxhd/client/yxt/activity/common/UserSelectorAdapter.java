/*
 * Backs one member page of UserSelector: builds rows, filters them by name through LetterParser,
 * and records ticks in the activity's shared selectList and ids. oldInfoList keeps the full list
 * in the same order as nameList, while contactinfoList and resultList hold the current filter
 * result, which getView and getCount read. When a member whose id is still in ids is shown or
 * toggled, changeSelect deletes that id and decrements the activity's historyCount, so the member
 * is counted only through selectList.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.share.LetterParser;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSelectorAdapter extends BaseAdapter implements Filterable {
	public ArrayList<Member> resultList;// 过滤后的数据

	public List<String> nameList;
	private ArrayList<Member> oldInfoList;// 过滤前的备份
	private ArrayList<Member> contactinfoList;// 用于过滤的数据源
	private Filter filter;

	private LayoutInflater inflater;
	public UserSelector userSelector;

	public Set<Member> selectList;// 选中的成员集合
	public StringBuffer ids;// 已经选中的id
	public String choiceTelephones = "";
	public LetterParser letterParser;
	public String lastTextWatcher = "";
	private Map<String, SoftReference<Bitmap>> imageCache = Utils.getImageCacheInstance();

	public UserSelectorAdapter(UserSelector userSelector, List<Member> contactinfoList) {
		this.ids = userSelector.ids;
		this.selectList = userSelector.selectList;
		this.userSelector = userSelector;
		inflater = LayoutInflater.from(userSelector);
		letterParser = new LetterParser();
		if (this.contactinfoList != null)
			this.contactinfoList.clear();
		// The given list is not copied; all three references point to it until a filter result
		// replaces contactinfoList and resultList.
		this.contactinfoList = (ArrayList<Member>) contactinfoList;
		this.oldInfoList = this.contactinfoList;
		this.resultList = this.contactinfoList;
		initSomeList();
	}

	/** 初始化一些数据列表 */
	private void initSomeList() {
		// Position i in nameList must match position i in oldInfoList; performFiltering relies on
		// this.
		nameList = new ArrayList<String>();
		for (Member member : contactinfoList) {
			nameList.add(member.getUsername());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Member member = contactinfoList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_userselector_item, null);
			holder = new ViewHolder();

			holder.face = (ImageView) convertView.findViewById(R.id.iv_face);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
			holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_member_position);
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_common_check);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setTag(holder);
		holder.face.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(member.getImgUrl(), imageCache));
		holder.tvName.setText(member.getUsername());
		holder.tvPosition.setText(member.getPosition());
		holder.cbCheck.setTag(member);
		// Reset first, because a recycled row may still show the previous member's tick.
		holder.cbCheck.setChecked(false);

		holder.cbCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Member member = (Member) v.getTag();
				changeSelect(member, ((CheckBox) v).isChecked());
				userSelector.getNameList();
			}
		});

		// An earlier id shown for the first time is moved into selectList. Members already moved
		// are found by comparing ids with selectList.
		if (indexOfId(String.valueOf(member.getId())) != -1) {
			changeSelect(member, true);
			holder.cbCheck.setChecked(true);
		} else {
			for (Member m : selectList) {
				if (m.getId() == member.getId()) {
					holder.cbCheck.setChecked(true);
					break;
				}
			}
		}
		return convertView;
	}

	public Filter getFilter() {
		if (filter != null)
			return filter;
		filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread; an empty result invalidates the list instead of just
				// refreshing it.
				contactinfoList = (ArrayList<Member>) results.values;
				resultList = contactinfoList;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Checks every original name against the lowercased keyword, so matches keep their
				// original order.
				letterParser.setKeyword(constraint.toString().toLowerCase());
				ArrayList<Member> list = new ArrayList<Member>();

				if (oldInfoList != null && oldInfoList.size() != 0) {
					for (int i = 0; i < nameList.size(); i++) {
						if (letterParser.alphaMatch(nameList.get(i))) {
							list.add(oldInfoList.get(i));
						}
					}
				}
				results.values = list;
				results.count = list.size();
				return results;
			}
		};

		return filter;
	}

	public void doFilter(CharSequence s) {
		// Skips refiltering when the trimmed text is unchanged, such as after adding a trailing
		// space; the initial "" means a first call with empty text does nothing.
		if (!lastTextWatcher.equals(s.toString().trim())) {
			this.lastTextWatcher = s.toString().trim();
			getFilter().filter(s);
		}
	}

	@Override
	public int getCount() {
		return contactinfoList.size();
	}

	@Override
	public Object getItem(int index) {
		return contactinfoList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/* 回收数据包 start */
	public void clear() {
		if (contactinfoList != null)
			contactinfoList.clear();
		if (oldInfoList != null)
			oldInfoList.clear();
		if (resultList != null)
			resultList.clear();
		if (nameList != null)
			nameList.clear();
		if (letterParser != null)
			letterParser.clear();
		if (imageCache != null)
			imageCache.clear();
		userSelector = null;
	}

	/* 回收数据包 end */
	public void changeSelect(Member member, Boolean isChecked) {
		String id = String.valueOf(member.getId());
		int index = indexOfId(id);
		if (index != -1) {
			// Only the digits are removed, so "3,5,7" without 5 becomes "3,,7"; getIdList skips
			// the empty entry.
			ids.replace(index, index + id.length(), "");
			userSelector.historyCount--;
		}
		if (isChecked)
			selectList.add(member);
		else
			selectList.remove(member);

		// Unticking any single member unticks select-all on the current page.
		if (!isChecked) {
			userSelector.setSelectAllNotCheck();
		}
	}

	/** Returns the start of id in ids where it stands as a whole comma-separated entry, or -1. */
	private int indexOfId(String id) {
		// A plain indexOf would match 5 inside 15, so each hit is checked for commas or buffer
		// ends on both sides. For example, ids "15,5" with id "5": the hit at 1 follows '1' and is
		// skipped; the hit at 3 follows ',' and ends the buffer, so 3 is returned.
		int index = ids.indexOf(id);
		while (index != -1) {
			int end = index + id.length();
			if ((index == 0 || ids.charAt(index - 1) == ',') && (end == ids.length() || ids.charAt(end) == ',')) {
				return index;
			}
			index = ids.indexOf(id, index + 1);
		}
		return -1;
	}

	/**
	 * Stored as the row's tag so a recycled row skips the findViewById lookups.
	 */
	public final class ViewHolder {
		public ImageView face;
		public TextView tvName;
		public TextView tvPosition;
		public CheckBox cbCheck;
	}
}
