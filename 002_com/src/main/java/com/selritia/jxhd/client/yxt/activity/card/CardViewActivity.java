/*
 * Shows a scrolling list of attendance card records. onCreate sets up the layout and then binds
 * the list. A ListViewHelper is created with the inner Listener. The helper calls the Listener to
 * fetch pages from CardService and to fill each row. The page query is filtered by optional intent
 * extras (stuName, timeFrom, timeTo), and the search button opens CardSearchActivity.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.Card;
import com.selritia.jxhd.client.yxt.service.CardService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CardViewActivity extends BaseActivity implements View.OnClickListener {

	private ListViewHelper lvhItemHelper;
	private CardService service = new CardService();
	private Button btn_card_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.cards);
		new TopBar(this, "出勤记录"); // 标题栏
		// Only user type 40 gets the search button and its click listener; for any other type
		// btn_card_search stays null.
		if (UserInfoService.currentUserInfo.getUserType() == 40) {
			btn_card_search = (Button) findViewById(R.id.button_card_search);
			btn_card_search.setVisibility(View.VISIBLE);
			btn_card_search.setOnClickListener(this);
		}
	}

	private void initData() {

		Listener listener = new Listener();
		lvhItemHelper = new ListViewHelper(this, R.layout.card_item,
				(ListView) findViewById(R.id.cardListView), listener);
		// bindData must come after setContentView in initView, since the ListView is looked up in
		// that layout.
		lvhItemHelper.bindData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_card_search:
				Utils.startActivity(CardViewActivity.this,
						CardSearchActivity.class);
				break;
			default:
				break;
		}
	}

	class Listener implements ListViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			
			// Extras are re-read on every page fetch, so each page uses the same filter; with no
			// extras an empty Card is still passed to the service.
			Bundle bundle=CardViewActivity.this.getIntent().getExtras();
			Card item = new Card();
			if(bundle!=null){
				item.setStuName(bundle.getString("stuName"));
				item.setStarTime(bundle.getString("timeFrom"));
				item.setEndTime(bundle.getString("timeTo"));
			}           //老师通过搜索使用的参数列表
			PageData pageData = service.getList(pageSize, pageNum, item);
			return pageData;
		}

		@Override
		public void setItemView(View view, int position) {
			// The row's record is taken by position from the list the helper currently holds, not
			// fetched again.
			Card items = (Card) lvhItemHelper.getPageData().getList()
					.get(position);
			TextView itemId = (TextView) view.findViewById(R.id.tv_cardItem_num);
			TextView ddlType = (TextView) view
					.findViewById(R.id.tv_cardItem_ddlType);
			TextView swingCardType = (TextView) view
					.findViewById(R.id.tv_cardItem_SwingCardType);
			TextView time = (TextView) view.findViewById(R.id.tv_cardItem_time);
			TextView stuName = (TextView) view
					.findViewById(R.id.tv_cardItem_stuName);
			TextView tv_stuName=(TextView) view.findViewById(R.id.tv_card_stuName);
			// Type 60 hides both the name label and its value; types other than 40 and 60 keep
			// both visible but never get a name written.
			if(UserInfoService.currentUserInfo.getUserType() == 60){
				stuName.setVisibility(View.GONE);
				tv_stuName.setVisibility(View.GONE);
			}
			if(UserInfoService.currentUserInfo.getUserType() == 40)
				stuName.setText(items.getStuName());
			// The shown number is 1-based, so position 0 displays "1".
			itemId.setText(String.valueOf(position + 1));
			ddlType.setText(items.getDbl_type());
			swingCardType.setText(items.getDdl_SwingCardType());
			time.setText(items.getCardTime());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

}
