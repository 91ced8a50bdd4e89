/*
 * Search form for homework lists: it reads whether it was opened from homework progress, builds
 * the fields (hiding the type, state and date rows in that case), and lazily creates a choice
 * dialog per filter field on first tap. Pressing the top-bar search button checks the date range,
 * packs every filter into a Bundle and opens the teacher progress list, the teacher homework list
 * or the parent view, depending on role and origin.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WorkSearchActivity extends BaseActivity implements View.OnClickListener, NLTopbar.OnSubmitListener {

    // 标记是不是从作业进度打开
    private boolean isFromProgress = false;
    private EditText et_work_name, timeFrom, timeTo;
    private NLChoiceDialog subjectDialog, typeDialog, stateDialog;
    private EditText subject, type, state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initWidget();
        initWidgetEvent();
    }

    /**
     * 加载布局
     */
    private void initView() {
        setContentView(R.layout.work_search);
        mNLTopbar.setSubmitListener("搜索", WorkSearchActivity.this);

        // Note the extra key is spelled "formProgress". It must be read here, before initWidget,
        // because initWidget uses it to hide rows.
        isFromProgress = getIntent().getBooleanExtra("formProgress", false);
    }

    /**
     * 初始化控件组件
     */
    private void initWidget() {
        et_work_name = (EditText) findViewById(R.id.et_work_name);
        timeFrom = (EditText) findViewById(R.id.et_work_timeFrom);
        timeTo = (EditText) findViewById(R.id.et_work_timeTo);
        subject = (EditText) findViewById(R.id.et_subject);
        type = (EditText) findViewById(R.id.et_type);
        state = (EditText) findViewById(R.id.et_state);
        subject.setText("不限");
        type.setText("不限");
        state.setText("不限");

        // 如果是作业进度，隐藏筛选条件
        if (isFromProgress) {
            findViewById(R.id.ll_type).setVisibility(View.GONE);
            findViewById(R.id.ll_state).setVisibility(View.GONE);
            findViewById(R.id.ll_time_begin_end).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件事件
     */
    private void initWidgetEvent() {
        // 设置默认时间
        Utils.initSearchDate(this, timeFrom, timeTo);
        subject.setOnClickListener(this);
        type.setOnClickListener(this);
        state.setOnClickListener(this);
    }

    /**
     * The dialogs stay null until the user taps the matching field, so each getValue call below
     * gets its second argument as the fallback for a filter never opened.
     */
    public void TbSubmit() {
        String work_name = et_work_name.getText().toString();
        // Day boundaries are appended so the range covers the whole of both chosen days.
        String begin = timeFrom.getText().toString() + " 00:00:00";
        String end = timeTo.getText().toString() + " 23:59:59";
        int temp = DatePickerUtils.compareStrDate(begin, end);
        // Only a negative comparison result goes on to search; zero or positive shows the toast
        // and stops.
        if (temp == 0 || temp > 0) {
            Utils.showToast(WorkSearchActivity.this, "结束时间不能比开始时间早");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("subjectId", NLChoiceDialog.getValue(subjectDialog, "0"));
            bundle.putString("type", NLChoiceDialog.getValue(typeDialog, "0"));
            bundle.putString("tskName", work_name);
            bundle.putString("timeFrom", begin);
            bundle.putString("timeTo", end);
            // State falls back to "-1", matching the value of the "不限" item in the state dialog.
            bundle.putString("state", NLChoiceDialog.getValue(stateDialog, "-1"));

            // Teachers opened from progress go to the progress list, other teachers to the
            // homework list, and everyone else to the parent view.
            if (UserInfoService.isTeacher()) {
                if (isFromProgress) {
                    Utils.startActivity(WorkSearchActivity.this, WorkProgressTeacherActivity.class, bundle);
                } else {
                    Utils.startActivity(WorkSearchActivity.this, WorkActivity.class, bundle);
                }

            } else {
                Utils.startActivity(WorkSearchActivity.this, WorkViewParentActivity.class, bundle);
            }

        }

    }

    /**
     * Each dialog is built on its first tap and then reused, so the earlier selection is kept when
     * the user reopens it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_state) {
            if (stateDialog == null) {
                stateDialog = new NLChoiceDialog(this, state, 10);
                // Post-increment starts at -1, so the six items get the values -1, 0, 1, 2, 3, 4.
                int i = -1;
                stateDialog.addItem("不限", i++).addItem("创建", i++).addItem("进行中", i++).addItem("结束", i++).addItem("检查打分", i++).addItem("取消", i++);
            }
            stateDialog.show();
        } else if (v.getId() == R.id.et_type) {
            if (typeDialog == null) {
                typeDialog = new NLChoiceDialog(this, type, 10);
                // Starting at 0 gives the values 0, 1, 2 for the three type items.
                int i = 0;
                typeDialog.addItem("不限", i++).addItem("普通作业", i++).addItem("家长协助", i++);
            }
            typeDialog.show();
        } else if (v.getId() == R.id.et_subject) {
            if (subjectDialog == null) {
                subjectDialog = new NLChoiceDialog(this, subject, 0);
                // Only the unrestricted subject entry is added here, with the value "0".
                subjectDialog.addItem(0, "不限", "0");
            }
            subjectDialog.show();
        }
    }
}
