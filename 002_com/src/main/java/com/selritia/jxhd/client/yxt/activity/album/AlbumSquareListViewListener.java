/*
 * Supplies paged photo data and row views for a ListViewHelper list, in one of two modes chosen by
 * type: type 5 pages by index through albumId, and type 0 pages with a cursor holding the id of
 * the last photo received. The owner constructs it and then sets lvHelp, progressBar, albumId and
 * orderBy itself. setOrderBy changes the sort and asks lvHelp to refresh. An item click opens
 * AlbumImageDetailActivity with request code 1001, passing the loaded data and a detached copy of
 * this listener.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.Serializable;
import java.util.List;

public class AlbumSquareListViewListener implements ListViewListener, Serializable
{
  private Activity activity;
  /**
   * With any value other than 0 or 5, getPageData returns null.
   */
  private int type = 0;//List类型 0:相册广场 5:某主题活动下的照片

  /**
   * Caches a row's child views in the row's tag, so each recycled row runs findViewById only once.
   */
  private final class ViewHolder
  {
    public ImageView ivImage;
    public ImageView ivPlayer;
    public TextView tvTitle;
    public TextView tvDescribe;
    public TextView tvPraise;
    public TextView tvComment;
  }

  /**
   * Shown whenever a photo's description is null or empty, as checked by TextUtils.isEmpty.
   */
  public final String DEFAULT_DESCRIBE = "这个人很懒，什么也没留下！";
  /**
   * The owner assigns this after construction; setOrderBy, onItemClick and setItemView use it
   * without a null check.
   */
  public ListViewHelper lvHelp;
  public LinearLayout progressBar;
  public AlbumService service = new AlbumService();
  public static final int ORDER_BY_NEW     = 1;//最新
  public static final int ORDER_BY_COMMENT = 2;//评论
  public static final int ORDER_BY_PRAICE  = 3;//赞
  public int orderBy = ORDER_BY_NEW;
  public boolean edit = false;
  public long lastPhotoId = 0;//相册广场用
  public long albumId = 0;//主题，活动用

  public AlbumSquareListViewListener()
  {
  }

  public AlbumSquareListViewListener(Activity activity ,int type)
  {
    this.activity = activity;
    this.type = type;
  }

  /**
   * Every exception is logged and swallowed, so a failed load returns null; the finally block
   * hides the progress bar on success and on failure alike.
   */
  @Override
  public PageData getPageData(int pageSize, int pageIndex)
  {
    PageData result = null;
    try
    {
      if (this.type == 5)
      {
        result = this.service.getListByActivityId(pageSize, pageIndex, this.albumId, this.orderBy);
      }
      else if (this.type == 0)
      {
        //当前获取新列表，lastId置为0
        if (pageIndex == 1) this.lastPhotoId = 0;

        result = this.service.getSquareList(pageSize, this.orderBy, this.lastPhotoId);
        //更新lastId
        try
        {
          List<Photo> photoTmpList = (List<Photo>) (result.getList());
          this.lastPhotoId = photoTmpList.get(photoTmpList.size() - 1).getId();
        }
        catch (Exception ex)
        {
          Log.e("AlbumSquareListViewListener", ex.getMessage(), ex);
        }
      }
    }
    catch (Exception ex)
    {
      Log.e("AlbumSquareListViewListener", ex.getMessage(), ex);
    }
    finally
    {
      this.hideProgressBar();
    }
    return result;
  }

  /**
   * Maps the three sort radio ids to order constants; selecting the current order or an unknown id
   * does not refresh.
   */
  public void setOrderBy(int viewId)
  {
    if (viewId == R.id.rb_album_new)
    {
      if (this.orderBy != ORDER_BY_NEW)
      {
        this.orderBy = ORDER_BY_NEW;
        this.lvHelp.refreshData();
      }
    }
    else if (viewId == R.id.rb_album_comment)
    {
      if (this.orderBy != ORDER_BY_COMMENT)
      {
        this.orderBy = ORDER_BY_COMMENT;
        this.lvHelp.refreshData();
      }
    }
    else if (viewId == R.id.rb_album_praise)
    {
      if (this.orderBy != ORDER_BY_PRAICE)
      {
        this.orderBy = ORDER_BY_PRAICE;
        this.lvHelp.refreshData();
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Besides the position, the detail screen gets the list type, the serialized page data and a
    // listener copy with the paging state. AlbumThemeActivity.onActivityResult handles the 1001
    // result.
    Bundle extras = new Bundle();
    extras.putInt("position", position);
    extras.putInt("type", this.type);
    extras.putSerializable("list", this.lvHelp.getPageDataSerializable());
    extras.putSerializable("albumGridViewListener", getSerializableAlbumGridViewListener());
    Utils.showProgressDialog(this.activity, "请稍候", "数据加载中...");
    Utils.startActivityForResult(this.activity, AlbumImageDetailActivity.class, extras, 1001);
    AlbumPhotoRefreshUtils.setPhotoList(lvHelp.getPageData());
  }

  @Override
  public void setItemView(View view, int position)
  {
    ViewHolder holder;
    if (view.getTag() == null)
    {
      holder = new ViewHolder();
      holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
      holder.ivPlayer = (ImageView) view.findViewById(R.id.iv_player);

      holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
      holder.tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
      holder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);
      holder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
      view.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) view.getTag();
    }
    // The position indexes the helper's current page list, whose items must be Photo objects.
    Photo p = (Photo) this.lvHelp.getPageData().getList().get(position);
    AsyncImageLoader.loadDrawableSuitableImage(holder.ivImage, p.getUrl_L());

    holder.tvTitle.setText(p.getPhotoName());

    holder.tvPraise.setText("赞(" + p.getTestimonial() + ")");
    holder.tvComment.setText("评论(" + p.getReplyCount() + ")");
    if (p.isVideo())
    {
      holder.ivPlayer.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.ivPlayer.setVisibility(View.GONE);
    }

    if (TextUtils.isEmpty(p.getDescribe()))
    {
      holder.tvDescribe.setText(DEFAULT_DESCRIBE);
    }
    else
    {
      holder.tvDescribe.setText(p.getDescribe());
    }
  }

  /**
   * 获得序列化对象
   */
  public AlbumSquareListViewListener getSerializableAlbumGridViewListener()
  {
    // The copy carries only the paging state. Because service is nulled, calling getPageData on it
    // fails inside its try block and returns null until a service is assigned again.
    AlbumSquareListViewListener letListener = new AlbumSquareListViewListener();
    letListener.type = this.type;
    letListener.orderBy = this.orderBy;
    letListener.albumId = this.albumId;
    letListener.lastPhotoId = this.lastPhotoId;

    //去掉不可序列化的引用
    letListener.lvHelp = null;
    letListener.progressBar = null;
    letListener.service = null;
    letListener.activity = null;
    return (letListener);
  }

  /**
   * 隐藏进度条
   */
  private void hideProgressBar()
  {
    // The hide is posted through Utils.runOnUiThread, because getPageData calls this after
    // loading.
    Utils.runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (progressBar != null)
        {
          progressBar.setVisibility(View.GONE);
        }
      }
    });
  }
}
