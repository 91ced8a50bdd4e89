/*
 * Lets the user choose share targets for a single video. The video id arrives as the "VideoID"
 * extra. The listener loads the share list for that video into mPageData_Share, binds each row to
 * a checkbox and writes each tap back to the row's share flag. TbSubmit then joins the
 * getGradeNumb values of the checked rows into a comma list and sends it on a worker thread.
 */
package com.selritia.jxhd.client.yxt.activity.video;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.Video;
import com.selritia.jxhd.client.yxt.service.VideoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.Iterator;

/**
 * 功能说明：视频分享管理
 */
public class VideoShareActivity extends BaseActivity implements TopBar.SubmitListener {
	private VideoService service = new VideoService();
	/**
	 * Shared between the listener, which loads and edits it, and TbSubmit, which reads the flags;
	 * it stays null until a load succeeds.
	 */
	private PageData mPageData_Share;
	private ListViewHelper mListViewHelper;
	private ListView mListView;
	
	private long videoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.album_move_albumname);
		new TopBar(this, "分享到："). setSubmitListener("提交", this);
		// getExtras is read without a null check, so the caller must pass a bundle holding
		// "VideoID".
		videoId=this.getIntent().getExtras().getLong("VideoID");
		mListView = (ListView) this.findViewById(R.id.album_move_listview);
		initControl();
	}
	
	private void initControl() {
        mListViewHelper = new ListViewHelper(this);
		mListViewHelper.setLayoutItemId(R.layout.album_move_share_photo);
		mListViewHelper.setListView(mListView);
		mListViewHelper.setListener(new Listener());
		mListViewHelper.bindData();
	}

	public final class ViewHolder {
		public TextView mTextView_Sharename;
		public CheckBox mCheckBox_Sharechoose;
	}

	class Listener implements ListViewListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}

		public void setItemView(View itemView, int index) {
			ViewHolder mViewHolder = (ViewHolder) itemView.getTag();
			final Video item = (Video) mPageData_Share.getList().get(index);
			if (null == mViewHolder) {
				mViewHolder = new ViewHolder();
				mViewHolder.mTextView_Sharename = (TextView) itemView.findViewById(R.id.album_share_move_name);
				mViewHolder.mCheckBox_Sharechoose = (CheckBox) itemView.findViewById(R.id.album_share_move_check);
				itemView.setTag(mViewHolder);
			} else
				mViewHolder = (ViewHolder) itemView.getTag();
			mViewHolder.mTextView_Sharename.setText(item.getName());
			mViewHolder.mCheckBox_Sharechoose.setChecked(item.isShare());
			// An OnClickListener is used rather than a checked-change listener, so the setChecked
			// call made while binding does not write back into the item; only a user tap does.
			mViewHolder.mCheckBox_Sharechoose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CompoundButton checkBox = (CompoundButton) v;
					item.setShare(checkBox.isChecked());
				}
			});
		}

		public PageData getPageData(int pageSize, int pageNum) {
			try {
				// pageSize and pageNum are ignored, and the whole share list for the video is
				// fetched in one call. On an exception the previous value is returned, which is
				// null on the first load.
				mPageData_Share = service.getShareList(videoId);
			} catch (Exception ex) {
				Log.e("VideoShareActivity", ex.getMessage(), ex);
			}
			return mPageData_Share;
		}
	}


	@Override
	public void TbSubmit() {
		String classId = "";
		// With nothing loaded there is nothing to submit, so the button does nothing.
		if (mPageData_Share == null)
			return;
		Iterator iterator = mPageData_Share.getList().iterator();
		while (iterator.hasNext()) {
			Video  item = (Video ) iterator.next();
			if (item.isShare())
				classId += item.getGradeNumb() + ",";
		}
		// Strips the trailing comma left by the loop: checked values 3 and 5 build "3,5," and
		// become "3,5". With none checked, the empty string is sent as it is.
		if (classId.length() != 0)
			classId = classId.substring(0, classId.length() - 1);		
		final String  classID=classId;
		Utils.showProgressDialog(VideoShareActivity.this, R.string.please_wait, R.string.submit_data);
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Submission runs off the UI thread. Only a true result closes the screen; the
				// dialog is dismissed in every case, and an exception shows a failure toast.
				try {
					if (service.submitShare(videoId, classID)) {
						MyApp.toastMakeTextLong("视频分享成功！");
						VideoShareActivity.this.finish();
					}
				} catch (Exception ex) {
					Log.e("VideoShareActivity", ex.getMessage(), ex);
					MyApp.toastMakeTextLong("操作失败！");
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		});
		mThread.start();
	}
}
