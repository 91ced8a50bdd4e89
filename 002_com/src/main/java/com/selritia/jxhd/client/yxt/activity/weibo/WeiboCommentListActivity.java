/*
 * Shows the comments of one weibo post in a paged list and lets the user add a comment, reply to a
 * comment, or open a commenter's profile. onCreate reads the post and group ids from the launching
 * intent, initViews wires the top bar and hands a CommentListener to ListViewHelper4Weibo, and
 * initData starts the first load. The listener fetches pages through CommentService and fills
 * rows. It keeps the time of the last first-page load, which is used both to request later pages
 * and to format each comment's time. Context menu choices start activities for a result, and a
 * 1100 result from them closes this screen with the same code.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Comment;
import com.selritia.jxhd.client.yxt.service.weibo.CommentService;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WeiboCommentListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Item ids for the long-press menu; onContextItemSelected switches on these same values.
	 */
	public static final int MENU_REPLY_COMMENT = 0;
	public static final int MENU_CHECK_PROFILE = 1;
	private MyApp app = MyApp.getInstance();
	private WeiboCommentListActivity activity = this;
	private CommentService service = new CommentService(activity);
	private long weiboId;
	private long weiGroupClassId;
	private Button btComment;
	private long userId;
	private ListViewHelper4Weibo lvHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibo_comment_list);
		TopBar4Weibo topBar = new TopBar4Weibo(activity);
		topBar.bindData();
		// The extras must be read before initViews, because CommentListener copies weiboId, userId
		// and weiGroupClassId when it is built. Missing group or user ids default to 0.
		Bundle bundle = activity.getIntent().getExtras();
		weiboId = bundle.getLong("weiboId");
		weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
		userId = bundle.getLong("userId", 0);
		initViews();
		initData();
	}

	public void initViews() {
		((TextView) activity.findViewById(R.id.tvMiddle)).setText(R.string.comment);
		activity.findViewById(R.id.ivBack).setOnClickListener(this);
		btComment = (Button) activity.findViewById(R.id.btRight);
		btComment.setText(R.string.comment);
		btComment.setOnClickListener(this);
		lvHelper = new ListViewHelper4Weibo(activity);
		lvHelper.setLayoutItemId(R.layout.weibo_comment_item_view);
		lvHelper.setListView((ListView) activity.findViewById(R.id.lv_comment_list));
		// The listener gets its own copies of the ids, so later changes to the activity fields do
		// not reach it.
		CommentListener listener = new CommentListener(lvHelper, weiboId, userId, weiGroupClassId);
		lvHelper.setListener(listener);
		registerContextMenu((ListView) activity.findViewById(R.id.lv_comment_list));
	}

	private void registerContextMenu(ListView listView) {
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(R.string.comment);
				menu.add(0, MENU_REPLY_COMMENT, 0, R.string.reply_comment);
				menu.add(0, MENU_CHECK_PROFILE, 0, R.string.check_profile);
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter position is one ahead of the page data index, so pressing row 1 selects
		// comment 0.
		Comment comment = (Comment) lvHelper.getPageData().getList().get(menuInfo.position - 1);
		Bundle bundle = new Bundle();
		switch (item.getItemId()) {
		case MENU_REPLY_COMMENT:
			bundle.putInt("commentOrRepost", 0);
			bundle.putLong("weiboId", weiboId);
			bundle.putLong("weiGroupClassId", weiGroupClassId);
			bundle.putLong("beCommentedCommentId", comment.getId());
			// Request code 1000 is the one onActivityResult checks, so a reply that returns 1100
			// also closes this list.
			Utils.startActivityForResult(activity, CommentOrRepostActivity.class, bundle, 1000);
			break;
		case MENU_CHECK_PROFILE:
			bundle.putLong("userId", comment.getAdderId());
			Utils.startActivityForResult(activity, ProfileActivity.class, bundle, 1000);
			break;
		default:
			break;
		}
		// The menu is handled above, and the superclass result is returned for every item.
		return super.onContextItemSelected(item);
	}

	public void initData() {
		Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_server_time);
		// Loads the first page. The progress dialog is shown before the load starts.
		lvHelper.refreshData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btRight:
			Bundle bundle = new Bundle();
			bundle.putInt("commentOrRepost", 0);
			bundle.putLong("weiboId", weiboId);
			bundle.putLong("weiGroupClassId", weiGroupClassId);
			// Unlike the menu reply, this is not started for a result, so a new top-level comment
			// never triggers the 1100 close in onActivityResult.
			Utils.startActivity(activity, CommentOrRepostActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the 1100 code up to whoever opened this list, then leaves, so the caller can
		// react to the new reply.
		if (requestCode == 1000 && resultCode == 1100) {
			setResult(resultCode);
			finish();
		}
	}

	class CommentListener extends ListViewHelper4Weibo.LVListener4Weibo {
		ListViewHelper4Weibo helper;
		private long weiboId;
		private long userId;
		private long weiGroupClassId;
		
		public CommentListener(ListViewHelper4Weibo helper, long weiboId, long userId, long weiGroupClassId) {
			this.helper = helper;
			this.weiboId = weiboId;
			this.userId = userId;
			this.weiGroupClassId = weiGroupClassId;
		}

		@SuppressWarnings("unused")
		private long getWeiboId() {
			return weiboId;
		}
		@SuppressWarnings("unused")
		private long getUserId() {
			return userId;
		}
		private long getWeiGroupClassId() {
			return weiGroupClassId;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pd;
			// A first-page load takes a fresh timestamp, and the timestamp is stored only if the
			// service returned data. A failed refresh therefore keeps the previous time.
			if (pageNum == 1) {
				String time = Utils.getCurrentLocalTime();
				pd = service.getCommentList(pageSize, pageNum, getWeiboId(), getWeiGroupClassId(), time);
				if (pd != null) {
					setLastRefreshTime(time);
				}
			} else {
				// Later pages send the stored time instead of the current one, so paging stays
				// tied to the snapshot taken at the last successful refresh.
				pd = service.getCommentList(pageSize, pageNum, getWeiboId(), getWeiGroupClassId(), getLastRefreshTime());
			}
			return pd;
		}

		@Override
		public void setItemView(View view, int position) {
			ViewHolder holder = (ViewHolder) view.getTag();
			@SuppressWarnings("unchecked")
			Comment item = (Comment)helper.getPageData().getList().get(position);
			// Views are looked up only when a row view has no holder yet. The avatar and quote
			// views are hidden once at that point, and recycled views keep that state.
			if(holder==null){
				holder = new ViewHolder();
				view.findViewById(R.id.ivUserAvatar).setVisibility(View.GONE);
				holder.adderName = (TextView) view.findViewById(R.id.tvAdderName);
				holder.addTime = (TextView) view.findViewById(R.id.tvAddTime);
				holder.commentContent = (TextView) view.findViewById(R.id.tvText);
				view.findViewById(R.id.tvQuoteText).setVisibility(View.GONE);
				view.setTag(holder);
			}
			if(item.getAdderNotedName()!=null && item.getAdderNotedName().trim().length()>0){ // 若有备注姓名，优先显示备注姓名；
				holder.adderName.setText(item.getAdderNotedName());
			}else{
				holder.adderName.setText(item.getAdderName());
			}
			// Each comment's time is formatted against the last refresh time, not the current
			// clock.
			holder.addTime.setText(Utils.bjTime(app, getLastRefreshTime(), item.getAddTime()));
			// The converted text is cached on the Comment, so each comment's content goes through
			// EmotionUtils only once, however often its row is rebound.
			if (item.getSpannableText() == null) { 
				// The raw content is wrapped in a link tag before conversion. For example, "hi" is
				// passed as "<a>hi</a>".
				StringBuilder strTmp = new StringBuilder("<a>");
				strTmp.append(item.getContent()).append("</a>");
				item.setSpannableText(EmotionUtils.convertWeiboStringToSpanned(activity, strTmp.toString()));
			}
			holder.commentContent.setText(item.getSpannableText());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
		
		/**
		 * Holds the three text views of one row so rebinding avoids repeated findViewById calls.
		 */
		private final class ViewHolder {
			public TextView adderName;
			public TextView addTime;
			public TextView commentContent;
		}
	}
}
