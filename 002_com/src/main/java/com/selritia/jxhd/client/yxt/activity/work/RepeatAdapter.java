/*
 * Feeds a list of ItemData rows, each a name plus a RadioButton drawn as either a radio button or
 * a checkbox according to isRadio. As rows render, ids from the comma-separated initId buffer are
 * matched as whole tokens, removed from that buffer and turned into checked items. getResult then
 * joins the texts and ids of the checked items. When hosted by WorkSearchActivity, the first row
 * starts out checked.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.util.NLChoiceDialog.ItemData;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单选多选框适配器
 */
public class RepeatAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ItemData> itemDataList;
	/**
	 * Held by reference, so ids consumed here also disappear from the caller's buffer; setInitId
	 * replaces it with a fresh copy of a string.
	 */
	private StringBuffer initId;
	private boolean isFirst = true;
	private boolean isRadio;
	
	public RepeatAdapter(Context context,ArrayList<ItemData> itemDataList,StringBuffer initId,boolean isRadio) {
		this.context = context;
		this.itemDataList = itemDataList;
		this.initId = initId;
		this.isRadio = isRadio;
	}
	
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_listview_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rbCheck = (RadioButton) convertView.findViewById(R.id.rb_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ItemData item = itemDataList.get(position);
		if(isRadio){
			holder.rbCheck.setButtonDrawable(R.drawable.radio_button_bg);
		}else{
			holder.rbCheck.setButtonDrawable(R.drawable.checkbox_bg);
		}
		
		if (!TextUtils.isEmpty(initId)) {
			int index = indexOfId(initId, item.id);
			if(index!=-1){
				// Removing the matched token keeps a later re-render of this row from forcing it
				// back to checked. For example, "3,12" with id "3" leaves ",12", which indexOfId
				// still handles because it only tests comma boundaries.
				initId.replace(index,index+item.id.length(),"");
				item.check = true;
			}
		}
		
		if(context instanceof WorkSearchActivity){
			// isFirst turns false once any other row is drawn, and row 0 is no longer forced
			// checked after that; a check it already received stays set.
			if (position == 0 && isFirst) {
				item.check = true;
			}else{
				isFirst = false;
			}
		}
		
		holder.tvName.setText(item.text);
		holder.rbCheck.setChecked(item.check);
		return convertView;
	}
	
	/**
	 * With checked items ("Math","1") and ("Art","4") this returns text "Math,Art" and id "1,4";
	 * when nothing is checked, both values are empty strings.
	 */
	public HashMap<String,String> getResult(){
		StringBuffer textSB = new StringBuffer();
		StringBuffer idSB = new StringBuffer();
		for (ItemData item : itemDataList) {
			if(item.check){
				textSB.append(item.text).append(",");
				idSB.append(item.id).append(",");
			}
		}
		if(textSB.length()>0){
			textSB.deleteCharAt(textSB.length()-1);
		}
		if(idSB.length()>0){
			idSB.deleteCharAt(idSB.length()-1);
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("text", textSB.toString());
		map.put("id", idSB.toString());
		return map;
	}
	
	/**
	 * Accepts id only as a whole comma-delimited token. In "12,2" the id "2" first matches at 1
	 * and is rejected because '1' precedes it, then matches at 3. Returns -1 when no such token
	 * exists.
	 */
	private static int indexOfId(StringBuffer buf, String id) {
		for (int from = 0; from <= buf.length(); ) {
			int index = buf.indexOf(id, from);
			if (index == -1) {
				return -1;
			}
			int end = index + id.length();
			if ((index == 0 || buf.charAt(index - 1) == ',')
					&& (end == buf.length() || buf.charAt(end) == ',')) {
				return index;
			}
			from = index + 1;
		}
		return -1;
	}

	public static class ViewHolder {
		public TextView tvName;
		public RadioButton rbCheck;
	}

	public void setInitId(String initId) {
		this.initId = new StringBuffer(initId);
	}

}
