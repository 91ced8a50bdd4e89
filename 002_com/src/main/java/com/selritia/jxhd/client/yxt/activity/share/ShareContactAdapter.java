/*
 * Backs a checkable, filterable list of contacts, showing each contact's name and number. The
 * constructor keeps the given list twice: contactinfoList is what the list shows and the filter
 * replaces it, while oldInfoList stays the full list. nameList and phoneList are built once at the
 * same indexes as oldInfoList, so filtering can map a match back to its contact. Checked numbers
 * gather in state. Numbers in choiceTelephones are checked once each, when their rows are first
 * drawn.
 */
package com.selritia.jxhd.client.yxt.activity.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.share.ContactInfo;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareContactAdapter extends BaseAdapter implements Filterable {

	Context context;

	/**
	 * oldInfoList is the caller's own list, not a copy, so clear() empties the list the caller
	 * passed in.
	 */
	private LayoutInflater inflater;
	private ArrayList<ContactInfo> contactinfoList, oldInfoList;
	private LetterParser letterParser;
	private Filter filter;
	private List<String> phoneList;// 电话号码
	private List<String> nameList;// 名字集合

	public String choiceTelephones = "";// 选中状态值

	/**
	 * Holds the numbers of checked rows, so checks survive when rows are recycled or the list is
	 * filtered.
	 */
	public Set<String> state = new HashSet<String>();

	public ShareContactAdapter(Context context,
			List<ContactInfo> contactinfoList3) {
		inflater = LayoutInflater.from(context);
		this.letterParser = new LetterParser();
		if (this.contactinfoList != null) {
			this.contactinfoList.clear();
		}
		this.contactinfoList = (ArrayList<ContactInfo>) contactinfoList3;
		this.oldInfoList = this.contactinfoList;
		initSomeList();
	}

	/**
	 * 从联系人列表中取出名字和电话号码集合
	 */
	private void initSomeList() {
		// These lists are built once and never rebuilt, so their indexes stay in step with
		// oldInfoList only while that list is unchanged.
		this.nameList = new ArrayList<String>();
		this.phoneList = new ArrayList<String>();
		for (ContactInfo contact : this.contactinfoList) {
			nameList.add(contact.name);
			phoneList.add(contact.number);
		}
	}

	public int getCount() {
		return contactinfoList.size();
	}

	public Object getItem(int position) {
		return contactinfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sharecontact_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.share_PhoneName);
			holder.num = (TextView) convertView
					.findViewById(R.id.share_PhoneNum);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.btn_sharecheckBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactInfo info = contactinfoList.get(position);
		final CheckBox checkBox = holder.cb;
		holder.name.setText(info.name);
		holder.num.setText(info.number);
		// A recycled view may still show a check from another contact, so it is reset before this
		// row's state is applied.
		checkBox.setChecked(false);
		checkBox.setTag(info);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox.isChecked()) {
					state.add(info.number);
				} else {
					state.remove(info.number);
				}
			}
		});
		int at = choiceTelephones == null ? -1 : indexOfNumber(
				choiceTelephones, info.number);
		if (at != -1) {
			// performClick toggles the box on and runs the listener, so the number also goes into
			// state. The match is then cut out of choiceTelephones so it is applied only once. For
			// "13800,138" and number "138", the match at 6 is cut, leaving "13800,".
			checkBox.performClick();
			choiceTelephones = choiceTelephones.substring(0, at)
					+ choiceTelephones.substring(at + info.number.length());
		} else if (state.contains(info.number)) {
			checkBox.setChecked(true);
		}
		return convertView;
	}

	/**
	 * Index of number in text where it is not part of a longer digit run, or -1.
	 */
	private static int indexOfNumber(String text, String number) {
		int from = 0;
		// A hit counts only if no digit sits directly before or after it. For "13800,138" and
		// "138", the hit at 0 is followed by '0' and is skipped; the hit at 6 is returned.
		while (from <= text.length()) {
			int i = text.indexOf(number, from);
			if (i == -1) {
				return -1;
			}
			int end = i + number.length();
			if ((i == 0 || !Character.isDigit(text.charAt(i - 1)))
					&& (end == text.length() || !Character.isDigit(text
							.charAt(end)))) {
				return i;
			}
			from = i + 1;
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Filter getFilter() {
		if (filter != null)
			return filter;
		filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {// 刷新列表
				// The full list in oldInfoList is not changed, so each new filter searches all
				// contacts again.
				contactinfoList = (ArrayList<ContactInfo>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}

			@Override
			protected FilterResults performFiltering(CharSequence s) {
				FilterResults filterResults = new FilterResults();// 过滤结果
				// The lowercased keyword is set on the parser first, because alphaMatch below is
				// given only the name.
				letterParser.setKeyword(s.toString().toLowerCase());

				ArrayList<ContactInfo> result = new ArrayList<ContactInfo>();

				if (oldInfoList != null && oldInfoList.size() != 0
						&& phoneList != null) {// 有数据
					// Index i points into both phoneList and oldInfoList, which relies on
					// initSomeList keeping the same order. A numeric query that does not match the
					// number still falls through to the name test.
					for (int i = 0; i < phoneList.size(); i++) {
						if (letterParser.isNumeric(s.toString())
								&& letterParser.numberMatch(phoneList.get(i), s
										.toString())) {// 数字匹配
							result.add(oldInfoList.get(i));
						} else if (letterParser.alphaMatch(nameList.get(i))) {// 名字匹配
							result.add(oldInfoList.get(i));
						}
					}
				}
				filterResults.values = result;
				filterResults.count = result.size();// 匹配到的数量

				return filterResults;
			}
		};
		return filter;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView num;
		public CheckBox cb;
	}

	public void clear() {

		if (contactinfoList != null) {
			contactinfoList.clear();
		}
		if (oldInfoList != null) {
			oldInfoList.clear();
		}
		if (letterParser != null) {
			letterParser.clear();
		}
		if (nameList != null) {
			nameList.clear();
		}
		if (phoneList != null) {
			phoneList.clear();
		}
		if (state != null) {
			state.clear();
		}

	}

}
