/*
 * Shows a pull-to-refresh list of weibo users in one of three modes picked by the "action" extra:
 * a user's follows or fans (1), wei-group members (2) or class members (3). onCreate reads the
 * extras, wires the list helper to a UserListener, sets the title and starts the first load. The
 * helper calls UserListener.getPageData to fetch pages and setItemView to bind each row. Follow
 * buttons run the follow/unfollow requests on SingleExecutor and post UI updates back through the
 * shared Handler. A "home" result of 1100 is passed up through this activity, or through its
 * parent when it has one.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.service.weibo.RelationshipService;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper4Weibo;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 关注、粉丝、微群及班级成员 列表 Activity
 * 
 */
public class RelationshipListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Alias of this, so the anonymous and inner classes below can pass the activity as a Context
     * without writing RelationshipListActivity.this.
     */
    private RelationshipListActivity activity = this;

    /**
     * Built during field initialisation with this activity, so it exists before onCreate runs.
     */
    private RelationshipService service = new RelationshipService(activity);

    private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();

    /**
     * List mode from the "action" extra: 1 means follows or fans (chosen by searchType), 2 and 3
     * mean wei-group or class members; any other value matches no case in the switches below.
     */
    private int action_;

    /**
     * These values serve both as the action_ mode 1 and as the searchType that picks follows (1)
     * or fans (2).
     */
    public static final int SEARCH_FOLLOWER = 1;
    public static final int SEARCH_FANS = 2;

    /**
     * userId, weiGroupClassId and searchType fall back to 0 when their extras are absent.
     */
    private long userId;
    private long weiGroupClassId;
    private int searchType;

    private ListViewHelper4Weibo lvhUser;

    /**
     * Created during field initialisation on the thread that builds the activity, so runnables
     * posted from the SingleExecutor task run on that thread and can touch views.
     */
    private Handler handler = new Handler();

    private TextView tvTile;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_relationship_list);

        Bundle bundle = getIntent().getExtras();
        // getInt with no default gives 0 when "action" is missing, so no title is set and
        // getPageData returns null.
        action_ = getIntent().getExtras().getInt("action");
        userId = bundle.getLong("userId", 0);
        weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
        searchType = bundle.getInt("searchType", 0);

        TopBar4Weibo topbar = new TopBar4Weibo(activity);
        topbar.bindData();

        // When embedded in a parent activity, the parent supplies the header, so this screen hides
        // its own.
        if (getParent() != null) {
            findViewById(R.id.zl_headerBar).setVisibility(View.GONE);
        }
        // initViews must come first, because initPeopleData writes to tvTile and triggers a load
        // through lvhUser, which are both assigned in initViews.
        initViews();
        initPeopleData();
    }

    private void initViews() {
        tvTile = (TextView) findViewById(R.id.tvMiddle);

        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivBack.setImageResource(R.drawable.weibo_top_back);

        ImageView ivHome = (ImageView) findViewById(R.id.ivHome);
        ivHome.setOnClickListener(this);
        ivHome.setImageResource(R.drawable.weibo_top_home);

        lvhUser = new ListViewHelper4Weibo(activity);
        lvhUser.setLayoutItemId(R.layout.weibo_search_user_item);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.lv_relationship_list);
        // A pull gesture asks the helper to reload, and the helper in turn calls back into
        // UserListener.getPageData.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                lvhUser.pullToRefreshData();
            }
        });

        lvhUser.setListView(listView);

        // Takes userId and weiGroupClassId already read in onCreate, which is why initViews runs
        // after the extras are parsed.
        UserListener userListener = new UserListener(lvhUser, userId, weiGroupClassId);

        switch (action_) {
        case SEARCH_FOLLOWER:
            userListener.setSearchType(searchType);
            break;
        case 2:
        case 3:
            userListener.setWeiGroupClassId(weiGroupClassId);
            break;
        }

        lvhUser.setListener(userListener);
    }

    /**
     * Picks the title for the current mode, then shows a progress dialog and starts the first
     * load. In mode 1 a searchType other than 1 or 2 leaves the title unchanged.
     */
    public void initPeopleData() {
        switch (action_) {
        // 关注或粉丝
        case SEARCH_FOLLOWER:
            if (searchType == SEARCH_FOLLOWER) {
                tvTile.setText(R.string.follow);
            } else if (searchType == SEARCH_FANS) {
                tvTile.setText(R.string.fans);
            }
            break;
        case 2:
            tvTile.setText(R.string.wei_group_member);
            break;
        case 3:
            tvTile.setText(R.string.wei_class_member);
            break;
        }
        Utils.showProgressDialog(activity, R.string.please_wait, R.string.loading_data);
        lvhUser.refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack: {
            finish();
            break;
        }
        // Result code 1100 means "return to home". It is set on the parent when one exists,
        // because the parent is the activity whose result reaches the caller.
        case R.id.ivHome: {
            if (getParent() == null) {
                setResult(1100);
            } else {
                getParent().setResult(1100);
            }
            finish();
            break;
        }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A profile opened from onItemClick with request 1000 that returns 1100 makes this screen
        // pass 1100 on and finish too, so a home press deep in the stack closes each screen back
        // to home.
        if (requestCode == 1000 && resultCode == 1100) {
            if (getParent() == null) {
                setResult(1100);
            } else {
                getParent().setResult(1100);
            }
            finish();
        }
    }

    /**
     * List callbacks for ListViewHelper4Weibo. They choose which service query fills the list,
     * open a profile on tap, and bind member rows including the follow button.
     */
    class UserListener extends ListViewHelper4Weibo.LVListener4Weibo {
        private long uId;
        private long weiGroupClassId;
        private ListViewHelper4Weibo helper;
        private int searchType;

        public UserListener(ListViewHelper4Weibo helper, long uId, long weiGroupClassId) {
            this.helper = helper;
            this.uId = uId;
            this.weiGroupClassId = weiGroupClassId;
        }

        private long getUserId() {
            return uId;
        }

        private int getSearchType() {
            return searchType;
        }

        public void setSearchType(int searchType) {
            this.searchType = searchType;
        }

        public long getWeiGroupClassId() {
            return weiGroupClassId;
        }

        public void setWeiGroupClassId(long weiGroupClassId) {
            this.weiGroupClassId = weiGroupClassId;
        }

        /**
         * Chooses the query from action_ and hands fillType and page to the service unchanged.
         * Mode 1 fetches follows only when searchType is 1; any other searchType, including 0,
         * fetches fans. Modes 2 and 3 share the member query keyed by weiGroupClassId.
         */
        public PageData getPageData(int fillType, int page) {
            PageData pd = null;
            switch (action_) {
            case SEARCH_FOLLOWER:
                if (getSearchType() == SEARCH_FOLLOWER) {
                    pd = service.getFollowerList(fillType, page, getUserId());
                } else {
                    pd = service.getFansList(fillType, page, getUserId(), -1);
                }
                break;
            case 2:
            case 3:
                pd = service.getWeiGroupClassMemberList(fillType, page, getWeiGroupClassId());
                break;
            }
            return pd;
        }

        /**
         * Takes the member at the clicked position in the helper's current page list and opens its
         * profile with request code 1000, which onActivityResult checks for.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putLong("userId", ((WeiboMemberInfo) helper.getPageData().getList().get(position)).getId());
            Utils.startActivityForResult(activity, ProfileActivity.class, bundle, 1000);
        }

        /**
         * Rebinds a possibly recycled row. The views are looked up once and cached in the row's
         * tag through UserViewHolder.
         */
        public void setItemView(View convertView, int position) {
            final WeiboMemberInfo item = (WeiboMemberInfo) helper.getPageData().getList().get(position);
            UserViewHolder holder = (UserViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new UserViewHolder();
                holder.ivUserPortrait = (ImageView) convertView.findViewById(R.id.ivUserPortrait);
                holder.ivMemberIdentityIcon = (ImageView) convertView.findViewById(R.id.ivMemberIdentityIcon);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                holder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntroduction);
                holder.btUserFollowType = (Button) convertView.findViewById(R.id.btUserFollowType);
                convertView.setTag(holder);
            }

            // Recycled rows may still carry a shown identity icon or a hidden button from an
            // earlier member, so both go back to their defaults before binding.
            holder.reset();

            String url = item.getPortraitUrl();
            // The portrait view is tagged with its URL so the async callback can find it later. A
            // blank or null URL still overwrites the old tag.
            holder.ivUserPortrait.setTag(url);

            if (url != null && url.trim().length() > 0) {
                Bitmap bm = asyncImageLoader.loadBitmap(url, WeiboMainActivity.avatarWidth,
                        WeiboMainActivity.avatarHeight, true, new AsyncImageLoader.ImageCallback() {

                            public void imageLoaded(Bitmap bm, String imageUrl) {
                                // Looks the target up by URL tag rather than holding the view. If
                                // the row has since been rebound to another URL, no view matches
                                // and the late bitmap is dropped.
                                ImageView imageView = (ImageView) helper.getListView().findViewWithTag(imageUrl);
                                if (imageView != null && bm != null) {
                                    imageView.setImageBitmap(bm);
                                }
                            }

                        });
                // When loadBitmap returns null, the default avatar stays until the callback
                // supplies the image.
                holder.ivUserPortrait.setImageBitmap(bm != null ? bm : WeiboMainActivity.defaultUserAvatar);
            } else {
                holder.ivUserPortrait.setImageBitmap(WeiboMainActivity.defaultUserAvatar);
            }

            // 身份显示(群主或管理员才有)
            if (action_ == 3 || action_ == 2) {
                // Only the owner and manager identities, matched against the localized strings,
                // get an icon. For ordinary members reset() has already hidden it.
                if (item.getWeiGroupClassIdentity().equals(getString(R.string.wei_group_owner))) {
                    holder.ivMemberIdentityIcon.setImageResource(R.drawable.weibo_group_owner);
                    holder.ivMemberIdentityIcon.setVisibility(View.VISIBLE);
                } else if (item.getWeiGroupClassIdentity().equals(getString(R.string.manager))) {
                    holder.ivMemberIdentityIcon.setImageResource(R.drawable.weibo_group_manager);
                    holder.ivMemberIdentityIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ivMemberIdentityIcon.setVisibility(View.GONE);
                }
            }

            // A non-blank noted name takes precedence over the member's own name.
            if (item.getNotedName() != null && item.getNotedName().trim().length() > 0) {
                holder.tvUserName.setText(item.getNotedName());
            } else {
                holder.tvUserName.setText(item.getName());
            }
            holder.tvIntro.setText(item.getIntro());

            // 群/班级成员列表中不显示自己的关注按钮
            if ((action_ != 2 && action_ != 3) || item.getId() != WeiboMainActivity.loginUserId) {
                // Relationship 1 or 3 offers "follow" and 2 or 4 offers "cancel follow". Any other
                // value hides the button but keeps its space, while the logged-in user's own row
                // in a group or class list removes it entirely.
                if (item.getRelationship() == 1 || item.getRelationship() == 3) {
                    holder.btUserFollowType.setText(R.string.follow);
                } else if (item.getRelationship() == 2 || item.getRelationship() == 4) {
                    holder.btUserFollowType.setText(R.string.cancle_follow);
                } else {
                    holder.btUserFollowType.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.btUserFollowType.setVisibility(View.GONE);
            }

            // The button is tagged with the bound member, so a finished request can check whether
            // the row still shows that member before changing its text.
            holder.btUserFollowType.setTag(item);
            holder.btUserFollowType.setEnabled(true);
            final Button btFollow = holder.btUserFollowType;
            final long userId = item.getId();

            // The action is chosen by the button's current text, not by the relationship field.
            // Example: a member with relationship 3 shows "follow"; a successful setFollow
            // switches the text to "cancel follow" and the relationship to 4, so a later rebind
            // shows the same label.
            holder.btUserFollowType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled until the request finishes, so repeated taps cannot queue duplicate
                    // requests. Every outcome posts a runnable that enables it again, and binding
                    // the row to a member enables it too.
                    btFollow.setEnabled(false);

                    SingleExecutor.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // This check runs on the executor task, and the text it reads is the
                            // label that was set when the row was bound.
                            if (btFollow.getText().equals(getString(R.string.follow))) {
                                if (service.setFollow(userId)) {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Reference check against the member the request was
                                            // for. If the row was rebound in the meantime,
                                            // setItemView has already set its label and enabled
                                            // it, so this update is skipped.
                                            if (btFollow.getTag() == item) {
                                                btFollow.setEnabled(true);
                                                btFollow.setText(R.string.cancle_follow);
                                            }
                                        }

                                    });

                                    // The item is updated so that a later rebind or a scroll back
                                    // shows the new state: following moves 1 to 2 and 3 to 4, and
                                    // cancelling reverses it.
                                    if (item.getRelationship() == 1) {
                                        item.setRelationship(2);
                                    } else if (item.getRelationship() == 3) {
                                        item.setRelationship(4);
                                    }
                                } else {
                                    // On failure the button is enabled whichever member the row
                                    // now shows, and a toast reports the error; the text and
                                    // relationship stay unchanged.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            btFollow.setEnabled(true);
                                            Utils.showToast(activity, R.string.follow_faile);
                                        }
                                    });
                                }
                            } else if (btFollow.getText().equals(getString(R.string.cancle_follow))) {
                                if (service.cancelFollow(userId)) {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (btFollow.getTag() == item) {
                                                btFollow.setEnabled(true);
                                                btFollow.setText(R.string.follow);
                                            }
                                        }

                                    });

                                    if (item.getRelationship() == 2) {
                                        item.setRelationship(1);
                                    } else if (item.getRelationship() == 4) {
                                        item.setRelationship(3);
                                    }
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            btFollow.setEnabled(true);
                                            Utils.showToast(activity, R.string.cancle_follow_faile);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        }

        /**
         * Caches the row's child views so setItemView looks them up only when a row is first
         * created.
         */
        private final class UserViewHolder {
            public ImageView ivUserPortrait;
            public ImageView ivMemberIdentityIcon;
            public TextView tvUserName;
            public TextView tvIntro;
            public Button btUserFollowType;

            /**
             * Restores the defaults that binding may have changed: identity icon gone, follow
             * button visible.
             */
            public void reset() {
                ivMemberIdentityIcon.setVisibility(View.GONE);
                btUserFollowType.setVisibility(View.VISIBLE);
            }
        }
    }

}
