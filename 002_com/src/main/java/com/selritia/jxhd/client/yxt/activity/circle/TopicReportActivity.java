/*
 * Runs a report form. Tapping the topbar submit button checks that the text field is not empty,
 * then shows a progress dialog and calls CircleService.addReport on a worker thread. On success
 * the screen sets RESULT_OK and closes; on failure it stays open. The save and restore callbacks
 * keep the typed text across re-creation, and the finish-confirm check reports whether any text
 * has been entered.
 */
package com.selritia.jxhd.client.yxt.activity.circle;

import android.os.Bundle;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 话题/问题详情界面，举报
 * 
 */
public class TopicReportActivity extends BaseActivity implements NLTopbar.OnSubmitListener,
        NLTopbar.OnFinishConfiremListener, BaseActivity.SaveInstance {

    private EditText etContent;

    private CircleService service = new CircleService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes this activity as the SaveInstance implementation, alongside the saved state.
        super.onCreate(savedInstanceState, this);
        initView();
        initWidget();
    }

    private void initView() {
        setContentView(R.layout.circle_topic_report);
        // Routes taps on the topbar button labelled 提交 to TbSubmit.
        mNLTopbar.setSubmitListener("提交", this);
    }

    private void initWidget() {
        etContent = (EditText) findViewById(R.id.et_content);
    }

    private boolean checkValid() {
        // Submission may go ahead only when the field is not empty.
        return !Tools.isEmptyShowHint(etContent);
    }

    private boolean submit() {
        // Shows a success toast or the failure string, and returns the same boolean, which decides
        // whether the screen closes.
        boolean bySend = service.addReport();

        if (bySend) {
            Utils.showSubmitSuccessToast();
        } else {
            ApplicationUtils.toastMakeTextLong(R.string.yxt_bad);
        }

        return bySend;
    }

    @Override
    public void TbSubmit() {
        if (checkValid()) {
            Utils.showSubmitProgressDialog(this);

            // The service call runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (submit()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (Exception e) {
                        // An exception from the call is logged and the screen stays open.
                        Tools.printStackTrace(TopicReportActivity.this, e);
                    } finally {
                        // The dialog is dismissed on success, failure and exception alike.
                        Utils.dismissProgressDialog();
                    }
                }
            }).start();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // The key "content" must match the one read in restoreInstanceState.
        outState.putString("content", etContent.getText().toString());
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        etContent.setText(savedInstanceState.getString("content"));
    }

    @Override
    public boolean isFinishConfirem() {
        // Starts false, so if the check throws, the method still reports that no confirmation is
        // needed.
        boolean b = false;

        try {
            if (!Tools.isAllEmpty(etContent)) {
                b = true;
            }
        } catch (Exception ex) {
            Tools.printStackTrace(this, ex);
        }

        return b;
    }
}
