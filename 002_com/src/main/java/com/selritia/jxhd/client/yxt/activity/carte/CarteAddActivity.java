/*
 * Edit form for one meal-plan entry. If the intent carries a Carte under "carte", the fields are
 * prefilled from it; otherwise a new Carte is created. The top bar's submit button shows a
 * progress dialog and copies the fields into the Carte. It then calls updateCarte on a background
 * thread, which reports back to updateHandler with message 0 for success or 1 for failure. Success
 * sets RESULT_OK and finishes, which the calling list uses to refresh.
 */
package com.selritia.jxhd.client.yxt.activity.carte;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.carte.Carte;
import com.selritia.jxhd.client.yxt.service.CarteService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CarteAddActivity extends BaseActivity implements TopBar.SubmitListener {

	private EditText breakfast;
	private EditText lunch;
	private EditText hight_tea;
	private CarteService service = new CarteService();
	private Carte carte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
	}

	private void initView() {
		Intent intent = getIntent();
		// carte must be read before initData, which decides between prefilling and creating a new
		// Carte.
		carte = (Carte) intent.getSerializableExtra("carte");

		setContentView(R.layout.carte_add);

		// 提交标题栏
		TopBar topbar = new TopBar(this);
		topbar.setSubmitListener("提交", this);
		topbar.bindData("营养配餐");
	}

	private void initWidget() {
		breakfast = (EditText) findViewById(R.id.et_breakfast);
		lunch = (EditText) findViewById(R.id.et_lunch);
		hight_tea = (EditText) findViewById(R.id.et_highTea);
		Tools.addClearToEditText(null, breakfast, lunch, hight_tea);
	}

	private void initData() {
		if (carte != null) {
			// 如果有对象传递过来就是更新操作
			breakfast.setText(carte.breakfast);
			lunch.setText(carte.lunch);
			hight_tea.setText(carte.highTea);
		} else {
			carte = new Carte();
		}

	}

	@Override
	public void TbSubmit() {
		submit();
	}

	private void submit() {
		Utils.showProgressDialog(this, getString(R.string.please_wait),
				getString(R.string.submit_data));
		// Taken before the worker starts so the success message can be delayed until about two
		// seconds after submit began.
		final long beginTime = System.currentTimeMillis();

		// The fields are copied on the UI thread before the thread starts, so the worker only
		// reads the Carte, not the EditTexts.
		carte.breakfast = Tools.getText(breakfast);
		carte.lunch = Tools.getText(lunch);
		carte.highTea = Tools.getText(hight_tea);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the update takes 500 ms, the success message is delayed 2000 - 500 = 1500
					// ms; a false return and any exception both send 1 at once.
					if (service.updateCarte(carte)) {
						// 保证提示框至少显示约两秒
						updateHandler.sendEmptyMessageDelayed(0,
								2000L
										- (System.currentTimeMillis() - beginTime));
					} else {
						updateHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					updateHandler.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the UI.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Utils.showToast(CarteAddActivity.this, R.string.yxt_sucess);
					Utils.dismissProgressDialog();
					// RESULT_OK is what CarteActivity checks before reloading its list.
					setResult(RESULT_OK);
					finish();
					break;
				case 1:
					Utils.showToast(CarteAddActivity.this, R.string.yxt_bad);
					// On failure the screen stays open with the entered text, so the user can
					// submit again.
					Utils.dismissProgressDialog();
					break;
				default:
					break;
			}
		}
	};
}
