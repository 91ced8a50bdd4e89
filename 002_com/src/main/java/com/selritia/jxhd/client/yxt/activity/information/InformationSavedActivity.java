/*
 * Shows the saved-information list by reusing InformationListListener with type id -1, so that it
 * fetches saved items, and reloads the list when the detail screen reports a change.
 */
package com.selritia.jxhd.client.yxt.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.information.InforType;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

public class InformationSavedActivity extends BaseActivity {

	private ListViewHelper mListViewHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		this.initListView();
	}

	private void initView() {
		this.setContentView(R.layout.information_saved_list);
	}

	private void initListView() {
		InformationListListener mInformationAdapter = new InformationListListener(
				this, new InforType(-1,"收藏夹"));
		mListViewHelper = new ListViewHelper(this,
				R.layout.information_list_item, (ListView) this
						.findViewById(R.id.listview), mInformationAdapter);
		// The helper must be handed back to the listener before bindData, because binding rows
		// reads lvHelp.
		mInformationAdapter.lvHelp = mListViewHelper;
		mListViewHelper.setDivider(false);
		mListViewHelper.bindData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the launch in InformationListListener; the detail screen sets
		// RESULT_OK after a successful save change.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mListViewHelper.refreshData();
		}
	}
}
