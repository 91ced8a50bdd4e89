/*
 * This screen composes a comment on, or a repost of, a weibo post, and a checkbox can also perform
 * the other action. Intent extras in onCreate choose the mode and target ids. initViews wires the
 * toolbar, a 140-character counter and an emotion grid that inserts phrase text covered by image
 * spans, and initData sets the title and, for a repost, preloads the quoted content. Sending runs
 * UpdateThread off the UI thread, which calls WeiboService1_8 and packs both outcomes into bit
 * flags for handler, which shows a toast and finishes when the primary action succeeded. A shared
 * Timer delays showing the soft keyboard and is cancelled in onDestroy.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 	评论/转发页面
 */
public class CommentOrRepostActivity extends BaseActivity implements View.OnClickListener
{


	/**
	 * These are the values of the commentOrRepost extra; any other value sets no title and sends
	 * nothing.
	 */
	public static final int ACTION_COMMENT = 0;
	public static final int ACTION_REPOST = 1;
	/**
	 *	评论失败，转发失败 
	 */
	public static final int COMMENT_FAILE_REPOST_FAILE = 0;
	/**
	 *	评论失败，转发成功 
	 */
	public static final int COMMENT_FAILE_REPOST_SUCCESS = 1;
	/**
	 *	评论成功，转发失败 
	 */
	public static final int COMMENT_SUCCESS_REPOST_FAILE = 16;
	/**
	 *	评论成功，转发成功 
	 */
	public static final int COMMENT_SUCCESS_REPOST_SUCCESS = 17;
	
	
	private MyApp app = MyApp.getInstance();
	
	private BaseActivity activity = this;

	/**
	 * 0代表评论，1代表转发
	 */
	private int commentOrRepost;


	/**
	 * 需要被评论或转发的微博Id
	 */
	private long weiboId;
	/**
	 * 引用原微博
	 */
	private long quoteWeiboId;
	/**
	 *是否是微圈签名+微博。不是则为0
	 */
	private long weiGroupClassId;
	/**
	 * 将要被回复的评论Id
	 */
	private long beCommentedCommentId;
	
	/**
	 * Field initializers run in textual order, so activity is already set to this when the service
	 * is constructed.
	 */
	private WeiboService1_8 service = new WeiboService1_8(activity);

	private TextView tvTitle ;
	private EditText etContent;
	private TextView tvRemainWordNum;
	private CheckBox cbRepostOrComment;
	/**
	 * The timer runs the delayed keyboard tasks from initData and insertTopic on its own thread.
	 */
	Timer timer = new Timer();

	private NLGrid gvFace;
	private int action_;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_repost_comment);
		new TopBar4Weibo(activity).bindData("家校微博");
		Bundle bundle = this.getIntent().getExtras();
		// This requires the intent to carry extras; the long ids default to 0 when absent.
		this.commentOrRepost = bundle.getInt("commentOrRepost");
		this.action_ =  bundle.getInt("action");
		this.weiboId = bundle.getLong("weiboId", 0);
		this.quoteWeiboId = bundle.getLong("quoteWeiboId", 0);
		this.weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
		this.beCommentedCommentId = bundle.getLong("beCommentedCommentId", 0);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling the timer stops pending keyboard tasks from touching the view after destroy.
		timer.cancel();
		super.onDestroy();
	}

	public void initViews()
	{
		tvTitle = (TextView) findViewById(R.id.tvMiddle);
		
		// 初始化工具栏
		this.findViewById(R.id.ivBack).setOnClickListener(this);
		Button btSend = (Button) this.findViewById(R.id.btRight);
		btSend.setOnClickListener(this);
		btSend.setText(R.string.weibo_send);

		
		
		etContent = (EditText) findViewById(R.id.etContent);	
		etContent.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The count is 140 minus the character count, including full emotion phrases, and
				// can go negative: 150 characters shows -10.
				tvRemainWordNum.setText(Integer.toString(140 - etContent.getText().toString().length()));
			}
		});
		this.findViewById(R.id.ivDeleteWords).setOnClickListener(this);

		// tvRemainWordNum is assigned after the watcher is added, which works because the watcher
		// fires only on later edits, such as the setText in initData.
		tvRemainWordNum = (TextView) findViewById(R.id.tvRemainWordNum);

		cbRepostOrComment = (CheckBox)findViewById(R.id.cbRepostOrComment);
		
		this.findViewById(R.id.weibo_title_bt_PIC).setVisibility(View.GONE);
		this.findViewById(R.id.weibo_title_bt_AT).setOnClickListener(this);
		this.findViewById(R.id.weibo_title_bt_FAC).setOnClickListener(this);
		this.findViewById(R.id.weibo_title_bt_TOP).setOnClickListener(this);
		

		gvFace = (NLGrid) findViewById(R.id.gvFace);
		final List<EmotionUtils.Emotion> emotions = EmotionUtils.createListOfEmotion(app);
		gvFace.setAdapter(EmotionUtils.Emotion.createEmotionAdapter(this, emotions));
		gvFace.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int insertPos = etContent.getSelectionStart();
				
				EmotionUtils.Emotion emotion = emotions.get(position);
				String phrase = emotion.getPhrase();
				etContent.getText().insert(insertPos, phrase);
				
				Drawable drawable = app.getResources().getDrawable(emotion.getResId());
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
				// The span covers exactly the inserted phrase: a 4-character phrase at position 5
				// spans 5 to 9. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
				// image.
				etContent.getText().setSpan(span, insertPos, phrase.length() + insertPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				gvFace.setVisibility(View.GONE);
			}
		});
		
		// Hiding the row for action_ 2 or 3, or for a nonzero group class id, removes the user's
		// way to toggle the secondary action.
		if(this.action_ == 2 || this.action_ == 3 || this.weiGroupClassId != 0)
		{
			//从显示原微博进入
			findViewById(R.id.rlRepostOrComment).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{
		if(commentOrRepost == ACTION_COMMENT)
		{
			tvTitle.setText(getString(R.string.comment) + getString(R.string.weibo));
			cbRepostOrComment.setText(R.string.comment_add_forward);
		}
		else if(commentOrRepost == ACTION_REPOST)
		{
			tvTitle.setText(getString(R.string.repost) +getString(R.string.weibo));
			cbRepostOrComment.setText(R.string.repost_add_comment);
			
			String text = this.getIntent().getExtras().getString("content");
			// Empty content returns early, which skips the focus and keyboard steps below.
			if(text == null || text.length() <= 0)
				return;
			//把内词前后增加修饰性标签，以显示表情
			text = "<a>"+ text +"</a>";
			// This turns emotion phrases in the quoted text into image spans, the same form the
			// grid inserts.
			etContent.setText(EmotionUtils.convertWeiboStringToSpanned(activity,text));
			Log.d("jxhd_client", "updated text = " + etContent.getText().toString());
			etContent.requestFocus();
			//将光标移到最前端
			etContent.setSelection(0);
			// The 300 ms delay runs on the timer thread. Flag 2 is SHOW_FORCED, and
			// toggleSoftInput(2, 1) pairs SHOW_FORCED with HIDE_IMPLICIT_ONLY.
			this.timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					//获取InputMethodManager
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					//显示软键盘
					imm.showSoftInput(etContent, 2);
					imm.toggleSoftInput(2, 1);
				}
			}, 300);

		}

	}
	
	/**
	 * The handler is created on the UI thread at field init, so toasts and finish run there. Only
	 * the primary action's bit decides the branch: in comment mode, result 1 (only the repost
	 * succeeded) shows the failure toast and keeps the screen open.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int result = msg.what;
			if(commentOrRepost == ACTION_COMMENT)
			{
				switch(result)	
				{
				case COMMENT_FAILE_REPOST_FAILE:
				case COMMENT_FAILE_REPOST_SUCCESS:
					//评论失败
					Utils.showToast(activity, R.string.comment_weibo_faile_please_try_again);
					break;
				case COMMENT_SUCCESS_REPOST_FAILE:
				case COMMENT_SUCCESS_REPOST_SUCCESS:
					//评论成功
					Utils.showToast(activity, R.string.comment_weibo_success);
					finish();
					break;
				}
			}
			else if(commentOrRepost == ACTION_REPOST)
			{
				// In repost mode the logic is mirrored, so result 16 (only the comment succeeded)
				// counts as failure.
				switch(result)	
				{
				case COMMENT_FAILE_REPOST_FAILE:
				case COMMENT_SUCCESS_REPOST_FAILE:
					//转发失败
					Utils.showToast(activity, R.string.forward_weibo_fail_please_try_again);
					break;
				case COMMENT_FAILE_REPOST_SUCCESS:
				case COMMENT_SUCCESS_REPOST_SUCCESS:
					//转发成功
					Utils.showToast(activity, R.string.forward_weibo_success);
					finish();
					break;
				}
			}
		}		
	};
	
	/**
	 * 发布一条微博
	 */
	public void updateWeibo()
	{
		// canUpate blocks only empty comments; an empty repost still starts the thread.
		if(canUpate())
			new UpdateThread().start();
	}

	class UpdateThread extends Thread
	{
		@Override
		public void run()
		{
			String content =  etContent.getText().toString();
			if(content==null || content.length()==0)
			{
				// An empty repost falls back to a default repost text. An empty comment returns
				// without posting any message, so no toast appears on that path.
				if (commentOrRepost == ACTION_REPOST)
					content = getString(R.string.repost_weibo);
				else
					return;
			}
			int result = 0;
			boolean isCommentSuccess = false;
			boolean isRepostSuccess = false;
			if(commentOrRepost == ACTION_COMMENT)
			{
				// In comment mode the comment is the primary action; the same text is reposted
				// only when the box is checked.
				isCommentSuccess = service.commentWeibo(content,weiboId, beCommentedCommentId);
				if(cbRepostOrComment.isChecked())
				{
					// The repost targets the quoted original when quoteWeiboId is set, and
					// otherwise the weibo itself.
					if(quoteWeiboId == 0)
						isRepostSuccess = service.repostWeibo(weiGroupClassId,content, weiboId);
					else
						isRepostSuccess = service.repostWeibo(weiGroupClassId,content, quoteWeiboId);
				}
			}
			else if(commentOrRepost == ACTION_REPOST)
			{
				// In repost mode the repost is primary, and the same content is posted as a
				// comment on weiboId only if the box is checked.
				if(quoteWeiboId == 0)
					isRepostSuccess = service.repostWeibo(weiGroupClassId,content, weiboId);
				else
					isRepostSuccess = service.repostWeibo(weiGroupClassId,content, quoteWeiboId);
				if(cbRepostOrComment.isChecked())
				{
					isCommentSuccess = service.commentWeibo(content, weiboId, beCommentedCommentId);
				}
			}
			//按位编码：评论成功为16，转发成功为1
			if(isCommentSuccess)
				result = result | COMMENT_SUCCESS_REPOST_FAILE;
			if(isRepostSuccess)
				result = result | COMMENT_FAILE_REPOST_SUCCESS;
			// For example, if both actions succeed, 16 | 1 gives 17; if neither does, 0 is sent.
			handler.sendEmptyMessage(result);
		}
	}
	
	/**
	 * 发布状态之前的检查
	 */
	public boolean canUpate()
	{
		boolean ret = true;
		// Only comment mode requires text; setError marks the field instead of sending.
		if(commentOrRepost == ACTION_COMMENT && etContent.getText().length() == 0)
		{
			ret = false;
			etContent.setError(getString(R.string.please_say_something));
		}
		return ret;
	}

	/** toolBar的click事件 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivBack:
				finish();
				break;
			case R.id.ivHome:
				setResult(1100);//如果返回值为1100，回微博首页
				finish();
				break;
			case R.id.btRight:
				updateWeibo();
				break;
			case R.id.weibo_title_bt_TOP:
				insertTopic();
				break;
			case R.id.weibo_title_bt_AT:
				insertAt();
				break;
			case R.id.weibo_title_bt_FAC:
				// The grid toggles: when it is shown, a tap hides it; otherwise the soft keyboard
				// is hidden first (flag 2, HIDE_NOT_ALWAYS) so the grid takes its place.
				if(gvFace.isShown())
					gvFace.setVisibility(View.GONE);
				else
				{
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),2); 
					}

					gvFace.setVisibility(View.VISIBLE);
				}
		}
	}

	private void insertAt()
	{
		// "@" is inserted at the cursor, or replaces nothing when there is a selection.
		etContent.getText().insert(etContent.getSelectionStart(), "@");
	}
	
	private void insertTopic()
	{
		String tmp = getString(R.string.please_insert_topic);
		int insertPos = etContent.getSelectionStart();
		etContent.getText().insert(insertPos, tmp);
		etContent.requestFocus();
		// The selection leaves out the first and last character of the inserted text: a
		// 6-character string at position 10 selects 11 to 15, so typing replaces only the inner
		// part.
		etContent.setSelection(insertPos + 1, tmp.length() + insertPos - 1);
		this.timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				//获取InputMethodManager
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//显示软键盘
				imm.showSoftInput(etContent, 2);
				//切换软键盘
				imm.toggleSoftInput(2, 1);
			}
		}, 300);
	}

	/** 截取返回键的事件 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open emotion grid. With unsent text it asks before leaving; with no
		// text it defers to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (gvFace.isShown()) {
				gvFace.setVisibility(View.GONE);
			} else {
				if (etContent.getText().toString().length() > 0) {
					new AlertDialog.Builder(activity)
							.setIcon(R.drawable.weibo_icon_dialog_exit)
							.setTitle(R.string.weibo_notice)
							.setMessage(R.string.weibo_not_send)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											activity.finish();
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else { // 直接结束
					return super.onKeyUp(keyCode, event);
				}
			}
			// Returning true consumes the key, so the default back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
