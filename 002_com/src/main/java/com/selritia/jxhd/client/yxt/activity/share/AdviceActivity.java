/*
 * Collects free-text feedback from an EditText and sends it through PanelService on a worker
 * thread when the top bar's submit action fires. The worker posts 1 for success or 0 for failure
 * to the main-thread handler. The handler closes the progress dialog, then either clears the field
 * and shows a thank-you hint or shows an error toast. The submit listener is registered in
 * initView, so onCreate must run before the top bar can call TbSubmit.
 */
package com.selritia.jxhd.client.yxt.activity.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 意见建议
 */
public class AdviceActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener
{

	private EditText etAdivce;

	private PanelService service = new PanelService();

	/**
	 * Runs on the main thread: what 1 means submitContent returned true, and 0 means it returned
	 * false or threw.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				Utils.dismissProgressDialog();
				Utils.showSubmitSuccessToast();
				etAdivce.setHint(R.string.thank_share);
				etAdivce.setText("");
				break;
			case 0:
				Utils.dismissProgressDialog();
				ApplicationUtils
						.toastMakeTextLong(R.string.SUBMIT_ERROR);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView()
	{
		setContentView(R.layout.share_advice);
		mNLTopbar.setSubmitListener("提交",this);
		etAdivce = (EditText) findViewById(R.id.et_advice);
	}

	@Override
	public void TbSubmit()
	{
		if (Tools.isEmpty(etAdivce))
		{
			ApplicationUtils.toastMakeText("内容为空请填写内容");
		} else {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.submit_data);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Stays false if submitContent throws, so an exception is reported the same
					// way as a rejected submission.
					Boolean success = false;
					// With the start time taken here, a call that takes 500 ms is followed by a
					// 1500 ms delay before the result message is handled.
					long beginTime = System.currentTimeMillis();
					try
					{
						success = service
								.submitContent(Tools.getText(etAdivce));
					} catch (Exception e)
					{
						Tools.printStackTrace(AdviceActivity.this, e);
					} finally {
						// keep the progress dialog visible for at least two seconds
						handler.sendEmptyMessageDelayed(success ? 1 : 0,
								2000 - (System
								.currentTimeMillis() - beginTime));
					}
				}
			}).start();
		}
	}
}
