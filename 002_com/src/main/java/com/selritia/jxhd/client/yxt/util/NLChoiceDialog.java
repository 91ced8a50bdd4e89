/*
 * Shows a list of choices in a dialog and writes the picks, joined by commas, into a bound
 * TextView. In radio mode a tap selects one item and closes the dialog. In checkbox mode taps only
 * toggle ItemData.check, and the yes button copies the checked items into itemSelected. When
 * itemValidate is not empty, it limits which rows can be picked, and RepeatAdapter greys out the
 * rest. SUBJECT and CLASS fill the list from the current user's subjects or classes, while OTHER
 * starts empty for addItem; getText, getId and getResult read the selection, and OnResultListener
 * hears of each confirmed choice.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.Subject;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NLChoiceDialog {
	/**
	 * Type codes for the constructors: SUBJECT is radio and CLASS is checkbox; OTHER is radio
	 * unless the four-argument constructor says otherwise.
	 */
	public static final int SUBJECT = 0;
	public static final int CLASS = 1;
	public static final int OTHER = 10;

	private Dialog mDialog;
	private TextView et;
	private RepeatAdapter adapter;
	private Activity activity;
	private ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
	/**
	 * The confirmed selection. ItemData keeps Object equality, so these sets match by instance,
	 * and two items with the same id stay distinct.
	 */
	private HashSet<ItemData> itemSelected = new HashSet<ItemData>();
	/**
	 * Items allowed to be picked; an empty set means every item is allowed.
	 */
	private HashSet<ItemData> itemValidate = new HashSet<ItemData>();
	private boolean isRadio = false;
	private Handler handler = new Handler();
	private OnResultListener mOnResultListener;

	public NLChoiceDialog(Activity activiyt, TextView et, int type) {
		this.activity = activiyt;
		this.et = et;
		// isRadio must be set before initDialog, which hides the buttons in radio mode, and
		// initListView needs the dialog that initDialog creates.
		initIsRadioByType(type);
		initDialog(type);
		initListView();
	}

	public NLChoiceDialog(Activity activiyt, TextView et, int type, boolean isRadio) {
		this.activity = activiyt;
		this.et = et;
		this.isRadio = isRadio;
		initDialog(type);
		initListView();
	}

	private void initDialog(int type) {
		if (type == NLChoiceDialog.SUBJECT) {
			mDialog = Tools.getDialog(activity, R.layout.pop_listview, null, null);
			setTitle(activity.getResources().getString(R.string.please_choice_subject));
			setSubjectList();
		} else if (type == NLChoiceDialog.CLASS) {
			mDialog = Tools.getDialog(activity, R.layout.pop_listview, null, null);
			setTitle(activity.getResources().getString(R.string.please_choice_class));
			setClassList();
		} else if (type == NLChoiceDialog.OTHER) {
			mDialog = Tools.getDialog(activity, R.layout.pop_listview, null, null);
		}

		if (isRadio) {
			// Radio mode has no confirm button; a tap closes the dialog instead.
			mDialog.findViewById(R.id.ll_btn).setVisibility(View.GONE);
			mDialog.findViewById(R.id.divider).setVisibility(View.GONE);
		} else {
			mDialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCheckboxItem();
					if (mOnResultListener != null) {
						mOnResultListener.doResult();
					}
					mDialog.dismiss();
				}
			});
		}
	}

	private void initIsRadioByType(int type) {
		if (type == NLChoiceDialog.SUBJECT) {
			isRadio = true;
		} else if (type == NLChoiceDialog.CLASS) {
			isRadio = false;
		} else if (type == NLChoiceDialog.OTHER) {
			isRadio = true;
		}
	}

	@SuppressWarnings("deprecation")
	private void initListView() {
		ListView listview = (ListView) mDialog.findViewById(R.id.listview);
		adapter = new RepeatAdapter();
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemData item = itemDataList.get(position);
				ViewHolder holder = (ViewHolder) view.getTag();
				// Rows that getView marks as not selectable have an invisible button, and taps on
				// them are ignored.
				if (holder.rbCheck.getVisibility() == View.INVISIBLE)
					return;
				if (isRadio) {
					// Tapping the already selected item closes the dialog without a new result.
					if (itemSelected.contains(item)) {
						mDialog.dismiss();
					} else {
						item.check = true;
						addSelectedItem(item);
						adapter.notifyDataSetChanged();

						holder.rbCheck.setChecked(item.check);
						if (mOnResultListener != null) {
							mOnResultListener.doResult();
						}
						// The 200 ms delay lets the new check mark show before the dialog closes.
						handler.postDelayed(new Runnable() {
							public void run() {
								mDialog.dismiss();
							}
						}, 200);
					}
				} else {
					// Checkbox taps only flip check and the row background; itemSelected and the
					// bound view change when the yes button runs getCheckboxItem.
					item.check = !item.check;
					if (item.check) {
						holder.rbCheck.setChecked(true);
						view.setBackgroundResource(R.drawable.lv_perssed);
					} else {
						holder.rbCheck.setChecked(false);
						view.setBackgroundResource(R.drawable.white);
					}
				}
			}
		});
	}

	private void setSubjectList() {
		List<Subject> subjects = UserInfoService.currentUserInfo.getSubjectList();
		for (Subject sub : subjects) {
			addItem(sub.getSubjectName(), "" + sub.getSubjectId());
		}
	}

	private void setClassList() {
		List<Department> departments = UserInfoService.currentUserInfo.getClassList();
		for (Department dpt : departments) {
			addItem(dpt.getDepartmentName(), "" + dpt.getDepartmentId());
		}
	}

	public void setTitle(String title) {
		((TextView) mDialog.findViewById(R.id.tv_title)).setText(title);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void setInitId(String initId) {
		// Starts from a cleared selection. For "3, 5", each part is trimmed and matched against
		// item ids. In radio mode each match clears the one before, so only the last match stays
		// selected.
		clearValue();
		if (TextUtils.isEmpty(initId)) {
			return;
		}
		String[] ids = initId.split(",");
		for (String id : ids) {
			for (ItemData item : itemDataList) {
				if (id.trim().equals(item.id)) {
					addSelectedItem(item);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// id和id,id，不符合条件的对话框中显示灰色
	public void setValidateId(String validateId) {
		itemValidate.clear();
		// Setting validity also drops the current selection and blanks the bound view.
		clearValue();
		if (TextUtils.isEmpty(validateId)) {
			return;
		}
		String[] ids = validateId.split(",");
		for (String id : ids) {
			for (ItemData item : itemDataList) {
				if (id.trim().equals(item.id)) {
					itemValidate.add(item);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public String getText() {
		// Order follows HashSet iteration, not list order; the trailing comma is trimmed, and no
		// selection gives an empty string.
		StringBuffer str = new StringBuffer();
		for (ItemData item : itemSelected) {
			str.append(item.text).append(",");
		}
		if (str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	}

	public String getId() {
		StringBuffer str = new StringBuffer();
		for (ItemData item : itemSelected) {
			str.append(item.id).append(",");
		}
		if (str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	}

	public void showEditTextText() {
		if (et != null) {
			if (et instanceof EditText) {
				Tools.clearEidtTextError((EditText) et);
			}
			et.setText(getText());
		}
	}

	public void clearValue() {
		if (itemDataList != null) {
			for (ItemData item : itemDataList) {
				item.check = false;
			}
		}
		itemSelected.clear();
		if (et != null) {
			et.setText("");
		}
	}

	private void addSelectedItem(ItemData item) {
		// Radio mode keeps at most one selection by clearing before adding, and each call also
		// rewrites the bound view.
		if (isRadio) {
			clearValue();
		}
		item.check = true;
		itemSelected.add(item);
		showEditTextText();
	}

	private void getCheckboxItem() {
		// Rebuilds the selection from every checked item; in checkbox mode addSelectedItem doesn't
		// clear, so all of them are kept.
		itemSelected.clear();
		for (ItemData item : itemDataList) {
			if (item.check) {
				addSelectedItem(item);
			}
		}
		// Blanks the view when nothing is checked, since addSelectedItem never ran to rewrite it.
		if (itemSelected.size() < 1 && et != null) {
			et.setText("");
		}
	}

	public HashMap<String, String> getResult() {
		// Builds the text and id lists in the same pass over the set, so position n in both refers
		// to one item.
		StringBuffer textSB = new StringBuffer();
		StringBuffer idSB = new StringBuffer();
		for (ItemData item : itemSelected) {
			textSB.append(item.text).append(",");
			idSB.append(item.id).append(",");
		}
		if (textSB.length() > 0) {
			textSB.deleteCharAt(textSB.length() - 1);
		}
		if (idSB.length() > 0) {
			idSB.deleteCharAt(idSB.length() - 1);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("text", textSB.toString());
		map.put("id", idSB.toString());
		return map;
	}

	public void addItems(String[] texts) {
		// Ids are array indexes: {"A", "B"} gives ids "0" and "1".
		int len = texts.length;
		for (int i = 0; i < len; i++) {
			addItem(texts[i], i);
		}
	}

	public NLChoiceDialog addItem(CharSequence text, String id) {
		return addItem(-1, text, id);
	}

	public NLChoiceDialog addItem(String text, int id) {
		return addItem(text, "" + id);
	}

	public void removeAllItem() {
		// Clears the items and both sets, but leaves the bound view's text and the adapter as they
		// are.
		itemDataList.clear();
		itemSelected.clear();
		itemValidate.clear();
	}

	public NLChoiceDialog addItem(int position, CharSequence text, String id) {
		// Position -1 appends, and any other value inserts at that index. The new item is
		// preselected when the bound view's text from Tools.getText equals text.
		ItemData item = new ItemData(text, id);
		if (position == -1) {
			itemDataList.add(item);
		} else {
			itemDataList.add(position, item);
		}
		if (et != null && Tools.getText(et).equals(text)) {
			addSelectedItem(item);
		}
		return this;
	}

	private class RepeatAdapter extends BaseAdapter {
		private LayoutInflater inflater = activity.getLayoutInflater();

		@Override
		public int getCount() {
			return itemDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_listview_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rbCheck = (RadioButton) convertView.findViewById(R.id.rb_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ItemData item = itemDataList.get(position);
			if (isRadio) {
				holder.rbCheck.setButtonDrawable(R.drawable.radio_button_bg);
			} else {
				holder.rbCheck.setButtonDrawable(R.drawable.checkbox_bg);
			}

			// In radio mode each redraw resets item.check from itemSelected; checkbox mode keeps
			// the pending ticks until confirm.
			if (isRadio) {
				item.check = itemSelected.contains(item);
			}
			if (item.check) {
				convertView.setBackgroundResource(R.drawable.lv_perssed);
			} else {
				convertView.setBackgroundResource(R.drawable.white);
			}
			// Unselectable items get an invisible button, which onItemClick checks to ignore them,
			// and a grey suffixed label.
			if (isValidate(item)) {
				holder.tvName.setText(item.text);
				holder.rbCheck.setChecked(item.check);
				holder.rbCheck.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(Color.BLACK);
			} else {
				holder.rbCheck.setVisibility(View.INVISIBLE);
				holder.tvName.setText(item.text + " (不可选)");
				holder.tvName.setTextColor(Color.GRAY);
			}

			return convertView;
		}

		private boolean isValidate(ItemData item) {
			return itemValidate.isEmpty() || itemValidate.contains(item);
		}
	}

	private static class ViewHolder {
		public TextView tvName;
		public RadioButton rbCheck;
	}

	public static final class ItemData {
		public String id;
		public CharSequence text;
		public boolean check = false;

		public ItemData(CharSequence text, String id) {
			this.text = text;
			this.id = id;
		}
	}

	public static String getValue(NLChoiceDialog dialog, String defualtValue) {
		return dialog != null ? dialog.getId() : defualtValue;
	}

	public static int getValue(NLChoiceDialog dialog, int defualtValue) {
		// Parses getId() as one integer, and returns the default for a null dialog or an empty
		// selection.
		return (dialog != null && !TextUtils.isEmpty(dialog.getId())) ? Integer.valueOf(dialog.getId()) : defualtValue;
	}

	public interface OnResultListener {
		public void doResult();
	}

	public void setOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}
}
