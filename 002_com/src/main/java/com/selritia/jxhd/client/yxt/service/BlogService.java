/*
 * Loads and posts blog articles and their comments. Each method fills a parameter map whose CMD
 * selects the server action, sends it with Transport.doPost, checks the reply with checkValid, and
 * maps the JSON into BlogArticle, BlogLeaveWord or PageData objects. Failures are logged and
 * passed to handleException, and the method returns null or false instead of throwing. The article
 * list is scoped by the current class and child ids held in UserInfoService.
 */
package com.selritia.jxhd.client.yxt.service;

import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogLeaveWord;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogService extends BaseService {
    /**
     * 获得文章
     * 
     * @param pageSize
     * @param pageNum
     * @param BlogType
     */
    public PageData getList(int pageSize, int pageNum, int BlogType) {
        PageData mPageData = null;
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("CMD", "20901");
            paramsMap.put("PageSize", pageSize);
            paramsMap.put("PageIndex", pageNum);
            paramsMap.put("BlogType", BlogType);
            // The class and child scope comes from UserInfoService static fields rather than from
            // the arguments.
            paramsMap.put("ClassId", UserInfoService.CurrentClassId);
            paramsMap.put("ChildrenId", UserInfoService.CurrentChildrenId);

            String data = Transport.doPost(paramsMap);
            JSONObject jo = checkValid(data);
            // Count is the server's total and is kept as the record count even when fewer items
            // parse; optInt gives 0 when it is absent.
            int count = jo.optInt("Count");

            // A missing List throws and the whole call returns null, unlike a single bad item.
            JSONArray ja = jo.getJSONArray("List");
            mPageData = new PageData();

            for (int i = 0; i < ja.length(); i++) {
                // Per-item try: an item missing any required key is logged and skipped while the
                // rest are kept, so 10 items with one lacking ImageUrl give a list of 9.
                try {
                    JSONObject nj = ja.getJSONObject(i);
                    BlogArticle mBlogArticle = new BlogArticle();
                    mBlogArticle.setArticleId(nj.getLong("ArticleId"));
                    mBlogArticle.setTypeId(nj.getLong("TypeId"));
                    mBlogArticle.setTitle(nj.getString("Title"));
                    mBlogArticle.setContent(nj.getString("Content"));
                    // The Comments count is stored through setNum.
                    mBlogArticle.setNum(nj.getInt("Comments"));
                    mBlogArticle.setAdderId(nj.getLong("AdderId"));
                    mBlogArticle.setAdderName(nj.getString("AdderName"));
                    mBlogArticle.setAddTime(nj.getString("AddTime"));
                    mBlogArticle.setUpdateTime(nj.getString("UpdateTime"));
                    mBlogArticle.setImageUrl(nj.getString("ImageUrl"));
                    mPageData.getList().add(mBlogArticle);
                } catch (Exception ex) {
                    Log.e("BlogService", ex.getMessage(), ex);
                }
            }

            mPageData.setRecordCount(count);
        } catch (Exception ex) {
            Log.e("BlogArticleService", ex.getMessage(), ex);
            handleException(ex);

            // Null tells the caller the page failed to load; handleException has already shown the
            // reason.
            mPageData = null;
        }

        return mPageData;
    }

    /**
     * 发表博文
     * 
     * @param mBlogArticle
     */
    public Boolean add(BlogArticle mBlogArticle) {
        Boolean mBoolean;
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("CMD", "20902");
            paramsMap.put("Title", mBlogArticle.getTitle());
            paramsMap.put("Content", mBlogArticle.getContent());

            String data = Transport.doPost(paramsMap);
            JSONObject jo = checkValid(data);
            // True only when ResultState is 1 and Success is true, so a refusal-shaped reply
            // yields false.
            mBoolean = isAddSuccess(jo);
        } catch (Exception e) {
            Log.e("BlogService", e.getMessage(), e);
            handleException(e);

            // Any exception, including an UnCatchException from checkValid, reports the post as
            // failed.
            mBoolean = false;
        }

        return mBoolean;
    }

    /**
     * 获得评论列表
     * 
     * @param pageSize
     * @param pageNum
     * @param RelationId
     */
    public PageData getCommentList(int pageSize, int pageNum, long RelationId) {
        PageData mPageData = null;
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("CMD", "20903");
            paramsMap.put("PageSize", pageSize);
            paramsMap.put("PageIndex", pageNum);
            paramsMap.put("RelationId", RelationId);

            String data = Transport.doPost(paramsMap);
            JSONObject jo = checkValid(data);
            // As in getList, the server total is kept even when some items are skipped below.
            int count = jo.optInt("Count");

            JSONArray ja = jo.getJSONArray("List");
            mPageData = new PageData();

            for (int i = 0; i < ja.length(); i++) {
                try {
                    JSONObject nj = ja.getJSONObject(i);
                    BlogLeaveWord mBlogLeaveWordItem = new BlogLeaveWord();
                    mBlogLeaveWordItem.setMessageId(nj.getLong("MessageId"));
                    // ReplayMessageId is stored as the relation id, and add(BlogLeaveWord) sends
                    // it back under the same key.
                    mBlogLeaveWordItem.setRelationId(nj.getLong("ReplayMessageId"));
                    mBlogLeaveWordItem.setContent(nj.getString("Content"));
                    mBlogLeaveWordItem.setAdderId(nj.getLong("AdderId"));
                    mBlogLeaveWordItem.setAdderName(nj.getString("AdderName"));
                    mBlogLeaveWordItem.setAddTime(nj.getString("AddTime"));
                    mPageData.getList().add(mBlogLeaveWordItem);
                } catch (Exception ex) {
                    Log.e("BlogService", ex.getMessage(), ex);
                }
            }

            mPageData.setRecordCount(count);
        } catch (Exception ex) {
            Log.e("BlogService", ex.getMessage(), ex);
            handleException(ex);

            mPageData = null;
        }

        return mPageData;
    }

    /**
     * 提交评论
     * 
     * @param mBlogLeaveWord
     */
    public Boolean add(BlogLeaveWord mBlogLeaveWord) {
        // Starts false so any exception returns false without an assignment in the catch.
        boolean mBoolean = false;
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("CMD", "20904");
            paramsMap.put("ReplayMessageId", mBlogLeaveWord.getRelationId());
            paramsMap.put("Content", mBlogLeaveWord.getContent());

            String data = Transport.doPost(paramsMap);
            JSONObject jo = checkValid(data);
            mBoolean = isAddSuccess(jo);
        } catch (Exception e) {
            Log.e("BlogService", e.getMessage(), e);
            handleException(e);
        }

        return mBoolean;
    }

    /**
     * 获得博文
     * 
     * @param mBlogArticle
     */
    public BlogArticle get(BlogArticle mBlogArticle) {
        BlogArticle mBlogArticleItem = null;
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("CMD", "20905");
            paramsMap.put("ArticleId", mBlogArticle.getArticleId());

            String data = Transport.doPost(paramsMap);
            JSONObject jo = checkValid(data);
            // Only Content is read, and the passed article is updated in place and returned, so
            // the argument and the result are the same object.
            mBlogArticle.setContent(jo.getString("Content"));
            mBlogArticleItem = mBlogArticle;
        } catch (Exception e) {
            Log.e("BlogService", e.getMessage(), e);
            handleException(e);

            // The argument keeps its old content on failure because setContent runs only after a
            // successful read.
            mBlogArticleItem = null;
        }

        return mBlogArticleItem;
    }
}
