/*
 * Pages through notice details with a ViewPager, one fragment per notice, starting from a
 * PageDataSerializable passed in the intent under "list" with an int "type". The activity is that
 * page data's LoadMordDataListener, so further pages come from NoticeService.getList with the same
 * type. When the adapter's refreshView runs, the notice at the current position is stored in
 * notice and marked read; onClick uses that notice to open its comments or to share a text built
 * from it. Each NoticeDetailFragment loads the full notice on a background thread and passes it to
 * its Handler to fill the web view.
 */
package com.selritia.jxhd.client.yxt.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yxt.util.ui.NLWebViewDetail;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

public class NoticeDetailActivity extends BaseFragmentActivity implements View.OnClickListener, PageDataSerializable.LoadMordDataListener {

    private ViewPager viewPager;
    /**
     * Package-private so NoticeDetailFragment can read it directly from its worker thread.
     */
    PageDataSerializable mPageData;
    private int type;
    NoticeService service = new NoticeService();
    /**
     * Set only in refreshView; onClick dereferences it, so it stays null until a page has been
     * refreshed.
     */
    private Notice notice;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
        initViewPageAdapter();
    }

    private void initView() {
        setContentView(R.layout.news_news_fragment);
        mNLTopbar.showMoreBtn(R.layout.notice_more_pop, null);
    }

    private void initViewPageAdapter() {
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        mPageData = (PageDataSerializable)bundle.getSerializable("list");
        mPageData.setActivity(this);

        // viewPager
        viewPager = (ViewPager)findViewById(R.id.pager);
        mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
    }

    private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {

        public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity, ViewPager mViewPager, int mSize) {
            super(mBaseFragmentActivity, mViewPager, mPageData);
        }

        @Override
        public void refreshView() {
            int position = viewPager.getCurrentItem();
            notice = (Notice)(mPageData).get(position);
            // Passes an empty view array, so only the notice id is handed to setRead.
            Tools.setRead(notice.getId(), new TextView[]{});
        }

        @Override
        public Fragment getFragment() {
            // Passing the activity lets initData reach mPageData and service without
            // getActivity().
            return new NoticeDetailFragment(NoticeDetailActivity.this);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_comment) {// 评论
            Bundle bundle = new Bundle();
            bundle.putLong("id", notice.getId());
            Utils.startActivity(this, NoticeCommentActity.class, bundle);
        } else if (view.getId() == R.id.rl_share) {// 分享
            initNLShareUtil();
            // The share text is the title in 【】 brackets followed by the summary, or by the
            // content with HTML tags stripped when the summary is empty; title "A" and summary "B"
            // give "【A】B".
            StringBuffer mContent = new StringBuffer();
            mContent.append("【").append(notice.getTitle()).append("】");
            if (!TextUtils.isEmpty(notice.summary)) {
                mContent.append(notice.summary);
            } else {
                mContent.append(Tools.delHTMLTag(notice.getContent()));
            }
            // Checked on the fields rather than the built text, which always holds the brackets;
            // only when all three are empty is a toast shown instead of opening the share.
            if (TextUtils.isEmpty(notice.getTitle()) && TextUtils.isEmpty(notice.summary)
                    && TextUtils.isEmpty(notice.getContent())) {
                ApplicationUtils.toastMakeTextLong("内容为空，分享失败");
            } else {
                mNLShareUtil.openShare(mContent.toString());
            }
        }
    }

    @Override
    public PageData loadMordData(int pageSize, int pageNum) {
        // The type read from the intent is appended, so extra pages match the list the user came
        // from.
        return service.getList(pageSize, pageNum, type);
    }

    public static class NoticeDetailFragment extends NLDetailFragment {

        NLWebViewDetail mNLWebViewDetail;
        NoticeDetailActivity mNoticeDetailActivity;
        /**
         * Written on the worker thread in initData and read by updateHandler; null until the first
         * load succeeds.
         */
        Notice item = null;

        /**
         * Used when the framework recreates the fragment; initData then falls back to
         * getActivity() for the activity.
         */
        public NoticeDetailFragment() {
        }

        public NoticeDetailFragment(NoticeDetailActivity mNoticeDetailActivity) {
            this.mNoticeDetailActivity = mNoticeDetailActivity;
        }

        @Override
        protected int getFragmentLayoutResource() {
            return R.layout.layout_nl_webview;
        }

        @Override
        protected void initView() {
            mNLWebViewDetail = (NLWebViewDetail)findViewByIdFromFragment(R.id.nl_webview_detail);
            WebView mWebView = mNLWebViewDetail.getWebView();
            ProgressBar mloadingProgress = (ProgressBar)findViewByIdFromFragment(R.id.loading_progress);
            Tools.addProgressChangedListener(mWebView, mloadingProgress);
        }

        /**
         * Built with no looper argument, so it runs on the thread that creates the fragment, and
         * the view updates happen there rather than on the worker thread.
         */
        Handler updateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only message 1, sent by initData after a successful load, fills the views.
                if(msg.what == 1 && item!=null){

                    mNLWebViewDetail.setTitle(item.getTitle());
                    mNLWebViewDetail.setAuthor(item.getAuthor());
                    mNLWebViewDetail.setTime(Tools.formatDateNotSecond(item.getTime()));
                    mNLWebViewDetail.setPublishOrg(item.publishOrg);
                    mNLWebViewDetail.loadDataWithBaseURL(item.getContent());
                }
            }
        };

        @Override
        protected void initData() {
            // The position is read before the thread starts and captured as final for the
            // Runnable.
            final int position = getPosition();
            if (mNoticeDetailActivity == null) {
                mNoticeDetailActivity = (NoticeDetailActivity)getActivity();
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try{
                        item = (Notice)mNoticeDetailActivity.mPageData.get(position);
                        Notice mNotice = mNoticeDetailActivity.service.get(item.getId());
                        // A zero comment count on the list entry is replaced by the fetched count;
                        // a non-zero one is kept.
                        if(item.commentNum == 0){
                            item.commentNum = mNotice.commentNum;
                        }
                        if (mNotice == null) {
                            // A null result becomes an exception so it takes the same error path
                            // as any other failure.
                            throw new UnCatchException();
                        } else {
                            // The list entry in mPageData receives the full title, content and
                            // summary, so onClick, which reads the entry through refreshView,
                            // shares complete text; item then points at the fetched notice for
                            // display.
                            item.setTitle(mNotice.getTitle());
                            item.setContent(mNotice.getContent());
                            item.summary = mNotice.summary;
                            item = mNotice;
                            updateHandler.sendEmptyMessage(1);
                        }
                    }catch(Exception e){
                        // On any failure the handler gets no message; the fragment calls
                        // doErrorReload and logs the exception.
                        doErrorReload();
                        Log.e("NoticeDetailActivity", e.getMessage(), e);
                    }
                }
            }).start();
        }
    }

}
