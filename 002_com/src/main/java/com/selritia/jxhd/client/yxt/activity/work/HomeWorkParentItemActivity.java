/*
 * Lists a homework's attachments below a header showing its name and content. onCreate sets the
 * layout and top bar, builds the header and list, and then initData reads the "homework" extra.
 * initData fetches the multimedia list on a worker thread while a progress dialog shows. The
 * worker signals SUCCEED or FAIL to handler, which either builds the adapter or shows a failure
 * toast on the main thread. The grade button, hidden for teachers, opens HomeWorkGradeActivity
 * with this screen's extras.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

//家长作业浏览列表 //点击作业后列表
public class HomeWorkParentItemActivity extends BaseActivity implements View.OnClickListener {

	private WorkAdapter adapter;
	private WorkService service = new WorkService();
	private WorkData homework;
	private TextView tvWorkName, tvWorkContent;
	private ListView listView;
	private ArrayList<WorkAccessory> workList;

	private static final int SUCCEED = 1;
	private static final int FAIL = 0;

	/**
	 * Runs on the main thread; SUCCEED builds the adapter from the workList the worker set before
	 * posting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCEED:// 成功
				adapter = new WorkAdapter(HomeWorkParentItemActivity.this,
						workList, false);
				listView.setAdapter(adapter);
				break;

			case FAIL:// 失败
				Utils.dismissProgressDialog();
				MyApp.toastMakeTextLong("图片、音频加载失败！");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
	}

	private void initView() {
		setContentView(R.layout.homework_view);
		new TopBar(this, UserInfoService.CurrentClass.getDepartmentName());
	}

	private void initWidget() {
		tvWorkName = (TextView) findViewById(R.id.tv_work_name);
		listView = (ListView) findViewById(R.id.listview);
		View headerView = getLayoutInflater().inflate(
				R.layout.homework_view_item, null);
		tvWorkContent = (TextView) headerView.findViewById(R.id.tv_work_content);
		tvWorkContent.setVisibility(View.VISIBLE);
		// The header takes list position 0, so the adapter's rows start after it.
		listView.addHeaderView(headerView, null, true);
		if (UserInfoService.isTeacher()) {
			findViewById(R.id.btn_seeGrade).setVisibility(View.GONE);
		}
	}

	private void initData() {
		// A missing "homework" extra skips the fetch and the dialog, leaving only the header.
		// getExtras itself must be non-null here.
		homework = (WorkData) getIntent().getExtras().getSerializable(
				"homework");
		if (homework != null) {
			tvWorkName.setText(homework.getWorkName());
			tvWorkContent.setText(homework.getContent());
			Utils.showProgressDialog(HomeWorkParentItemActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Any exception from the fetch posts FAIL instead. Either way, finally
						// dismisses the progress dialog.
						workList = service
								.getMultimediaList(homework.getWorkId(), -1,
										homework.getTransatctId());

						handler.sendEmptyMessage(SUCCEED);
					} catch (Exception ex) {
						Tools.printStackTrace(HomeWorkParentItemActivity.this, ex);
						handler.sendEmptyMessage(FAIL);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	@Override
	public void onBackPressed() {
		// Same player shutdown as the grade screen, done before leaving.
		if (null != adapter && null != adapter.player
				&& adapter.player.isPlaying()) {
			adapter.player.stop();
			adapter.player.release();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_seeGrade) {
			// Forwards the same extras, so the grade screen reads the same "homework" key.
			Utils.startActivity(this, HomeWorkGradeActivity.class,
					getIntent().getExtras());
		}
	}
}
