package com.selritia.jxhd.client.yxt.activity.member;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.share.LetterParser;
import com.selritia.jxhd.client.yxt.datamodel.member.GroupMember;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 选择联系人：按组（班级、老师）展开的成员列表，可勾选成员或整组，可按姓名（拼音）查找
 */
public class UserSelectorAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	public interface SearchListener {
		void showSelectedNumber(boolean isZeroNotShow);

		boolean isSearchTextEmpty();

		void expandGroup(UserSelectorAdapter mAdapter);
	}

	private Activity activity;
	private UserSelectorActivity selectorActivity;
	private SearchListener listener;
	private LayoutInflater inflater;
	private ArrayList<GroupMember> groupList;
	// 当前显示的（查找后的）组
	private ArrayList<GroupMember> showList;
	private LetterParser letterParser = new LetterParser();
	private String lastTextWatcher = "";
	public int index;

	public UserSelectorAdapter(UserSelectorActivity activity, ArrayList<GroupMember> list, int index) {
		this(activity, null, list, index);
		this.selectorActivity = activity;
	}

	public UserSelectorAdapter(Activity activity, SearchListener listener, ArrayList<GroupMember> list, int index) {
		this.activity = activity;
		this.listener = listener;
		this.inflater = LayoutInflater.from(activity);
		this.groupList = list == null ? new ArrayList<GroupMember>() : list;
		this.showList = groupList;
		this.index = index;
	}

	@Override
	public int getGroupCount() {
		return showList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return showList.get(groupPosition).getMemberSize();
	}

	@Override
	public GroupMember getGroup(int groupPosition) {
		return showList.get(groupPosition);
	}

	@Override
	public Member getChild(int groupPosition, int childPosition) {
		return showList.get(groupPosition).getMember(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_selector_group_item, parent, false);
		}
		final GroupMember group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_member_name)).setText(group.name);
		group.showCheckedMsg((TextView) convertView.findViewById(R.id.tv_common_choice));
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_common_check);
		cb.setChecked(group.isChecked());
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				for (Member item : group.mMemberList) {
					item.isChecked = checked;
				}
				group.isChecked = checked;
				onCheckedChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_userselector_item, parent, false);
		}
		Member item = getChild(groupPosition, childPosition);
		((ImageView) convertView.findViewById(R.id.iv_face)).setImageBitmap(Utils
				.loadBitmapFromImageCache(item.getImgUrl()));
		((TextView) convertView.findViewById(R.id.tv_member_name)).setText(item.getUsername());
		((TextView) convertView.findViewById(R.id.tv_member_position)).setText(item.getPosition());
		((CheckBox) convertView.findViewById(R.id.cb_common_check)).setChecked(item.isChecked);
		return convertView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Member item = getChild(groupPosition, childPosition);
		item.isChecked = !item.isChecked;
		// 同一个人在其他组里也一并勾选
		for (GroupMember group : groupList) {
			for (Member other : group.mMemberList) {
				if (other.equals(item)) {
					other.isChecked = item.isChecked;
				}
			}
		}
		onCheckedChanged();
		return true;
	}

	private void onCheckedChanged() {
		notifyDataSetChanged();
		changeChoiceAllVisibility();
		if (listener != null) {
			listener.showSelectedNumber(false);
		}
	}

	/**
	 * 全选或全不选当前显示的成员
	 */
	public void choiceAll(boolean checked) {
		for (GroupMember group : showList) {
			for (Member item : group.mMemberList) {
				item.isChecked = checked;
			}
			group.isChecked = checked;
		}
		onCheckedChanged();
	}

	/**
	 * 有成员时显示全选框，全部选中时勾上
	 */
	public void changeChoiceAllVisibility() {
		CheckBox choiceAll = activity == null ? null : (CheckBox) activity.findViewById(R.id.cb_choice_all);
		if (selectorActivity != null) {
			choiceAll = selectorActivity.mCheckBoxChoiceAll;
		}
		if (choiceAll == null) {
			return;
		}
		boolean hasMember = false;
		boolean allChecked = true;
		for (GroupMember group : showList) {
			hasMember |= !group.isEmpty();
			allChecked &= group.isEmpty() || group.isChecked();
		}
		choiceAll.setVisibility(hasMember ? View.VISIBLE : View.INVISIBLE);
		choiceAll.setChecked(hasMember && allChecked);
	}

	/**
	 * 按姓名或拼音查找，只显示有匹配成员的组
	 */
	public void doFilter(CharSequence constraint) {
		String keyword = constraint == null ? "" : constraint.toString().trim();
		if (keyword.equals(lastTextWatcher) && showList != null) {
			changeChoiceAllVisibility();
			return;
		}
		lastTextWatcher = keyword;
		if (keyword.length() == 0) {
			showList = groupList;
		} else {
			letterParser.setKeyword(keyword);
			showList = new ArrayList<GroupMember>();
			for (GroupMember group : groupList) {
				GroupMember found = new GroupMember(group.id, group.name);
				found.type = group.type;
				for (Member item : group.mMemberList) {
					if (letterParser.alphaMatch(item.getUsername())) {
						found.addMember(item);
					}
				}
				if (!found.isEmpty()) {
					showList.add(found);
				}
			}
		}
		notifyDataSetChanged();
		changeChoiceAllVisibility();
		if (keyword.length() > 0 && !showList.isEmpty()) {
			if (listener != null) {
				listener.expandGroup(this);
			} else if (selectorActivity != null) {
				selectorActivity.expandGroup(this);
			}
		}
	}

	public void clear() {
		letterParser.clear();
		lastTextWatcher = "";
		showList = groupList;
	}
}
