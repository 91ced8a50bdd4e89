/*
 * A form for a new topic with a title, content and images; the type comes from the intent, default
 * 1. Submitting validates the two text fields, then calls the service on a worker thread. On
 * success it sets RESULT_OK and finishes, which makes CircleActivity refresh its list. Title,
 * content and images are saved and restored across recreation, and leaving with anything entered
 * asks for confirmation.
 */
package com.selritia.jxhd.client.yxt.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt.util.ui.NLMutilImageView;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class TopicAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener,
		NLTopbar.OnFinishConfiremListener, BaseActivity.SaveInstance
{	/**
	 * 保存Web数据业务
	 */
	private CircleService service = new CircleService();

	private int type;
	private NLEditText etTitle;
	private NLEditText etContent;
	private NLMutilImageView mNLMutilImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, this);
		initView();
		initWidget();
	}
		
	private void initView()
	{
		type = getIntent().getIntExtra("type", 1);
		setContentView(R.layout.circle_topic_add);
		mNLTopbar.setSubmitListener("提交", this);
	}

	private void initWidget()
	{
		etTitle = (NLEditText) findViewById(R.id.etTitle);
		etContent = (NLEditText) findViewById(R.id.etContent);
		mNLMutilImageView = (NLMutilImageView) findViewById(R.id.miv);
		// 关联标题和内容输入框
		mNLMutilImageView.setClearText(etTitle, etContent);
	}
	
	private boolean checkValid()
	{
		// Submission goes ahead only when Tools.isEmptyShowHint reports false for the title and
		// content fields.
		return !Tools.isEmptyShowHint(etTitle, etContent);
	}
	
	private boolean submit()
	{
		// The boolean from addTopic decides both the toast and the return value.
		boolean result = service.addTopic();
		if (result)
		{
			Utils.showSubmitSuccessToast();
		}
		else
		{
			ApplicationUtils.toastMakeTextLong(R.string.yxt_bad);
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture-picker results are forwarded to the image view, which keeps the chosen images.
        mNLMutilImageView.handleActivityForResult(requestCode, resultCode, data);
    }

	@Override
	public void TbSubmit()
	{
		if (checkValid())
		{
			Utils.showSubmitProgressDialog(this);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// On false the activity stays open so the user can retry; exceptions are
						// only logged, and finally always dismisses the progress dialog.
						if (submit())
						{
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
					catch (Exception e)
					{
						Tools.printStackTrace(TopicAddActivity.this, e);
					}
					finally
					{
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}
	
	@Override
	public void saveInstanceState(Bundle savedInstanceState)
	{
		mNLMutilImageView.saveInstance(savedInstanceState);
		// Keys "title" and "content" must match those read in restoreInstanceState.
		savedInstanceState.putString("title", etTitle.getText());
		savedInstanceState.putString("content", etContent.getText());
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState)
	{
		mNLMutilImageView.restoreInstance(savedInstanceState);
		etTitle.setText(savedInstanceState.getString("title"));
		etContent.setText(savedInstanceState.getString("content"));
	}

	@Override
	public boolean isFinishConfirem()
	{
		try
		{
			// Returns true if either text field or the image set is non-empty; an exception gives
			// false, so the screen closes without a prompt.
			return !Tools.isAllEmpty(etTitle.getEditText(), etContent.getEditText()) || !mNLMutilImageView.isEmpty();
		}
		catch (Exception e)
		{
			Tools.printStackTrace(this, e);
			return false;
		}
	}
}
