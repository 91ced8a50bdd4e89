/*
 * A single-choice drop-down list shown in a PopupWindow. Callers add rows with addItem, can
 * preselect one with setInitId, and then call show with an anchor TextView. Tapping a row clears
 * every check flag and marks only that row. It then rebuilds the result map, writes the text into
 * the anchor, notifies the listener and dismisses the popup. The adapter, the click handler and
 * getResult all share itemDataList and its check flags. Because map only exists once getResult has
 * run, getText and getId return "" before the first pick.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * provide Spinner
 */
public class NLChoiceSpinner
{

	/**
	 * 选择列表
	 */
	private ArrayList<ItemData> itemDataList = new ArrayList<NLChoiceSpinner.ItemData>();
	/**
	 * 初始化ID
	 */
	private StringBuffer initId;
	/**
	 * 当前屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 当前Activity
	 */
	private Activity activity;
	/**
	 * 当前LayoutInflater
	 */
	private LayoutInflater inflater;
	/**
	 * 内部PopupWindow
	 */
	private PopupWindow popupWindow;
	/**
	 * 结果EditText
	 */
	private TextView et;
	/**
	 * 是否往下边画边框
	 */
	private boolean isDownBackbground;
	/**
	 * 选择过的id
	 */
	private HashMap<String, String> map;
	/**
	 * 结果Listener
	 */
	private OnResultListener mOnResultListener;

	/**
	 * 面板结果回调监听
	 */
	public interface OnResultListener
	{

		/**
		 * 将选择的数据显示到view上
		 * 
		 * @param result
		 * @param view
		 */
		public void doResult(HashMap<String, String> result, View view);
	}

	/**
	 * @param activiyt
	 */
	public NLChoiceSpinner(Activity activiyt)
	{
		// show compares the popup's side against this flag and reloads the background drawable
		// only when that side changes.
		isDownBackbground = true;
		screenWidth = MyApp.getInstance().getScreenWidth();
		activity = activiyt;
		inflater = activiyt.getLayoutInflater();

		// initDialog must run first, because initListView finds the ListView in the popup's
		// content view, and findViewById returns null while popupWindow is null.
		initDialog();
		initListView();

	}

	/**
	 * 初始化Dialog
	 */
	public void initDialog()
	{
		View view = inflater.inflate(R.layout.pop_window_listview, null);
		// The popup is two thirds of the screen width, so a 720 px screen gives 480 px, and the
		// final true makes it focusable.
		popupWindow = new PopupWindow(view,
				MyApp.getInstance().getScreenWidth() * 2 / 3,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// Setting a background drawable is what lets a touch outside the popup dismiss it on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);// 设置允许获取焦点
		popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
	}

	/**
	 * 初始化ListView
	 */
	private void initListView()
	{
		ListView listview = (ListView) findViewById(R.id.listview);
		RepeatAdapter adapter = new RepeatAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Clearing every flag first keeps the choice single, so only the tapped row is
				// checked when the result is built.
				resetList();
				ItemData item = itemDataList.get(position);
				item.check = true;
				showEditTextText();
				if (mOnResultListener != null)
				{
					// The map passed here was rebuilt by showEditTextText just above, provided an
					// anchor was set by show.
					mOnResultListener.doResult(map, et);
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 获得结果
	 * 
	 * @return
	 */
	public HashMap<String, String> getResult()
	{
		// Joins the text and id of every checked item with commas. For example, a checked
		// ("Math","3") gives text "Math" and id "3", and no checked item gives "" for both.
		StringBuffer textSB = new StringBuffer();
		StringBuffer idSB = new StringBuffer();
		for (ItemData item : itemDataList)
		{
			if (item.check)
			{
				textSB.append(item.text).append(",");
				idSB.append(item.id).append(",");
			}
		}
		if (textSB.length() > 0)
		{
			// Drops the trailing comma left by the loop.
			textSB.deleteCharAt(textSB.length() - 1);
		}
		if (idSB.length() > 0)
		{
			idSB.deleteCharAt(idSB.length() - 1);
		}
		// Replaces the map field, which getText, getId and the listener callback all read.
		map = new HashMap<String, String>();
		map.put("text", textSB.toString());
		map.put("id", idSB.toString());
		return map;
	}

	/**
	 * 显示Dialog
	 * 
	 * @param et
	 */
	public void show(TextView et)
	{
		if (popupWindow != null)
		{
			// The anchor is remembered so the click handler knows where to write the chosen text.
			this.et = et;
			// Every opening starts with no row checked, so a result reflects only the next tap or
			// the initId preselection.
			resetList();
			popupWindow.showAsDropDown(et, screenWidth, 0);
			// When the popup had to be placed above the anchor, the upward-pointing background is
			// used; the flag avoids reloading a drawable that is already set.
			if (popupWindow.isAboveAnchor())
			{
				if (isDownBackbground)
				{
					findViewById(R.id.ll_main).setBackgroundResource(
							R.drawable.popup_window_up_left_bg);
					isDownBackbground = false;
				}
			}
			else
			{
				if (!isDownBackbground)
				{
					findViewById(R.id.ll_main).setBackgroundResource(
							R.drawable.popup_window_down_left_bg);
					isDownBackbground = true;
				}
			}
		}
	}

	/**
	 * 设置初始化Id
	 * 
	 * @param initId
	 */
	public void setInitId(String initId)
	{
		// A null or empty value is ignored and leaves any earlier initId in place.
		if (!TextUtils.isEmpty(initId))
		{
			this.initId = new StringBuffer(initId);
		}
	}

	/**
	 * 获得结果文本
	 * 
	 * @return
	 */
	public String getText()
	{
		return map == null ? "" : map.get("text");
	}

	/**
	 * 获得结果ID
	 * 
	 * @return
	 */
	public String getId()
	{
		return map == null ? "" : map.get("id");
	}

	/**
	 * 显示结果
	 */
	public void showEditTextText()
	{
		if (et != null)
		{
			// getResult has to run before getText, otherwise the text would come from a stale or
			// null map.
			getResult();
			et.setText(getText());
		}
	}

	private void resetList()
	{
		if (itemDataList != null)
		{
			Iterator<ItemData> iterator = itemDataList.iterator();
			while (iterator.hasNext())
			{
				iterator.next().check = false;
			}
		}
	}

	/**
	 * 设置结果监听
	 * 
	 * @param mOnResultListener
	 */
	public void setOnResultListener(OnResultListener mOnResultListener)
	{
		this.mOnResultListener = mOnResultListener;
	}

	/**
	 * 根据ID寻找当前View
	 * 
	 * @param id
	 * @return
	 */
	private View findViewById(int id)
	{
		if ((activity == null) || (popupWindow == null))
		{
			return null;
		}
		return popupWindow.getContentView().findViewById(id);
	}

	/**
	 * One row of the list; its check flag is the only selection state, and both the adapter and
	 * getResult read it.
	 */
	private final class ItemData
	{

		public ItemData(String text, String id)
		{
			this.text = text;
			this.id = id;
		}

		public String text;
		public String id;
		public boolean check = false;
	}

	/**
	 * 添加list列表项
	 * 
	 * @param text
	 * @param id
	 * @return
	 */
	public NLChoiceSpinner addItem(String text, String id)
	{
		// Returns this so calls can be chained; items with the same id are all kept.
		itemDataList.add(new ItemData(text, id));
		return this;
	}

	
	public final class ViewHolder
	{

		public TextView tvName;
		public RadioButton rbCheck;
	}

	private class RepeatAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return itemDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return itemDataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position is used as the id, not the item's own id string.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are recycled, and the ViewHolder cached in the tag avoids repeating
			// findViewById on every redraw.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.pop_listview_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.rbCheck = (RadioButton) convertView
						.findViewById(R.id.rb_check);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			ItemData item = itemDataList.get(position);
			// The row whose id matches initId is checked the first time it is drawn, and initId is
			// then cleared so the preselection happens only once. This only sets the flag: the
			// anchor text is not updated until a row is tapped.
			if (!TextUtils.isEmpty(initId)
					&& initId.toString().equals(item.id))
			{
				initId = null;
				item.check = true;
			}
			holder.tvName.setText(item.text);
			holder.rbCheck.setChecked(item.check);
			return convertView;
		}
	}
}
