/*
 * Comment input bar that switches between a text field and a second panel in a ViewSwitcher, and
 * swaps the add-image and confirm buttons depending on whether text is present. The constructor
 * inflates the layout, looks up the widgets, wires the record and keyboard buttons and the text
 * watcher, then applies an optional hint from XML attributes. The record and keyboard buttons both
 * go through switcherView, which also hides or shows the soft keyboard.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NLCommentEditView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private LayoutInflater inflater;

    // ************************UI控件定义
    private Button btnRecord;// 录音按钮
    private Button btnAddImage;// 添加图片按钮
    private Button btnSure;// 确定按钮
    private Button btnKeyboard;// 调用键盘按钮
    private EditText etContent;// 输入框
    private ViewSwitcher mViewSwitcher;// 切换视图

    public NLCommentEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an Activity, or this cast throws; the activity is used for the
        // soft-input calls and for error logging.
        activity = (Activity) context;

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.nl_comment_editview, this, true);

        // The widgets must be looked up before their events are wired and before the hint is
        // applied, or those steps would hit null fields.
        initWidget();
        initWidgetEvent();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.selritia);
        // Attribute 3 of the selritia styleable becomes the hint; an empty value keeps the
        // layout's hint. The TypedArray is recycled after the read.
        CharSequence mCharSequence = a.getText(3);
        if (TextUtils.isEmpty(mCharSequence) == false) {
            etContent.setHint(a.getText(3));
        }
        a.recycle();
    }

    private void initWidget() {
        btnRecord = (Button) findViewById(R.id.btn_record);
        btnAddImage = (Button) findViewById(R.id.btn_add_picture);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnKeyboard = (Button) findViewById(R.id.btn_keyboard);
        etContent = (EditText) findViewById(R.id.et_content);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
    }

    private void initWidgetEvent() {
        btnRecord.setOnClickListener(this);
        btnKeyboard.setOnClickListener(this);

        setSwitchAddPictureListener();
    }

    /**
     * 切换添加图片按钮和确定按钮
     */
    private void setSwitchAddPictureListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (Tools.isEmpty(etContent) == true) {
                        Tools.setVisible(btnAddImage);
                        Tools.setGone(btnSure);
                    } else {
                        Tools.setVisible(btnSure);
                        Tools.setGone(btnAddImage);
                    }
                } catch (Exception e) {
                    Tools.printStackTrace(activity, e);
                }
            }
        });
    }

    /**
     * 切换视图
     * 
     * @param index
     *            0键盘，1语音，
     */
    public void switcherView(int index) {
        // Asking for the child already shown returns early, so repeated taps do not cycle the
        // switcher or toggle the keyboard again.
        int currentChildIndex = mViewSwitcher.getDisplayedChild();
        if (currentChildIndex == index) {
            return;
        }

        // Only 0 and 1 are acted on; any other index leaves the view unchanged. The moves use
        // showPrevious and showNext, which rely on the switcher holding two children.
        if (index <= 1) {
            if (index == 0) {
                mViewSwitcher.showPrevious();
                Tools.showSoftInput(activity, etContent);
            } else if (index == 1) {
                // The keyboard is hidden before switching to the voice panel, and shown after
                // switching back to the text field.
                Tools.hideSoftInput(activity, etContent);
                mViewSwitcher.showNext();
            }
        }
    }

    public void setContentMaxLines(int maxlines) {
        etContent.setMaxLines(maxlines);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_record) {
            switcherView(1);
        } else if (v.getId() == R.id.btn_keyboard) {
            switcherView(0);
        }
    }
}
