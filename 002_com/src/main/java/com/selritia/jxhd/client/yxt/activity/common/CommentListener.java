/*
 * Drives a chat-style comment screen: a ListViewHelper renders each CommentDialog as a left or
 * right bubble, the list is loaded through the CommentOperate callback, and new comments come from
 * the bottom edit box. Pressing send appends a local comment to the helper's current page, marks
 * it as sending and runs the network call on a background thread. Success asks the helper to
 * reload the list; failure redraws the row so it offers resend. getPageData reverses the fetched
 * list in place, and on the UI thread it toggles the topbar progress bar and reveals the bottom
 * input bar. The per-comment flags isNewMsg and isSendingMsg decide which status icon setItemView
 * shows.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.member.MemberDetailActivity;
import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.Collections;

public class CommentListener implements ListViewListener,View.OnClickListener,NLTopbar.OnSubmitListener {
	
	private ListViewHelper mListViewHelper;
	private CommentOperate mCommentOperate;
    private BaseActivity activity;
    /**
     * Set by the topbar refresh button and cleared after the next load completes. While it is
     * true, a completed load whose page has records shows the refresh-success message.
     */
    public boolean mIsRefreshData;
    private EditText etContent;

    public CommentListener(BaseActivity activity, CommentOperate mCommentOperate,ListViewHelper mListViewHelper){
        this.activity = activity;
        this.mCommentOperate = mCommentOperate;

        this.mListViewHelper = mListViewHelper;
        mListViewHelper.isShowNoData=false;
        mListViewHelper.goBottom = true;
        mListViewHelper.setDivider(false);
        mListViewHelper.setListener(this);
        mListViewHelper.setLayoutItemId(R.layout.comment_listview_item);
        etContent = (EditText) activity.findViewById(R.id.et_content);
        activity.findViewById(R.id.btn_sure).setOnClickListener(this);
        // The topbar's refresh button calls TbSubmit.
        activity.mNLTopbar.setSubmitListener(R.drawable.btn_tb_refresh, this);
    }

    /**
     * Needs a page already loaded by the helper; with none, the thrown exception lands in the
     * catch, and the user is asked to refresh and retry. The edit box is cleared only after the
     * add succeeded, so a failure keeps the typed text.
     */
    private void addCommentToList(CommentDialog comment){
        try {
            PageData mPageData=mListViewHelper.getPageData();
            if (mPageData == null)
                throw new UnCatchException();
            mPageData.getList().add(comment);
            etContent.setText("");
            sendComment(comment);
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
            ApplicationUtils.toastMakeTextLong("请刷新后重试");
        }
    }
	
	/**
	 * Used both for a new comment and by resend. Setting isSendingMsg and redrawing first makes
	 * the row show its progress bar. CommentOperate.sendComment then runs off the UI thread, and a
	 * false return is turned into an exception so both kinds of failure share the catch branch.
	 */
	private void sendComment(final CommentDialog comment) {
		comment.isSendingMsg = true;
		mListViewHelper.refreshList();
		Utils.showSubmitProgressDialog(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!mCommentOperate.sendComment(comment))
						throw new UnCatchException();
					// isNewMsg is cleared only on success. After a failure it stays true, so once
					// isSendingMsg drops, the row offers the resend icon.
					comment.isNewMsg = false;
					comment.setSendTime(Tools.getLocalDateTime());
					// Cleared before the reload is posted, so no redraw shows the sent comment as
					// sending.
					comment.isSendingMsg = false;
					// Lets the calling activity see RESULT_OK once at least one comment went
					// through.
					activity.setResult(Activity.RESULT_OK);
					Tools.hideSoftInput(activity);
					Utils.showSubmitSuccessToast();
					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The reload goes through the helper, which calls getPageData on this
							// listener for fresh data.
							mListViewHelper.pullToRefreshData(false);
						}
					});
				} catch (Exception e) {
					// The list refresh is posted because views may only be touched on the UI
					// thread.
					comment.isSendingMsg = false;
					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListViewHelper.refreshList();
						}
					});
					ApplicationUtils.toastMakeTextLong(R.string.yxt_bad);
					Tools.printStackTrace("CommentListener", e);
				} finally {
					// Runs on both paths, so the progress dialog shown before the thread started
					// is always closed.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}
	
	/**
	 * The confirm action resends the same CommentDialog object already in the list, so no second
	 * row is added.
	 */
	private void resend(final CommentDialog comment){
		Dialog dialog=Tools.getDialog(activity, new Runnable() {public void run() {sendComment(comment);}}, null);
		((TextView)dialog.findViewById(R.id.tv_title)).setText("重新发送");
		TextView content = ((TextView)dialog.findViewById(R.id.tv_content));
		content.setVisibility(View.VISIBLE);
        content.setText("您确认重新发送！");
        dialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (Tools.isEmpty(etContent))
				ApplicationUtils.toastMakeTextLong(R.string.text_is_empty);
			else{
				// position 2 lays the comment out as a right-hand bubble, since any value other
				// than 1 goes right. The send time stays empty until a successful send sets the
				// local time.
				CommentDialog comment = new CommentDialog();
				comment.isNewMsg=true;
				comment.position=2;
				comment.setSendTime("");
				comment.setContent(Tools.getText(etContent));
                addCommentToList(comment);
			}
			break;
		}
	}

	/**
	 * Manual refresh: the flag makes the load started here report success when it finishes.
	 */
	public void TbSubmit() {
		mIsRefreshData=true;
		mListViewHelper.pullToRefreshData(false);
	}

	/**
	 * pageSize and pageNum are not passed on; CommentOperate.getList returns the whole list. A
	 * null result skips the reverse and the success message, and null is returned to the helper.
	 */
	public PageData getPageData(int pageSize, int pageNum) {
		// This runs on the helper's worker thread: the topbar is touched on the UI thread only.
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				activity.mNLTopbar.setProgressBarVisibility(true);
			}
		});
		final PageData mPageData=mCommentOperate.getList();
        if (mPageData!=null)
		    Collections.reverse(mPageData.getList());
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				try {
					activity.mNLTopbar.setProgressBarVisibility(false);
					// Only a manual refresh that produced data reports success, and only when the
					// helper's page reports more than 0 records.
					if (mIsRefreshData && mPageData!=null && mListViewHelper.getPageData()!=null)
                        if (mListViewHelper.getPageData().getRecordCount() > 0)
                        {
                            Utils.showAppMsg(activity,R.string.refresh_success_msg);
                        }
					mIsRefreshData=false;
					// The bottom input bar starts hidden; it slides in after the first load and is
					// left alone on later loads.
					final View mCommentEditview = activity.findViewById(R.id.ll_bottom);
					if (mCommentEditview.getVisibility() != View.VISIBLE) {
						mCommentEditview.setVisibility(View.VISIBLE);
						mCommentEditview.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_up_in));
					}
				} catch (Exception e) {
					Tools.printStackTrace("CommentListener",e);
				}
			}
		});
		return mPageData;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * face and content are not bound in initViewHolder. setViewVisibility points them at the left
	 * or right views for each row, because a recycled row can change sides.
	 */
	private class ViewHolder{
		public LinearLayout leftLayoutContent, left, right;
		public TextView content, leftContent, rightContent, addTime, leftSenderUserName;
		public ImageView face, leftFace, rightFace, resend, isNew;
		public ProgressBar rightProgressBar;
	}

	/**
	 * Visibility is reset and the side is chosen before anything else, so the status icons and
	 * face settings below start from a clean row.
	 */
	public void setItemView(View view, int position) {
		if (view.getTag() == null)
			initViewHolder(view);
		final ViewHolder holder = (ViewHolder) view.getTag();
		final CommentDialog item=(CommentDialog)mListViewHelper.getPageDataItem(position);
		setViewVisibility(holder, item);
		holder.content.setText(item.smsContentFormat);
		Tools.addOnLongClickListenerCopy(holder.content);
		// Only one status icon is shown. A new comment shows the progress bar while sending and
		// the resend icon otherwise. An older comment with an empty id shows the new marker.
		if (item.isNewMsg) {
			if (item.isSendingMsg)
				holder.rightProgressBar.setVisibility(View.VISIBLE);
			else {
				holder.resend.setVisibility(View.VISIBLE);
				holder.resend.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						resend(item);
					}
				});
			}
		}else if (TextUtils.isEmpty(item.id))
			holder.isNew.setVisibility(View.VISIBLE);
		
		if (item.position==1)
			holder.leftSenderUserName.setText(item.sendUserName);
		// Without a face URL the default head is shown, and the click listener is removed so that
		// a recycled row does not keep the previous user's action.
		if (TextUtils.isEmpty(item.sendUserFace)) {
			holder.face.setImageResource(R.drawable.default_user_head);
		    holder.face.setBackground(null);
			holder.face.setOnClickListener(null);
		}else {
			// Left rows show the sender's face. For teachers, tapping it opens the member detail
			// page, and sendUserId must parse as a long.
			if (item.position==1){
				AsyncImageLoader.loadDrawableSuitableImage(holder.face, item.sendUserFace);
                if (UserInfoService.isTeacher())
                {
                    holder.face.setBackgroundResource(R.drawable.listview_bg);
                    holder.face.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v) {
                            Member mMember=new Member();
                            mMember.setId(Long.valueOf(item.sendUserId));
                            mMember.setUsername(item.sendUserName);
                            mMember.setImgUrl(item.sendUserFace);
                            Bundle mBundle=new Bundle();
                            mBundle.putBoolean("isNeedToGetUserInfo", true);//让详情页重新获取该用户的信息
                            mBundle.putSerializable("member", mMember);
                            Utils.startActivity(activity,MemberDetailActivity.class,mBundle);
                        }
                    });
                }
            }
			else {
                // Right rows belong to the current user, so that user's photo is loaded and
                // sendUserFace is ignored.
                holder.face.setOnClickListener(null);
                AsyncImageLoader.loadDrawableSuitableImage(holder.face, UserInfoService.currentUserInfo.getPhotoUrl());
            }
		}
		// New comments show the current local time on every redraw, not the server-formatted
		// timeFormat.
		if (item.isNewMsg) 
			holder.addTime.setText(Tools.formatSmsDateTime(Tools.getLocalDateTime(),true));
		else 
			holder.addTime.setText(item.timeFormat);
	}
	
	private void initViewHolder(View view){
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.left = (LinearLayout) view.findViewById(R.id.ll_left);
		viewHolder.leftFace = (ImageView) view.findViewById(R.id.iv_left_face);
		viewHolder.leftContent = (TextView) view.findViewById(R.id.tv_left_content);
		viewHolder.leftLayoutContent = (LinearLayout) view.findViewById(R.id.ll_left_layout);
		viewHolder.leftSenderUserName=(TextView)view.findViewById(R.id.tv_left_sender_name);
		
		viewHolder.right = (LinearLayout) view.findViewById(R.id.ll_right);
		viewHolder.rightFace = (ImageView) view.findViewById(R.id.iv_right_face);
		viewHolder.rightContent = (TextView) view.findViewById(R.id.tv_right_content);
		viewHolder.rightProgressBar = (ProgressBar) view.findViewById(R.id.right_pb);
		
		viewHolder.addTime = (TextView) view.findViewById(R.id.tv_addTime);
		viewHolder.resend = (ImageView) view.findViewById(R.id.iv_resend);
		viewHolder.isNew = (ImageView) view.findViewById(R.id.iv_new);
		view.setTag(viewHolder);
	}
	
	/**
	 * Left bubbles wrap both the layout and the text. Right bubbles give the text zero width with
	 * weight 1, so it fills the space left in the row.
	 */
	private void setViewVisibility(ViewHolder viewHolder, CommentDialog item){
		if (item.position == 1) {
			viewHolder.right.setVisibility(View.GONE);
			viewHolder.left.setVisibility(View.VISIBLE);
			viewHolder.face = viewHolder.leftFace;
			viewHolder.content = viewHolder.leftContent;
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.leftLayoutContent.setLayoutParams(mLayoutParams);
            viewHolder.content.setLayoutParams(mLayoutParams);
		}else {
			viewHolder.left.setVisibility(View.GONE);
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.face = viewHolder.rightFace;
			viewHolder.content = viewHolder.rightContent;
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.weight = 1.0f;
            viewHolder.content.setLayoutParams(mLayoutParams);
		}
		// All three status icons are hidden here, so setItemView only has to turn on the one it
		// needs.
		viewHolder.rightProgressBar.setVisibility(View.GONE);
		viewHolder.resend.setVisibility(View.GONE);
		viewHolder.isNew.setVisibility(View.GONE);
	}
	
	public boolean isContentEmpty(){
		return Tools.isEmpty(etContent);
	}

	/**
	 * Both methods are called off the UI thread and may block. A false return from sendComment
	 * counts as a failed send.
	 */
	public interface CommentOperate {
        PageData getList();
	    boolean sendComment(CommentDialog comment);
	}
}
