/*
 * Runs the microblog square screen. It shows a grid of five entries that open post lists, topics,
 * groups or private letters, and a search box that swaps the grid for either a post result list or
 * a user result list, chosen by the checked radio button. onCreate reads userId and
 * weiGroupClassId from the launching intent, then wires two ListViewHelper4Weibo instances to
 * inner listeners that fetch pages from the services and bind rows. The searchState flag links
 * search() to onKeyUp, so Back restores the grid while results are showing. Child results with
 * code 1100 are forwarded to the parent WeiboMainActivity's handler.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.weibo.group.WeiGroupSearchActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.letter.PrivateLetterActivity;
import com.selritia.jxhd.client.yxt.activity.weibo.topic.TopicListActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.service.weibo.RelationshipService;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SquareActivity extends BaseActivity implements View.OnClickListener
{
  private MyApp app = MyApp.getInstance();
  private BaseActivity activity = this;
  /**
   * Both services are built during field initialisation with this activity, since the activity
   * field already refers to this.
   */
  private WeiboService1_8 weiboService = new WeiboService1_8(activity);
  private RelationshipService relationshipService = new RelationshipService(activity);
  /**
   * Stays 0 until onCreate reads the intent extras; WeiboListener copies this value when it is
   * constructed, so initViews must run after the extras are read.
   */
  private long userId = 0;
  private long weiGroupClassId = 0;
  private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
  // 广场功能项
  private final int[] squareItemImageIds = { R.drawable.weibo_popular_repost, 
      R.drawable.weibo_popular_comment, R.drawable.weibo_popular_topic, 
      R.drawable.weibo_group,  R.drawable.weibo_private_letter_icon};
  /**
   * Parallel to squareItemImageIds: index i of both arrays forms grid cell i, and the click
   * handler maps a position back through this array, so both arrays must keep the same length and
   * order.
   */
  private final int[] squareItemTextIds = { R.string.square_popular_repost, 
      R.string.square_popular_comment, R.string.square_popular_topic, 
      R.string.square_wei_group, R.string.square_private_letter };
  private AutoCompleteTextView actvSearchContent;
  private Button btSearch;
  private RadioGroup rgp;
  private RadioButton rbtWeibo;
  private GridView gvWeiboSquare;
  private ListViewHelper4Weibo lvhSearchWeibo;
  private ListViewHelper4Weibo lvhSearchUser;
  /**
   * Set true by a successful search() and cleared by Back in onKeyUp; while true, Back only leaves
   * the result view instead of the screen.
   */
  private boolean searchState;// 广场搜索状态
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.weibo_square);
    // The launching intent must carry extras, because getExtras returns null when there are none
    // and the next line dereferences the bundle.
    Bundle bundle = getIntent().getExtras();
    userId  = bundle.getLong("userId", 0);
    weiGroupClassId =  bundle.getLong("weiGroupClassId", 0);
    // initViews assigns gvWeiboSquare, which initSquareData needs, so the order of these two calls
    // matters.
    initViews();
    initSquareData(); 
  }

  private void initViews()
  {
    ((TextView) findViewById(R.id.tvMiddle)).setText(R.string.weibo_square);
    // Back and home icons in the title bar are hidden on this screen.
    findViewById(R.id.ivBack).setVisibility(View.GONE);
    findViewById(R.id.ivHome).setVisibility(View.GONE);
    // 初始化搜索相关
    actvSearchContent = (AutoCompleteTextView)findViewById(R.id.actvSearchContent);
    btSearch = (Button)findViewById(R.id.btSearch);
    rgp = (RadioGroup)findViewById(R.id.rgpSearchRadio);
    rbtWeibo = (RadioButton)findViewById(R.id.rbSearchWeibo);
    // Post search is preselected, so canSearch only reports a missing option if the group is later
    // cleared.
    rbtWeibo.setChecked(true);
    
    btSearch.setOnClickListener(this);
    // 广场相关初始化
    gvWeiboSquare = (GridView)findViewById(R.id.gvWeiboSquare);  
    // 韦博搜索相关
    lvhSearchWeibo = new ListViewHelper4Weibo(activity);
    lvhSearchWeibo.setLayoutItemId(R.layout.weibo_item_view);
    lvhSearchWeibo.setListView((ListView)findViewById(R.id.lvWeiboSearchWeibo));
    // The listener receives the current userId value, not a reference, so later changes to the
    // field do not reach it.
    lvhSearchWeibo.setListener(new WeiboListener(lvhSearchWeibo, userId));
    // 韦友搜索相关
    lvhSearchUser = new ListViewHelper4Weibo(activity);
    lvhSearchUser.setLayoutItemId(R.layout.weibo_search_user_item);
    lvhSearchUser.setListView((ListView)findViewById(R.id.lvWeiboSearchUser));
    lvhSearchUser.setListener(new UserListener(lvhSearchUser));
  }
  /**
   * 初始化‘广场’数据
   */
  private void initSquareData(){
    // Each map holds a drawable id and the resolved string; SimpleAdapter binds the keys to
    // ivSquareItem and tvSquareItem by their matching positions in the from and to arrays.
    ArrayList<HashMap<String, Object>> squareItems = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < squareItemImageIds.length; i++)
    {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("squareItemImage", squareItemImageIds[i]);
      map.put("squareItemText", getString(squareItemTextIds[i]));
      squareItems.add(map);
    }
    SimpleAdapter adapter = new SimpleAdapter(this, squareItems, R.layout.weibo_search_square_item,
        new String[] { "squareItemImage", "squareItemText" }, new int[] { R.id.ivSquareItem, R.id.tvSquareItem });
    gvWeiboSquare.setAdapter(adapter);
    gvWeiboSquare.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
      {
        // Dispatch is keyed on the string resource id, not the grid position, so reordering both
        // arrays together keeps each entry going to the same screen; for example, position 3 gives
        // square_wei_group and opens WeiGroupSearchActivity with action 2, userId and loadList
        // true.
        int titleId = squareItemTextIds[arg2];
        Bundle bundle = new Bundle();
        switch (titleId)
        {
          case R.string.square_popular_repost:
            bundle.putByte("doWhat", (byte) 1);// 热门转发微博
            // Every entry uses request code 1000, the only code onActivityResult reacts to.
            Utils.startActivityForResult(activity, WeiboListActivity.class, bundle, 1000);
            break;
          case R.string.square_popular_comment:
            bundle.putByte("doWhat", (byte) 2);// 热门评论微博
            Utils.startActivityForResult(activity, WeiboListActivity.class, bundle, 1000);
            break;
          case R.string.square_popular_topic:
            // The same doWhat value 1 goes to TopicListActivity here, so its meaning depends on
            // the target screen.
            bundle.putByte("doWhat", (byte) 1);// 热门话题
            Utils.startActivityForResult(activity, TopicListActivity.class, bundle, 1000);
            break;
          case R.string.square_wei_group:
            bundle.putInt("action", 2);
            bundle.putLong("userId", userId);
            bundle.putBoolean("loadList", true);
            Utils.startActivityForResult(activity, WeiGroupSearchActivity.class, bundle, 1000);
            break;
          case R.string.square_private_letter:
            bundle.putInt("action", 2);
            bundle.putLong("userId", userId);
            Utils.startActivityForResult(activity, PrivateLetterActivity.class, bundle, 1000);
            break;
        }
      } 
    });
  }
  /**
   * 加载韦博搜索数据
   */
  private void initWeiboData()
  {
    Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
    ((WeiboListener)lvhSearchWeibo.getListener()).setSearchText(actvSearchContent.getText().toString().trim());
    lvhSearchWeibo.refreshData();
  }
  /**
   * 加载韦友搜索数据
   */
  public void initPeopleData()
  {
    Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
    ((UserListener)lvhSearchUser.getListener()).setSearchText(actvSearchContent.getText().toString().trim());
    lvhSearchUser.refreshData();
  }
  
  /**韦博、韦友搜索**/
  public void search()
  {
    // Blank input does nothing and shows no message; a missing radio choice shows a toast inside
    // canSearch.
    if (canSearch())
    {
      searchState = true;
      // INVISIBLE rather than GONE keeps the grid's layout space while the chosen result list is
      // shown in its place.
      gvWeiboSquare.setVisibility(View.INVISIBLE);
      Tools.hideSoftInput(activity);
      switch (rgp.getCheckedRadioButtonId())
      {
        case R.id.rbSearchWeibo:// 韦博搜索
          lvhSearchUser.getListView().setVisibility(View.INVISIBLE);
          lvhSearchWeibo.getListView().setVisibility(View.VISIBLE);
          initWeiboData();
          break;
        case R.id.rbSearchUser:// 韦友搜索
          lvhSearchUser.getListView().setVisibility(View.VISIBLE);
          lvhSearchWeibo.getListView().setVisibility(View.INVISIBLE);
          initPeopleData();
          break; 
      }    
    }
  }
  
  /** 检查是否可以执行微博/用户搜索操作 **/
  public boolean canSearch()
  {
    boolean flag = false;
    // The text is trimmed, so input of only spaces counts as empty and the flag stays false.
    if (actvSearchContent.getText().toString().trim().length() > 0)
    {
      // getCheckedRadioButtonId returns -1 when no button in the group is checked.
      if (rgp.getCheckedRadioButtonId() == -1)
      {
        Utils.showToast(activity, R.string.please_select_search_option);
        flag = false;
      }
      else
        flag = true;
    }
    return flag;
  }
  @Override
  public void onClick(View v)
  {
    switch(v.getId())
    {
      case R.id.btSearch://微博/用户搜索按钮
        search();
        break;
    }
  }
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean returnValue;
    // While results are showing, Back is consumed here and returns true, so super is not called
    // and the activity stays open.
    if (KeyEvent.KEYCODE_BACK == keyCode  && searchState){
      lvhSearchUser.getListView().setVisibility(View.INVISIBLE);
      lvhSearchWeibo.getListView().setVisibility(View.INVISIBLE);
      gvWeiboSquare.setVisibility(View.VISIBLE);
      searchState = false;
      returnValue = true;
    }else{
      returnValue = super.onKeyUp(keyCode, event);
    }
    return returnValue;
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results from the square's own child screens (code 1000) with result code 1100 are
    // forwarded; all others are ignored.
    if (requestCode == 1000 && 
        resultCode == 1100)
    {
      // getParent is non-null only when this activity is embedded in another; without a parent the
      // result is silently dropped.
      WeiboMainActivity parent = (WeiboMainActivity)getParent();
      if (parent != null)
      {
        parent.handler.sendEmptyMessage(1);
      }
    }
  }
  /** 微博列表监听器 **/
  private class WeiboListener extends ListViewHelper4Weibo.LVListener4Weibo implements AsyncImageLoader.ImageCallback
  {
    private String text;
    private ListViewHelper4Weibo helper;
    /**
     * Shadows the outer userId with the value passed to the constructor; onItemClick uses this
     * copy.
     */
    private long userId;
    public WeiboListener(ListViewHelper4Weibo helper, long userId)
    {
      this.helper = helper;
      this.userId = userId;
    }
    private long getUserId(){return userId;}
    // 设置搜索内容
    public void setSearchText(String text)
    {
      this.text = text;
    }
    // 获取搜索内容
    private String getSearchText()
    {
      return text;
    }
    @Override
    public PageData getPageData(int pageSize, int pageNum)
    { // 获取分页数据
      // pageSize and pageNum come from the helper; the query is whatever setSearchText last
      // stored.
      return weiboService.searchWeiboContentList(pageSize, pageNum, getSearchText());
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      Bundle bundle = new Bundle();
      // The clicked position indexes the helper's current page list, so list rows must line up
      // one-to-one with that list.
      Weibo weibo = (Weibo)helper.getPageData().getList().get(position);
      bundle.putLong("userId", userId);
      bundle.putLong("weiboId", weibo.getId());
      // The group class id is taken from the outer activity field at click time, unlike userId.
      bundle.putLong("weiGroupClassId", weiGroupClassId);
      Utils.startActivity(activity, WeiboDetailsActivity.class, bundle);
    }

    @Override
    public void setItemView(View view, int position)
    { // 初始化View
      // The holder cached in the view tag saves repeated findViewById calls when the list recycles
      // a row.
      WeiboViewHolder holder = (WeiboViewHolder)view.getTag();
      if (holder == null)
      {
        holder = new WeiboViewHolder();
        
        holder.userPortrait = (ImageView)view.findViewById(R.id.ivItemPortrait);
        holder.adderName = (TextView)view.findViewById(R.id.tvItemName);
        holder.addTime = (TextView)view.findViewById(R.id.tvSendDate);
        holder.haveImageIcon = (ImageView)view.findViewById(R.id.haveImageIcon);
        holder.content = (TextView)view.findViewById(R.id.tvItemContent);
        holder.weiboImage = (ImageView)view.findViewById(R.id.contentPic);
        holder.quoteWeiboLayout = (LinearLayout)view.findViewById(R.id.subLayout);
        holder.quoteWeiboContent = (TextView)view.findViewById(R.id.tvItemSubContent);
        holder.quoteWeiboImage = (ImageView)view.findViewById(R.id.subContentPic);
        holder.forwardCount = (TextView)view.findViewById(R.id.tvWeiboForwardCount);
        holder.commentCount = (TextView)view.findViewById(R.id.tvWeiboCommentCount);
        holder.source = (TextView)view.findViewById(R.id.tvSource);
        view.setTag(holder);
      }
      // reset hides the image views, the image icon and the quote block, so a recycled row never
      // shows the previous item's pictures; each is shown again only when this item has one.
      holder.reset();

      Weibo item = (Weibo)helper.getPageData().getList().get(position);
      String imgUrl =item.getAdderAvatarUrl();
      // The URL is set as the view's tag so imageLoaded can find the view later with
      // findViewWithTag; after recycling, the tag belongs to the new item and a late bitmap for
      // the old URL finds no view.
      holder.userPortrait.setTag(imgUrl);
      if (imgUrl != null && imgUrl.trim().length() > 0)
      {
        Bitmap bm = asyncImageLoader.loadBitmap(imgUrl, WeiboMainActivity.avatarWidth, WeiboMainActivity.avatarHeight, true, this);
        // While loadBitmap gives null, the default avatar is shown; this listener is passed as the
        // callback whose imageLoaded can swap in the real bitmap.
        holder.userPortrait.setImageBitmap((bm != null) ? bm : WeiboMainActivity.defaultUserAvatar);
      }
      else
        holder.userPortrait.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
      holder.adderName.setText(item.getAdderName());
      holder.addTime.setText(Utils.bjTime(MyApp.getInstance(),getLastRefreshTime(),item.getAddTime()));
      // The converted text is cached on the Weibo item, so the conversion runs once per item
      // rather than on every bind.
      if (item.getWeiboSpannableText() == null){
        StringBuilder strTmp = new StringBuilder("<a>");
        strTmp.append(item.getContent())
        .append("</a>");
        item.setWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, strTmp.toString()));
      }
      holder.content.setText(item.getWeiboSpannableText());
      imgUrl = item.getImageUrl();
      holder.weiboImage.setTag(imgUrl);
      if (imgUrl != null && imgUrl.trim().length() > 0)
      {
        Bitmap bm = asyncImageLoader.loadBitmap(imgUrl, WeiboMainActivity.defaultPicWidth, WeiboMainActivity.defaultPicHeight, false, this);
        holder.weiboImage.setImageBitmap((bm != null) ? bm : WeiboMainActivity.defaultPic);
        holder.weiboImage.setVisibility(View.VISIBLE);
        holder.haveImageIcon.setVisibility(View.VISIBLE);
      }
      holder.forwardCount.setText(String.valueOf(item.getRepostCount()));
      holder.commentCount.setText(String.valueOf(item.getCommentCount()));
      holder.source.setText(Utils.getWeiboSrouce(app,item.getSource()));
      // Type 0 hides the quote block and type 1 fills it; any other value leaves it hidden by
      // reset.
      if (item.getWeiboType() == 0)
        holder.quoteWeiboLayout.setVisibility(View.GONE);
      else if (item.getWeiboType() == 1)
      {
        holder.quoteWeiboLayout.setVisibility(View.VISIBLE);
        if (item.getQuoteWeiboId() == 0)
        {// 被转发的微博已被删除
          // No quote image is loaded in this case, so the quote image view stays hidden.
          holder.quoteWeiboContent.setText(R.string.the_weibo_is_deleted);
        }
        else
        {
          if (item.getQuoteWeiboSpannableText() == null){
            // For a quoted author with id 42 named Ann, this builds "<a><atme42>@Ann</atme42>:
            // text</a>" before conversion, and the result is cached on the item.
            StringBuilder startTagAt = new StringBuilder("<atme").append(item.getQuoteAdderId()).append('>');
            StringBuilder endTagAt = new StringBuilder("</atme").append(item.getQuoteAdderId()).append('>');
            StringBuilder strTmp = new StringBuilder("<a>")
            .append(startTagAt).append('@').append(item.getQuoteAdderName()).append(endTagAt)
            .append(": ").append(item.getQuoteWeiboContent())
            .append("</a>");
            item.setQuoteWeiboSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, strTmp.toString()));
          }
          holder.quoteWeiboContent.setText(item.getQuoteWeiboSpannableText());
          imgUrl = item.getQuoteImageUrl();
          holder.quoteWeiboImage.setTag(imgUrl);
          if (imgUrl != null && imgUrl.trim().length() > 0)
          {// 微博图片
            Bitmap bm = asyncImageLoader.loadBitmap(item.getQuoteImageUrl(), WeiboMainActivity.defaultPicWidth, WeiboMainActivity.defaultPicHeight, false, this);
            holder.quoteWeiboImage.setImageBitmap((bm != null) ? bm : WeiboMainActivity.defaultPic);
            holder.quoteWeiboImage.setVisibility(View.VISIBLE);
            // The image icon appears when either the post itself or the quoted post has an image.
            holder.haveImageIcon.setVisibility(View.VISIBLE);
          }
        }
      }
    }
    @Override
    public void imageLoaded(Bitmap bm, String imageUrl)
    {
      // findViewWithTag returns the first matching view, so if two visible rows share the same URL
      // only one of them gets the bitmap here.
      ImageView iv = (ImageView)helper.getListView().findViewWithTag(imageUrl);
      if (iv != null && bm != null)
      {
        iv.setImageBitmap(bm);
      }
    }
    
    private final class WeiboViewHolder
    {
      public ImageView userPortrait;
      public TextView adderName;
      public TextView addTime;
      public ImageView haveImageIcon;
      public TextView content;
      public ImageView weiboImage;
      public LinearLayout quoteWeiboLayout;
      public TextView quoteWeiboContent;
      public ImageView quoteWeiboImage;
      public TextView forwardCount;
      public TextView commentCount;      
      public TextView source;
      
      //重置图片使用
      public void reset()
      {
        // All four views must exist in weibo_item_view, because reset is called on every bind
        // without null checks.
        haveImageIcon.setVisibility(View.GONE);
        weiboImage.setVisibility(View.GONE);
        quoteWeiboLayout.setVisibility(View.GONE);
        quoteWeiboImage.setVisibility(View.GONE);
      }
    }
  }
  /**用户搜索列表监听器**/
  class UserListener extends ListViewHelper4Weibo.LVListener4Weibo implements AsyncImageLoader.ImageCallback
  {
    private String text;
    private ListViewHelper4Weibo helper;   
    public UserListener(ListViewHelper4Weibo helper)
    {
      this.helper = helper;
    }
    public void setSearchText(String text){
      this.text = text;
    }
    private String getSearchText()
    {
      return text;
    }
    @Override
    public PageData getPageData(int pageSize, int pageNum)
    {
      // 参数：（页大小，页数，姓名关键字）
      return relationshipService.getSearchUserList(pageSize, pageNum, getSearchText());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      Bundle bundle = new Bundle();
      // Opens the profile of the tapped user, passing that user's id rather than the viewer's.
      WeiboMemberInfo user = (WeiboMemberInfo)helper.getPageData().getList().get(position);
      bundle.putLong("userId", user.getId());
      Utils.startActivity(activity, ProfileActivity.class, bundle);
    }
    public void setItemView(View view, int position)
    {
      UserViewHolder holder = (UserViewHolder)view.getTag();
      // Declared final so the follow click code can update this item's relationship value after
      // the server call.
      final WeiboMemberInfo item = (WeiboMemberInfo)helper.getPageData().getList().get(position);
      if (holder == null)
      {
        holder = new UserViewHolder();
        holder.ivUserPortrait = (ImageView)view.findViewById(R.id.ivUserPortrait);
        holder.tvUserName = (TextView)view.findViewById(R.id.tvUserName);
        holder.tvIntro = (TextView)view.findViewById(R.id.tvIntroduction);
        holder.btUserFollowType = (Button)view.findViewById(R.id.btUserFollowType);
        view.setTag(holder);
      }
      String url = item.getPortraitUrl();
      holder.ivUserPortrait.setTag(url);
      if (url != null && url.trim().length() > 0){
        
        Bitmap bm = asyncImageLoader.loadBitmap(url, WeiboMainActivity.avatarWidth, WeiboMainActivity.avatarHeight, true, this);
        holder.ivUserPortrait.setImageBitmap((bm != null) ? bm : WeiboMainActivity.defaultUserAvatar);
      }
      else
        holder.ivUserPortrait.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
      holder.tvUserName.setText(item.getName());
      holder.tvIntro.setText(item.getIntro());
      // Only relationship 1 shows the follow label; every other value shows the cancel-follow
      // label.
      if (item.getRelationship() == 1)
      {
        holder.btUserFollowType.setText(R.string.follow);
      }
      else
      {
        holder.btUserFollowType.setText(R.string.cancle_follow);
      }
      // Shadows the outer userId; the click handler targets the listed user, not the viewer.
      final long userId = item.getId();
      final Button btFollow = holder.btUserFollowType;
      // A new listener is installed on every bind, so a recycled button always acts on the item it
      // currently shows.
      holder.btUserFollowType.setOnClickListener(new View.OnClickListener()
      { // 用户关注或取消关注点击事件
            public void onClick(View v)
            {
              // The follow and unfollow calls run on the single background executor. The button
              // text change and re-enabling are posted back to the UI thread.
              btFollow.setEnabled(false);
              SingleExecutor.getInstance().submit(new Runnable()
              {
                public void run()
                {
                  try
                  {
                  // The action is chosen by comparing the button's current label with the follow
                  // string, so the label acts as the state.
                  if (btFollow.getText().equals(getString(R.string.follow)))
                  {
                    // The label and relationship change only when the service returns true; on
                    // false or an exception only the finally block runs.
                    if (relationshipService.setFollow(userId))
                    {
                      handler.post(new Runnable()
                      { // 在主线程中刷新界面
                      	@Override
                        public void run()
                        {
                          btFollow.setText(R.string.cancle_follow);
                        }
                      });
                      // A successful follow moves 1 to 2 and 3 to 4; other values are left
                      // unchanged.
                      if (item.getRelationship() == 1)
                      {
                        item.setRelationship(2);
                      }
                      else if (item.getRelationship() == 3)
                      {
                        item.setRelationship(4);
                      }
                    }
                  }
                  else if (btFollow.getText().equals(getString(R.string.cancle_follow)))
                  {
                    if (relationshipService.cancelFollow(userId))
                    {
                      handler.post(new Runnable(){
                        @Override
                        public void run() {
                          btFollow.setText(R.string.follow);
                        }
                      });
                      // A successful unfollow reverses the change, 2 to 1 and 4 to 3, so the item
                      // matches the label after a rebind.
                      if (item.getRelationship() == 2)
                      {
                        item.setRelationship(1);
                      }
                      else if (item.getRelationship() == 4)
                      {
                        item.setRelationship(3);
                      }
                    }
                  }
                  }
                  finally
                  {
                    // Running in finally re-enables the button even if the service call throws.
                    handler.post(new Runnable(){
                      @Override
                      public void run() {
                        btFollow.setEnabled(true);
                      }
                    });
                  }
                }
              });
            }
          });
    }
    public void imageLoaded(Bitmap bm, String imageUrl)
    {
      // Same tag lookup as in WeiboListener, here for user portraits only.
      ImageView imgView = (ImageView)helper.getListView()
          .findViewWithTag(imageUrl);
      if (imgView != null && bm != null)
      {
        imgView.setImageBitmap(bm);
      }
    }  
    private final class UserViewHolder
    {
      public ImageView ivUserPortrait;
      public TextView tvUserName;
      public TextView tvIntro;
      public Button btUserFollowType;
    }
  }
  /**
   * Created while the activity is constructed, so this Handler runs posted work on the UI thread;
   * it is used only for post, and handleMessage ignores all messages.
   */
  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg){
    }
  };
}
