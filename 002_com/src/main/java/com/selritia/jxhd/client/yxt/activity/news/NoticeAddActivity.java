/*
 * Form for publishing a notice. The incoming "type" extra (0 school, 1 class, 11 epidemic) becomes
 * position 0 to 2. That position picks the label, the permission rule, the service category and
 * id, and the result code. TbSubmit validates and shows a progress dialog on the UI thread, then
 * calls submit on a worker thread, which calls NoticeService.add. Outcomes come back to the main
 * thread as updateHandler messages, and message 3 sets the result position plus 11 and closes the
 * screen.
 */
package com.selritia.jxhd.client.yxt.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NoticeAddActivity extends BaseActivity implements TopBar.SubmitListener {
    private NoticeService service = new NoticeService();
    private EditText new_title, news_et_type, news_et_content;
    private int type, position;
    /**
     * Created in a field initializer on the UI thread, so handleMessage runs there even when the
     * worker thread sends.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by submit on success; it only toasts, and message 3 follows to close the
                // dialog and the screen.
                case 0: // 成功
                    Utils.showToast(NoticeAddActivity.this, R.string.yxt_sucess);
                    break;
                case 1: // 严重错误
                    Utils.dismissProgressDialog();
                    Utils.showToast(NoticeAddActivity.this, R.string.yxt_bad);
                    break;
                case 2: // 根据情况提示错误
                    Utils.dismissProgressDialog();
                    Utils.showToast(NoticeAddActivity.this, msg.arg1);
                    break;
                case 3: // 成功
                    Utils.dismissProgressDialog();
                    // For example, position 1 gives 12, which NoticeActivity treats as a new class
                    // notice.
                    setResult(position + 11);
                    finish();
                    break;
                case 4: // 根据情况提示错误
                    Utils.showToast(NoticeAddActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initWidget();
        initData();
    }

    private void initView() {
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.notice_add);
        TopBar topbar = new TopBar(this, "发布通知");
        topbar.setSubmitListener("提交", this);
        if(type == 11)
        	topbar.bindData("疫情通知");
        else
            topbar.bindData("通知公告");
        // Only type 11 is remapped, to position 2; types 0 and 1 are used as given.
        position = type;
        if(position == 11)
        	position = 2;
    }

    private void initWidget() {
        new_title = (EditText) findViewById(R.id.new_title);
        news_et_type = (EditText) findViewById(R.id.news_et_type);
        news_et_content = (EditText) findViewById(R.id.news_et_content);
    }

    private void initData() {
        String[] items = { "学校公告", "班级公告", "疫情公告" };
        // A type outside 0 to 2 leaves the type field as the layout set it.
        if (position >= 0 && position < 3) {
            news_et_type.setText(items[position]);
        }
    }

    /*
     * 验证用户输入是否正确
     */
    private boolean checkValid() {
        // 检测是否具有权限
        if (!isHavePowerToAdd()) {
            // Permission is checked before the title and content checks, so a user without rights
            // sees only this message.
            MyApp.toastMakeTextLong("您没有权限发布公告!");
            return false;
        }

        // 标题是否为空
        if (Tools.isEmpty(new_title, getString(R.string.please_input_title))) {
            return false;
        }

        // 内容是否为空
        if (Tools.isEmpty(news_et_content,
                getString(R.string.please_input_content))) {
            return false;
        }
        return true;
    }

    /**
     * UserInfoService.currentUserInfo must be non-null here. School and epidemic notices need
     * powerSchoolNotice; class notices need the user to be class master.
     */
    private boolean isHavePowerToAdd() {
    	// A user whose type is not 40 is always refused.
    	if(UserInfoService.currentUserInfo.getUserType() == 40){
        	UserInfo userInfo = UserInfoService.currentUserInfo;
            if (((position == 0 || position == 2) && userInfo.powerSchoolNotice)
                    || (position == 1 && UserInfoService.CurrentClass.isClassMaster()))
                return true;
        }
        return false;
    }

    private boolean submit() {
        // 班级或学校ID
        long numberid = 0;
        // This local shadows the type field and holds the service category derived from position.
        int type = 0;

        // 班级通知
        if (position == 1) {
            // A class notice uses category 2 with the current class id.
            type = 2;
            numberid = UserInfoService.CurrentClassId;
        } // 校级通知和疫情通知
        else {
            // An epidemic notice (position 2) uses category 11 and a school notice uses category
            // 1, both with the current school id.
            if (position == 2) {
                type = 11;
            } else
                type = 1;
            numberid = UserInfoService.CurrentSchoolId;
        }

        boolean flag = service.add(
                0L, type, numberid, new_title.getText()
                        .toString(), news_et_content.getText()
                        .toString(), null, ((CheckBox) findViewById(R.id.news_cb_sms))
                        .isChecked(), null);
        // On success this sends message 0 and returns true, and the caller then sends 3. On
        // failure it sends 1, which closes the dialog, and returns false.
        if (flag)
            updateHandler.sendEmptyMessage(0);
        else {
            updateHandler.sendEmptyMessage(1);
            return false;
        }
        return true;
    }

    @Override
    public void TbSubmit() {
        if (!checkValid())
            return;
        Utils.showProgressDialog(this, R.string.please_wait,
                R.string.submit_data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // On the false path message 1 has already been queued, so the worker just
                    // stops here.
                    if (!submit()) {
                        Utils.dismissProgressDialog();
                        return;
                    } else {

                        updateHandler.sendEmptyMessage(3);
                    }
                } catch (Exception x) {
                    // Any exception sends 1, which dismisses the dialog and shows a failure toast.
                    updateHandler.sendEmptyMessage(1);
                    return;
                }
            }
        }).start();

    }
}
