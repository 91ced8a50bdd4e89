/*
 * Shows the photos of one album or theme activity through AlbumSquareListViewListener and
 * ListViewHelper, with a sort bar that slides away as the list scrolls. onCreate reads the "type"
 * and "album" extras and then builds the topbar and the list. For type 5 albums whose activity is
 * not over, the topbar submit opens an ObtainPicturesCall picker. The picker's result starts a
 * video-add or photo-add screen with code 1004. onActivityResult passes every result to the picker
 * first and then refreshes the list after the 1001 and 1004 codes. Sort radio clicks reach the
 * listener through onClick.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt.util.ui.quickreturn.enums.QuickReturnType;
import com.selritia.jxhd.client.yxt.util.ui.quickreturn.listeners.QuickReturnListViewOnScrollListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class AlbumThemeActivity extends BaseActivity implements BaseActivity.SaveInstance, View.OnClickListener
{
  private PullToRefreshListView mListView;
  private ListViewHelper lvh;
  private AlbumSquareListViewListener mAlbumSquareListViewListener;
  // 照片视频添加
  private ObtainPicturesCall mPicturesCall;
  private Album album;
  private int type = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState, this);
    setContentView(R.layout.album_theme_main);
    Bundle bundle = getIntent().getExtras();
    this.type = bundle.getInt("type", 0);
    // album must be present, because initView and initListView call its methods without a null
    // check.
    album = (Album) bundle.getSerializable("album");
    initView();
    initListView();
  }

  private void initView()
  {
    mNLTopbar.setTitle(album.getName());
    // Only type 5 albums whose activity is not over get an upload action; other lists have no
    // submit listener.
    if (type == 5 && album.isActivityBeOver() == false)
    {
      mNLTopbar.setSubmitListener(new NLTopbar.OnSubmitListener()
      {
        @Override
        public void TbSubmit()
        {
          // The picker is created on the first tap; restoreInstanceState may already have created
          // it.
          if (mPicturesCall == null) initObtainPicturesCall();
          mPicturesCall.showAlertDialog();
        }
      });
    }
  }

  private void initListView()
  {
    PullToRefreshListView mListView = (PullToRefreshListView) findViewById(R.id.listview);
    // One height serves two uses: negated, it is the scroll offset that hides the whole sort bar,
    // and as top padding it keeps the first row from starting under the bar.
    int headerHeight = getResources().getDimensionPixelSize(R.dimen.album_sort_bar);
    View mHeaderView = (View) findViewById(R.id.topbar_sort);
    QuickReturnListViewOnScrollListener mQuickReturnListViewOnScrollListener = new QuickReturnListViewOnScrollListener(
        QuickReturnType.HEADER, mHeaderView, -headerHeight, null, 0);
    mListView.setPaddingTopForPlaceHolder(headerHeight);
    mAlbumSquareListViewListener = new AlbumSquareListViewListener(AlbumThemeActivity.this, this.type);
    this.lvh = new ListViewHelper(this, R.layout.album_square_listview_item, mListView,
        mAlbumSquareListViewListener);
    // The listener needs lvHelp, progressBar and albumId before bindData at the end starts
    // loading, so these assignments must come first.
    mAlbumSquareListViewListener.lvHelp = this.lvh;
    mAlbumSquareListViewListener.progressBar = (LinearLayout) findViewById(R.id.progressbar);
    mAlbumSquareListViewListener.orderBy = AlbumSquareListViewListener.ORDER_BY_NEW;
    mAlbumSquareListViewListener.albumId = this.album.getId();
    lvh.setOnScrollListener(mQuickReturnListViewOnScrollListener);
    this.lvh.bindData();
  }

  // 实例照片或视频选择回调
  public void initObtainPicturesCall()
  {
    mPicturesCall = new ObtainPicturesCall(this, 9);
    mPicturesCall.setType(102);
    mPicturesCall.setOnOperateReturnListener(new ObtainPicturesCall.OnOperateReturnListener()
    {
      @Override
      public void doResult(int requestCode)
      {
        // Codes 7 and 8 with a captured file go to the video-add screen with that file's path;
        // every other result is treated as a photo selection.
        if ((requestCode == 8 || requestCode == 7)
            && mPicturesCall.mFilePictures != null)
        {
          Bundle mBundle = new Bundle();
          mBundle.putInt("REQUEST_CODE", requestCode);
          mBundle.putString(AlbumVideoRecordActivity.FileNameArg, mPicturesCall.mFilePictures.getAbsolutePath());
          Utils.startActivityForResult(AlbumThemeActivity.this, AlbumVideoAddActivity.class, mBundle,
              1004);
        }
        else
        {
          Bundle mBundle = new Bundle();
          // The photo screen gets type 5 and the album id as "activityId", so uploads go to this
          // theme's activity.
          mBundle.putInt("type", 5);
          mBundle.putLong("activityId", album.getId());
          mBundle.putString("shareName", album.getName());
          // a copy: the selection is cleared below, before a host that doesn't parcel the extras
          // has handed them on
          mBundle.putSerializable("imageSelected", new ArrayList<ImageItem>(mPicturesCall.getImageSelectedSorted()));
          Utils.startActivityForResult(AlbumThemeActivity.this, AlbumAddPhotoActivity.class, mBundle,
              1004);
          mPicturesCall.clear();
        }
      }
    });
  }

  /**
   * 页面返回结果处理
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    try
    {
      // The picker gets every result first (picture and video picks); the list branches follow.
      if (mPicturesCall != null)
      {
        mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
      }
      // Code 1001 comes from the listener's item click. When the detail screen reports
      // refreshGridView, the list reloads with pull-to-refresh and this page is registered for
      // later refreshes; otherwise it calls refreshList(false).
      if (requestCode == 1001 && resultCode == RESULT_OK)
      {
        if (data != null && data.getBooleanExtra("refreshGridView", false))
        {
          this.lvh.showPullToRefresh(false);
          AlbumPhotoRefreshUtils.setRefreshIntent(this);// 设置本页刷新意图
        }
        else
        {
          this.lvh.refreshList(false);
        }

      }
      else if (requestCode == 1004 && resultCode == RESULT_OK)
      {
        // Both upload screens return 1004; lvh is checked here, unlike in the 1001 branch.
        if (this.lvh != null)
        {
          this.lvh.showPullToRefresh(false);
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure is only reported through Tools.printStackTrace and is not rethrown.
      Tools.printStackTrace(this, ex);
    }
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.rb_album_new || view.getId() == R.id.rb_album_comment
        || view.getId() == R.id.rb_album_praise)
    {
      // If the listener is not built yet, the list is initialised instead, and initListView always
      // starts with ORDER_BY_NEW whichever button was clicked.
      if (this.mAlbumSquareListViewListener == null)
      {
        this.initListView();
      }
      else
      {
        this.mAlbumSquareListViewListener.setOrderBy(view.getId());
      }
    }
  }

  @Override
  public void saveInstanceState(Bundle savedInstanceState)
  {
    // Only the picker's state is saved; the list reloads from the server.
    if (mPicturesCall != null)
    {
      mPicturesCall.saveInstance(savedInstanceState);
    }
  }

  @Override
  public void restoreInstanceState(Bundle savedInstanceState)
  {
    // The picker is created before restoring, so its state is kept even if the user never opened
    // it in this instance.
    if (mPicturesCall == null) initObtainPicturesCall();
    mPicturesCall.restoreInstance(savedInstanceState);
  }
}
