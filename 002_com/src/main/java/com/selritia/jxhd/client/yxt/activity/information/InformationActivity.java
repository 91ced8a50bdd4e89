package com.selritia.jxhd.client.yxt.activity.information;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.information.InforType;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.InformationService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 教育资讯：每个分类一页资讯列表，右上角进收藏夹
 */
public class InformationActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private InformationService service = new InformationService();
	private ArrayList<View> listViews = new ArrayList<View>();
	private ArrayList<ListViewHelper> listHelpers = new ArrayList<ListViewHelper>();
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_main);
		mNLTopbar.setTitle("教育资讯");
		mNLTopbar.setSubmitListener("收藏夹", this);
		mNLTopbar.setProgressBarVisibility(true);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		new Thread(new Runnable() {
			public void run() {
				try {
					final ArrayList<InforType> types = service.getTypeList();
					if (types == null) {
						throw new UnCatchException();
					}
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							initViewPager(types);
						}
					});
				} catch (Exception e) {
					mNLTopbar.doErrorReload(e);
				}
			}
		}).start();
	}

	private void initViewPager(ArrayList<InforType> types) {
		mNLTopbar.setProgressBarVisibility(false);
		ArrayList<InforType> sorts = new ArrayList<InforType>();
		for (InforType catalog : types) {
			for (int i = 0; i < catalog.size(); i++) {
				sorts.add(catalog.getChildren(i));
			}
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		String[] names = new String[Math.min(sorts.size(), 3)];
		for (int i = 0; i < sorts.size(); i++) {
			View view = inflater.inflate(R.layout.layout_listview_pull_refresh, null);
			listViews.add(view);
			InformationListListener listener = new InformationListListener(this, sorts.get(i));
			ListViewHelper helper = new ListViewHelper(this, R.layout.information_list_item,
					(ListView) view.findViewById(R.id.listview), listener);
			listener.lvHelp = helper;
			helper.setDivider(false);
			listHelpers.add(helper);
			if (i < names.length) {
				names[i] = sorts.get(i).name;
			}
		}
		final ViewPagerAdapter vpa = new ViewPagerAdapter(listViews, viewPager);
		mNLTopbar.showRadioButton(vpa, names);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				vpa.setCureentRadioButtontIndex(position);
				mNLTopbar.setCheckRadioButton(position);
				bindPage(position);
			}
		});
		bindPage(0);
	}

	// 第一次翻到的页才取数据
	private void bindPage(int position) {
		if (position < listHelpers.size() && listHelpers.get(position).getPageData() == null) {
			listHelpers.get(position).bindData();
		}
	}

	@Override
	public void TbSubmit() {
		Utils.startActivity(this, InformationSavedActivity.class);
	}
}
