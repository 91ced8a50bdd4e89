/*
 * A form field that combines a title label, a text box, a clear icon and an end icon, all inflated
 * from one layout, with the title and input hints read from XML attributes. The title is hidden
 * while the box has focus or is empty, and it shows once the box holds text. The clear icon
 * follows whether there is text. Touches give the whole row a pressed background. Setting a click
 * listener makes the row act like a button, and its box no longer takes focus by touch.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NLEditText extends LinearLayout
{
	private EditText etContent;
	private TextView vtTitle;
	private ImageView ivClear;
	private ImageView ivEnd;
	/**
	 * When false, typing never toggles the clear icon.
	 */
	public boolean isShowClear=true;
	private LinearLayout mLinearLayout;

	public NLEditText(Context context)
	{
		this(context, null);
	}

	public NLEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setClickable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.nl_edittext,
				this, true);
		vtTitle = (TextView) view.findViewById(R.id.tv_title);
		etContent = (EditText) view.findViewById(R.id.et_content);
		ivClear = (ImageView) view.findViewById(R.id.iv_clear);
		ivEnd = (ImageView) view.findViewById(R.id.iv_end);
		mLinearLayout=(LinearLayout) view.findViewById(R.id.ll_content);
		// Reads the custom title attribute and the standard android:hint; recycle frees the
		// TypedArray, so it must come after both reads.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.NLEditText);
		vtTitle.setHint(array.getText(R.styleable.NLEditText_title));
		etContent.setHint(array.getText(R.styleable.NLEditText_android_hint));
		array.recycle();
		initClearToEditText();
	}

	public void setTitle(CharSequence text)
	{
		vtTitle.setText(text);
	}

	/**
	 * Non-empty text shows the title and clears any error on the box; empty text hides the title.
	 */
	public void setContent(CharSequence text)
	{
		etContent.setText(text);

		if (!Tools.isEmpty(etContent))
		{
			vtTitle.setVisibility(View.VISIBLE);
			Tools.clearEidtTextError(etContent);
		}
		else
		{
			vtTitle.setVisibility(View.GONE);
		}
	}
	public void setText(String text)
	{
		setContent(text);
	}

	public String getText()
	{
		return getContent();
	}

	/** 输入框下方的分隔线 */
	public void setDividerVisible(int visibility)
	{
		findViewById(R.id.divider).setVisibility(visibility);
	}

	public String getContent(){
		// Returns the trimmed text, so an entry of only spaces comes back empty.
		return etContent.getText().toString().trim();
	}
	public EditText getEditText(){
		return this.etContent;
	}
	public void setEditTextEnabled(boolean isEnable)
	{
		this.etContent.setEnabled(isEnable);
	}

	public void initClearToEditText()
	{
		etContent.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// The icon is updated only while clearing is on and the box is editable, so a
					// disabled field never shows it.
					if (isShowClear&&etContent.isEnabled())
					{
						if (!Tools.isEmpty(etContent))
						{
							Tools.setVisible(ivClear);
							etContent.setError(null);
						}
						else
						{
							Tools.setGone(ivClear);
						}
					}

				}
				catch (Exception e)
				{
					Log.e("NLEditText", e.getMessage(), e);
				}
			}
		});
		
		etContent.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Gaining focus also clicks the inner container, which fires any listener set
				// through setOnClickListener.
				if(hasFocus){
					mLinearLayout.performClick();
					vtTitle.setVisibility(View.GONE);
				}else{
					if(!Tools.isEmpty(etContent)){
						vtTitle.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		ivClear.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Going through setContent also hides the title, and the resulting text change
				// hides the clear icon.
				setContent("");
			}
		});
	}

	/**
	 * Sends the listener to the inner container, the end icon and the text box instead of to this
	 * view. Turning off focus in touch mode makes a tap on the box a click rather than the start
	 * of typing.
	 */
	@Override
	public void setOnClickListener(OnClickListener l)
	{

		 mLinearLayout.setOnClickListener(l);
		ivEnd.setOnClickListener(l);
		ivEnd.setClickable(true);
		etContent.setOnClickListener(l);
		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)

	{
		
		// Runs before the children see the event and always passes it on, so neither the pressed
		// look nor the focus request consumes the touch.
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.lv_perssed);
			
			if(etContent.isEnabled()){
				etContent.requestFocus();
			}
			break;

		case MotionEvent.ACTION_UP:
			setBackgroundResource(R.drawable.transparent);
			break;
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(R.drawable.transparent);
			break;

		}

		return super.dispatchTouchEvent(ev);
	}

}
