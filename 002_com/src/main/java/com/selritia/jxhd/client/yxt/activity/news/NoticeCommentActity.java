/*
 * Lists and posts comments for one notice, whose id arrives in the launching intent's extras under
 * "id". An anonymous CommentOperate forwards sending and fetching to NoticeService with that id,
 * and a CommentListener ties it to a ListViewHelper bound to the layout's list view. The topbar
 * asks isFinishConfirem before closing.
 */
package com.selritia.jxhd.client.yxt.activity.news;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.CommentListener;
import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NoticeCommentActity extends BaseActivity implements NLTopbar.OnFinishConfiremListener{

    private NoticeService service = new NoticeService();
    private CommentListener mCommentListener;
    /**
     * Both callbacks read noticeId when they are called, not when this object is built, so they
     * see the value set later in initView.
     */
    private CommentListener.CommentOperate mCommentOperate = new CommentListener.CommentOperate() {

        @Override
        public boolean sendComment(CommentDialog msg) {
            return service.addComment(noticeId, msg.content);
        }

        @Override
        public PageData getList() {
            return service.getCommentList(noticeId);
        }
    };
    private long noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        iniCommentList();
    }

    private void initView() {
        setContentView(R.layout.comment_main);
        // Falls back to 0 when the "id" extra is absent, but getExtras() itself returns null when
        // the intent has no extras at all, and this line then throws.
        noticeId = getIntent().getExtras().getLong("id", 0);
    }

    private void iniCommentList() {
        ListViewHelper mListViewHelper = new ListViewHelper(this);
        mCommentListener = new CommentListener(this, mCommentOperate, mListViewHelper);
        mListViewHelper.setListView((ListView) findViewById(R.id.listview));
        mListViewHelper.bindData();
    }

    @Override
    public boolean isFinishConfirem(){
        // Returns false before iniCommentList has created the listener, and otherwise true only
        // while the listener reports non-empty content.
        return mCommentListener!=null && !mCommentListener.isContentEmpty();
    }
}
