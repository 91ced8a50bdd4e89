/*
 * Lists the weekly meal plan. ListViewHelper drives the list through the inner Listener, which
 * loads the whole plan from CarteService and fills rows with a cached ViewHolder. For user type
 * 40, tapping a row opens CarteAddActivity with that Carte under the "carte" key and request code
 * 1. A RESULT_OK reply to that request makes onActivityResult reload the list.
 */
package com.selritia.jxhd.client.yxt.activity.carte;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.carte.Carte;
import com.selritia.jxhd.client.yxt.service.CarteService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CarteActivity extends BaseActivity {

	private ListViewHelper lvhItemHelper;
	private CarteService service = new CarteService();
	// 日期 星期
	private final String[] dayNames = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.carte);
		new TopBar(this, "营养配餐"); // 标题栏
	}

	private void initData() {
		Listener listener = new Listener();
		lvhItemHelper = new ListViewHelper(this, R.layout.carte_item,
				(ListView) findViewById(R.id.listView), listener);
		lvhItemHelper.bindData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one passed in onItemClick; the null check covers a result
		// arriving before initData has built the helper.
		if (requestCode == 1 && resultCode == RESULT_OK && lvhItemHelper != null) {
			lvhItemHelper.refreshData();
		}
	}

	class Listener implements ListViewListener {
		/**
		 * Evaluated once, when initData creates the Listener, so later changes to currentUserInfo
		 * do not change row styling or click handling.
		 */
		final boolean isTeacher = UserInfoService.currentUserInfo.getUserType() == 40;

		@Override
		public PageData getPageData(int pageSize, int pageNum) {

			// pageSize and pageNum are ignored; the service call returns the full list in one go.
			PageData pageData = service.getList();

			return pageData;
		}

		@Override
		public void setItemView(View view, int position) {
			ViewHolder vh;
			// The holder is stored in the view's tag so the findViewById lookups run only the
			// first time a recycled row view is seen.
			ViewHolder cachedHolder = (ViewHolder) view.getTag();
			if (cachedHolder == null) {
				vh = new ViewHolder();
				vh.tvDayOfWeek = (TextView) view.findViewById(R.id.tv_dayOfWeek);
				vh.tvBreakfast = (TextView) view.findViewById(R.id.tv_breakfast);
				vh.tvLunch = (TextView) view.findViewById(R.id.tv_lunch);
				vh.tvHighTea = (TextView) view.findViewById(R.id.tv_hightTea);
				vh.btnDelete = (Button) view.findViewById(R.id.btn_delete);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			// Recycled views still carry the previous row's text; clearing first leaves the
			// weekday blank when dayOfWeek is outside 1 to 7.
			reset(vh);

			Carte item = (Carte) lvhItemHelper.getPageData().getList()
					.get(position);
			if (item.dayOfWeek > 0 && item.dayOfWeek < 8) {
				vh.tvDayOfWeek.setText(dayNames[item.dayOfWeek - 1]);
			}
			if (item.dayOfWeek > 0 && item.dayOfWeek < 8) {
				vh.tvDayOfWeek.setText(dayNames[item.dayOfWeek - 1]);
			}
			// String concatenation turns a null meal field into the text "null" after the label.
			vh.tvBreakfast.setText("早餐:" + item.breakfast);
			vh.tvLunch.setText("中餐:" + item.lunch);
			vh.tvHighTea.setText("午点:" + item.highTea);

			if (isTeacher) {
				// Only this branch sets a background, so rows for other user types keep whatever
				// background the layout gives them.
				view.setBackgroundResource(R.drawable.listview_bg);
				view.findViewById(R.id.iv_right_div).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.iv_right_div).setVisibility(View.GONE);
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isTeacher) {
				Carte item = (Carte) lvhItemHelper.getPageData().getList()
						.get(position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("carte", item);
				Utils.startActivityForResult(CarteActivity.this,
						CarteAddActivity.class, mBundle, 1);
			}
		}

		/**
		 * 重设控件
		 */
		public void reset(ViewHolder vh) {
			vh.tvDayOfWeek.setText("");
			vh.tvBreakfast.setText("");
			vh.tvLunch.setText("");
			vh.tvHighTea.setText("");
		}

		/**
		 * 视图持有者，缓存控件
		 */
		public final class ViewHolder {
			public TextView tvDayOfWeek;
			public TextView tvBreakfast;
			public TextView tvLunch;
			public TextView tvHighTea;
			public Button btnDelete;
		}

	}

}
