/*
 * Lets the user pick phone numbers from the device contacts, then either shares an invitation text
 * to them or returns them to the calling activity. onCreate starts a background thread that reads
 * every phone row and keeps only mobile-format numbers. That thread builds the adapter with the
 * intent's CALCULATION numbers and posts message 100, so the main thread attaches the adapter to
 * the list. The search field filters the adapter on every edit. TbSubmit joins the selected
 * numbers and, depending on the intent's flag extra, opens a confirm dialog (1) or returns them as
 * a result (2).
 */
package com.selritia.jxhd.client.yxt.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.share.ContactInfo;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享联系人
 */
public class ShareContactActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener
{
	private ListView listView;

	private ShareContactAdapter adapter;

	private List<ContactInfo> mContactInfos;

	private EditText sercheContact;

	private Drawable mIconSearchDefault;

	private Drawable mIconSearchClear;

	/**
	 * Comma-separated selected numbers, built by TbSubmit and read by the share thread as the
	 * recipients.
	 */
	public String options = "";

	private ShareDialog dialogFriend;

	/**
	 * Copy of the intent's flag extra, 0 when absent, set by the loading thread after the adapter
	 * exists.
	 */
	private int Flag;

	/**
	 * Accepts exactly 11 digits starting with 13, 15 or 18, so "13812345678" matches while the
	 * same number with spaces, dashes or a +86 prefix does not.
	 */
	private String regExp = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";

	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean flag = false;
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				// X is relative to the view, so on a 300 px wide field any release past x = 252
				// counts as a tap on the icon.
				int curX = (int) event.getX();
				// a tap on the clear icon at the right edge empties the search field
				if (curX > (v.getWidth() - 48)
						&& !TextUtils
								.isEmpty(sercheContact.getText()))
				{
					sercheContact.setText("");
					// The field still receives this touch, but with input type TYPE_NULL for that
					// one event; its own type is restored right after, and returning true consumes
					// the event.
					int cacheInputType = sercheContact.getInputType();
					sercheContact.setInputType(InputType.TYPE_NULL);
					sercheContact.onTouchEvent(event);
					sercheContact.setInputType(cacheInputType);
					return (flag = true);
				}
				break;
			}
			return flag;
		}
	};

	public View.OnClickListener sharefriend = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Utils.showProgressDialog(ShareContactActivity.this, R.string.please_wait,
					R.string.submit_data);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Remains false if sending or the sleep throws, which selects the share_fail
					// text.
					Boolean success = false;
					try
					{
						Tools.sendMsg(options,getString(R.string.share_content,getString(R.string.app_main)));
						Thread.sleep(1500);
						success = true;
					} catch (Exception e)
					{
						Log.e("shareContactActivity", e.getMessage(), e);
					} finally {
						Utils.dismissProgressDialog();
						// Message 2 carries the string resource id of the toast text in arg1.
						Message msg = Message.obtain();
						msg.what = 2;
						if(success)
						{
							msg.arg1 = R.string.share_friend_sucess;
						}
						else
						{
							msg.arg1  = R.string.share_fail;
						}
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	};

	/**
	 * Main-thread receiver for the worker threads: 100 attaches the loaded adapter and closes the
	 * loading dialog, and 2 toasts the share result from arg1, dismisses the share dialog and
	 * finishes the activity.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				Toast.makeText(ShareContactActivity.this.getApplicationContext(), R.string.SUBMIT_ERROR, Toast.LENGTH_LONG)
				.show();
				break;
			case 2:
				Toast.makeText(ShareContactActivity.this.getApplicationContext(), msg.arg1, Toast.LENGTH_LONG).show();
				dialogFriend.dismiss();
				ShareContactActivity.this.finish();
			case 100:
				listView.setAdapter(adapter);
				Utils.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher()
	{
		// Tracks whether the plain icon set is showing, so the drawables are swapped only when the
		// field moves between empty and non-empty rather than on every keystroke.
		private boolean isnull = true;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Whitespace-only text counts as empty for the icons, though the filter below still
			// receives the untrimmed text.
			if ("".equals(sercheContact.getText()
					.toString().trim()))
			{
				if (!isnull)
				{
					sercheContact
							.setCompoundDrawablesWithIntrinsicBounds(
									mIconSearchDefault, null, null,
									null);
					isnull = true;
				}
			} else {
				if (isnull)
				{
					sercheContact
							.setCompoundDrawablesWithIntrinsicBounds(
									mIconSearchDefault, null,
									mIconSearchClear, null);
					isnull = false;
				}
			}
			adapter.getFilter().filter(sercheContact.getText());
		}
	};

	Thread loadContactForLocalThread = new Thread(new Runnable()
	{
		@Override
		public void run()
		{
			Cursor phoneCur = null;
			try
			{
				phoneCur = getContentResolver().query(
						Phone.CONTENT_URI, null, null, null,
						null);
				// The list must exist before the cursor is read, because initContactInfos appends
				// to it.
				mContactInfos = new ArrayList<ContactInfo>();
				// 创建联系人集合
				initContactInfos(phoneCur);
				adapter = new ShareContactAdapter(ShareContactActivity.this,
						mContactInfos);
				// Numbers passed in by the caller under CALCULATION, the same key returnPhoneNum
				// uses for its result.
				adapter.choiceTelephones = getIntent()
						.getStringExtra("CALCULATION");
				options = "";
				handler.sendEmptyMessage(100);
				Flag = getFlag();
			} catch (Exception e)
			{
				Log.e("shareContactActivity", e.getMessage(), e);
				// The fallback builds an empty list and adapter where they are missing, so message
				// 100 still has an adapter to attach and still closes the loading dialog.
				if (mContactInfos == null)
				{
					mContactInfos = new ArrayList<ContactInfo>();
				}
				if (adapter == null)
				{
					adapter = new ShareContactAdapter(ShareContactActivity.this,
							mContactInfos);
					adapter.choiceTelephones = getIntent()
							.getStringExtra("CALCULATION");
				}
				Flag = getFlag();
				handler.sendEmptyMessage(100);
			} finally {
				// Closing in finally releases the cursor on both paths; a failure while closing is
				// ignored.
				if (phoneCur != null)
				{
					try
					{
						phoneCur.close();
					} catch (Exception e2)
					{
					}
				}
			}

		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharecontact);
		mNLTopbar.setSubmitListener("确定",this);
		// 初始化控件
		initWidget();
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		loadContactForLocalThread.start();
		Resources resources = getResources();
		mIconSearchDefault = resources
				.getDrawable(R.drawable.search_bar_icon_normal);
		mIconSearchClear = resources
				.getDrawable(R.drawable.share_contatclear);
	}

	private void initWidget()
	{
		listView = (ListView) findViewById(R.id.share_listview);
		sercheContact = (EditText) findViewById(R.id.et_serchContact);
		sercheContact.addTextChangedListener(textWatcher);
		sercheContact.setOnTouchListener(txtSearch_OnTouch);

	}

	private boolean isPhoneNumber(String phoneNumber)
	{
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.find();
	}

	private int getFlag()
	{
		int flag = 0;
		flag = getIntent().getIntExtra("flag", 0);
		return flag;
	}

	/**
	 * Hands the joined numbers back as RESULT_OK under CALCULATION and closes this screen.
	 */
	private void returnPhoneNum(String phoneNum)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CALCULATION", phoneNum);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void initContactInfos(Cursor phoneCur)
	{
		ContactInfo contactInfo = null;
		if (phoneCur != null)
		{
			// Positions the cursor before the first row, so the first moveToNext lands on row 0
			// whatever position the cursor started at.
			phoneCur.move(-1);
			while (phoneCur.moveToNext())
			{
				contactInfo = new ContactInfo();
				// 得到手机号
				contactInfo.personId = phoneCur.getLong(phoneCur
						.getColumnIndex(Phone.CONTACT_ID));
				contactInfo.number = phoneCur.getString(
								phoneCur.getColumnIndex(Phone.NUMBER));
				// 得到联系人的名称
				contactInfo.name = phoneCur.getString(
								phoneCur.getColumnIndex(Phone.DISPLAY_NAME));
				// Contacts without a display name are listed under their number.
				if (contactInfo.name == null)
				{
					contactInfo.name = contactInfo.number;
				}
				// Rows failing the mobile-number pattern are dropped, so landlines and numbers
				// stored with separators never appear.
				if (this.isPhoneNumber(contactInfo.number))
				{
					mContactInfos.add(contactInfo);
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Empties the shared list and the adapter and drops the adapter reference when the screen
		// is destroyed.
		if (mContactInfos != null)
		{
			mContactInfos.clear();
		}

		if (adapter != null)
		{
			adapter.clear();
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void TbSubmit()
	{
		// The adapter's state holds the selected numbers, joined in set iteration order, so a
		// selection of A and B gives "A,B".
		Set<String> state = adapter.state;
		Iterator<String> iterator = state.iterator();
		options = "";
		while (iterator.hasNext())
		{
			String telephone = iterator.next();
			if(options == "")
			{
				options = telephone;
			}
			else
			{
				options+= "," + telephone;
			}
		}
		
		if (options.length() != 0 && options != null)
		{
			// Flag 1 shares through a confirm dialog that is created once and reused, and its yes
			// button starts the send thread. Flag 2 returns the numbers to the caller, and any
			// other value does nothing.
			if (Flag == 1)
			{
				if (dialogFriend == null)
				{
					dialogFriend = new ShareDialog(ShareContactActivity.this,
							R.style.FullHeightDialog);
				}
				dialogFriend.show();
				((Button) dialogFriend
						.findViewById(R.id.share_button_yes))
						.setOnClickListener(sharefriend);
			} else if (Flag == 2)
			{
				returnPhoneNum(options);
			}
		} else {
			// Shown when no number is selected, so neither the dialog nor the result path runs.
			Toast.makeText(getApplicationContext(), "请至少选择一个你要分享的号码", Toast.LENGTH_SHORT).show();
		}
	}
}
