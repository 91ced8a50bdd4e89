/*
 * A dialog for composing a signature line. The Runnable given to Tools.getDialog calls showResutl,
 * which reads the checkboxes and the radio button and writes the assembled string into the
 * NLEditText passed to the constructor. initDialog must run before initWidget, because every
 * widget lookup goes through mDialog. The underwriter label shows the current user's name in
 * brackets.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 签名面板
 * 
 */
public class NLSignDialog
{

	/**
	 * 内部弹出面板
	 */
	private Dialog mDialog;
	/**
	 * 当前Activity对象
	 */
	private Activity activity;
	/**
	 * 结果文本EditText
	 */
	private NLEditText et;
	/*** 以下为面板中的控件 */
	private TextView tv_underwriter;
	private CheckBox cb_school;
	private CheckBox cb_date;
	private CheckBox cb_telephone;
	private RadioButton rb_before;

	/**
	 * 
	 * @param activiyt
	 */
	public NLSignDialog(Activity activiyt, NLEditText et)
	{
		activity = activiyt;
		this.et = et;
		initDialog();
		initWidget();
	}

	/**
	 * 初始化Dialog
	 */
	public void initDialog()
	{
		mDialog = Tools.getDialog(activity, R.layout.pop_sign, new Runnable()
		{

			@Override
			public void run()
			{
				showResutl();
			}
		}, null);
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_content).getLayoutParams();
		// The content width is the screen width minus four times dip2px(10.0F). For example, with
		// 720 px and dip2px giving 20, the width is 640.
		mParams.width = MyApp.getInstance().getScreenWidth() - Tools.dip2px(10.0F)
				* 4;
	}

	private void initWidget()
	{
		tv_underwriter = (TextView) findViewById(R.id.et_underwriter);
		cb_school = (CheckBox) findViewById(R.id.checkBox_school);
		cb_date = (CheckBox) findViewById(R.id.checkBox_date);
		cb_telephone = (CheckBox) findViewById(R.id.checkBox_telephone);
		rb_before = (RadioButton) findViewById(R.id.radio_before);
		// This needs UserInfoService.currentUserInfo to be set before the dialog is built.
		tv_underwriter.setText("[" + UserInfoService.currentUserInfo.getUsername()
				+ "]");
	}

	/**
	 * 根据ID寻找当前View
	 * 
	 * @param id
	 * @return
	 */
	public View findViewById(int id)
	{
		return mDialog.findViewById(id);
	}

	/**
	 * 显示结果
	 */
	private void showResutl()
	{
		StringBuffer str = new StringBuffer();
		try
		{
			UserInfo userInfo = UserInfoService.currentUserInfo;
			if (cb_school.isChecked())
			{
				// With rb_before checked the school goes first, as "[School][name]"; otherwise the
				// order is "[name][School]".
				if (rb_before.isChecked())
				{
					str.append("[")
							.append(UserInfoService.CurrentClass
									.getSchoolName()).append(
									"]");
					str.append(tv_underwriter.getText());
				}
				else
				{
					str.append(tv_underwriter.getText());
					str.append("[")
							.append(UserInfoService.CurrentClass
									.getSchoolName()).append(
									"]");
				}
			}
			else
			{
				str.append(tv_underwriter.getText());
			}
			if (cb_date.isChecked())
			{
				// The date and telephone parts are each appended with a leading space, giving for
				// example "[name] [yyyy-MM-dd] [phone]".
				str.append(" [")
						.append(Tools.formatDate(Tools.getLocalDateTime(),
								"yyyy-MM-dd")).append("]");

			}
			if (cb_telephone.isChecked())
			{
				str.append(" [").append(userInfo.telephones).append("]");
			}

		}
		catch (Exception e)
		{
			// Any exception is logged, and whatever was built up to that point is still written
			// out below.
			Tools.printStackTrace(activity, e);
		}
		et.setContent(str.toString());
	}

	/**
	 * 显示面板
	 * 
	 */
	public void show()
	{
		// A null dialog is simply not shown.
		if (mDialog != null)
		{
			mDialog.show();
		}
	}
}
