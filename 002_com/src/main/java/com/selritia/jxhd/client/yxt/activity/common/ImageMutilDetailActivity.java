/*
 * Shows a full-screen pager over images already picked in a multi-image picker, where the user can
 * deselect or reselect each one. The picked list arrives in the "IMAGE_SELECTED" extra and is
 * wrapped in a PageDataSerializable that the pager adapter reads. Each DetailFragment toggles its
 * item's isSelected flag and keeps the activity's count and the topbar badge in step. The back key
 * or the topbar submit button calls goBack, which compares count with the original list size to
 * decide between cancelling and returning the still-selected items.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class ImageMutilDetailActivity extends BaseFragmentActivity implements NLTopbar.OnSubmitListener,
		PageDataSerializable.LoadMordDataListener {
	private ViewPager viewPager;
    private ArrayList<ImageItem> imageSelected;
    private PageDataSerializable mPageData;
    /**
     * Starts at the number of images passed in and moves by one on each toggle. For example, with
     * 3 images, deselecting one gives 2, and goBack returns a list of 2. Deselecting and
     * reselecting the same image gives 3 again, and goBack cancels.
     */
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewPageAdapter();
    }

    private void initView(){
        setContentView(R.layout.image_mutil_detail_fragment);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mNLTopbar.setSubmitListener("完成",this);
		mNLTopbar.getChildAt(0).setBackgroundDrawable(null);
        mNLTopbar.removeStatusBar();
		findViewById(R.id.rl_topbar).setBackgroundColor(getResources().getColor(R.color.toast_bg));
    }
    
    /**
     * The intent must carry extras. With a null or empty list the page is left unfilled and count
     * stays 0.
     */
    @SuppressWarnings("unchecked")
	private void initViewPageAdapter() {
    	imageSelected = (ArrayList<ImageItem>)getIntent().getExtras().getSerializable("IMAGE_SELECTED");
    	mPageData=new PageDataSerializable();
    	mPageData.setActivity(this);
    	if (imageSelected!=null && imageSelected.size()>0){
            count=imageSelected.size();
            mPageData.list=imageSelected;
            mPageData.pageNum=1;
            mPageData.recordCount=count;
            mNLTopbar.showSelectedNumber(count);
        }
		viewPager = (ViewPager) this.findViewById(R.id.pager);
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager,mPageData.recordCount);
        viewPager.setPageMargin(0);
    }

    /**
     * The no-argument constructor leaves context null. initView then falls back to getActivity().
     */
    public static class DetailFragment extends NLDetailFragment{
    	ImageItem item=null;
    	private ImageView image;
        private ImageView selected;
        ImageMutilDetailActivity context;

        public DetailFragment() {
		}

        public DetailFragment(ImageMutilDetailActivity context) {
            this.context = context;
		}

		@Override
		protected int getFragmentLayoutResource() {
			return R.layout.image_mutil_detail_fragment_item;
		}

		@Override
		protected void initView() {
			if (context == null)
				context = (ImageMutilDetailActivity) getActivity();
			// The fragment's position indexes the activity's page, which holds the same ImageItem
			// objects as imageSelected.
			item=(ImageItem) context.mPageData.get(getPosition());
			image = (ImageView)findViewById(R.id.iv_image);
            selected = (ImageView)findViewById(R.id.iv_selected);
			AsyncImageLoader.loadDrawable(image, item.imagePath);
			showSelectedState();
            selected.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This changes the shared ImageItem, and goBack later filters imageSelected on
					// that same flag.
					item.isSelected=!item.isSelected;
					showSelectedState();
                    if (item.isSelected)
                        context.count++;
                    else
                        context.count--;
                    context.mNLTopbar.showSelectedNumber(context.count);
				}
			});
		}

		@Override
		protected void initData() {
			
		}
		
		final void showSelectedState(){
			if (item.isSelected)
                selected.setImageResource(R.drawable.image_mutil_big_selected);
			else
                selected.setImageResource(R.drawable.image_mutil_big_unselected);
		}

		private View findViewById(int id) {
			return frament.findViewById(id);
		}
    }
    
	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {

		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity,
				ViewPager mViewPager, int mSize) {
			super(mBaseFragmentActivity, mViewPager, mPageData);
		}

		@Override
		public void refreshView() {
			
		}

		@Override
		public Fragment getFragment() {
			return new DetailFragment(ImageMutilDetailActivity.this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key runs goBack only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			goBack();
		return super.onKeyDown(keyCode, event);
	}

    /**
     * With no list passed in, or an unchanged count, the result is RESULT_CANCELED with no data.
     * Otherwise the items still flagged as selected go back under the same "IMAGE_SELECTED" key.
     */
    private void goBack(){
        if (imageSelected==null || imageSelected.size()<1|| count==imageSelected.size())
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
            ArrayList<ImageItem> newimageSelected=new ArrayList<ImageItem>();
            for (ImageItem item:imageSelected) {
                if (item.isSelected)
                    newimageSelected.add(item);
            }
            Intent mIntent=new Intent();
            mIntent.putExtra("IMAGE_SELECTED", newimageSelected);
            setResult(RESULT_OK,mIntent);
            finish();
        }
    }

	public void TbSubmit() {
		goBack();
	}

	// 所选的本地图片已全部在列表里，没有下一页
	public PageData loadMordData(int pageSize, int pageNum) {
		return null;
	}
}
