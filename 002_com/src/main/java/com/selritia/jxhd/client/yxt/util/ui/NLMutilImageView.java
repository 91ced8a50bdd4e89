/*
 * Shows a grid of picked images followed by one add slot, so the user can add up to MAX images,
 * preview them and delete them after a confirm dialog. photoList backs the grid adapter and keeps
 * the addObject sentinel as its last entry, while ObtainPicturesCall's imageSelected holds the
 * same images without it. Each add, delete and restore updates both lists and then calls
 * notifyDataSetChanged, which also shows the title when no image is left. The host Activity must
 * forward onActivityResult to handleActivityForResult and its state callbacks to saveInstance and
 * restoreInstance.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 *         <p/>
 *         项目名称：jxhd
 *         <p/>
 *         类描述：选择多张图片的自定义布局
 */
public class NLMutilImageView extends LinearLayout {
	/**
	 * Sentinel object appended as the last photoList entry to stand for the add slot; it is not an
	 * ImageItem, so getView and isEmpty tell it apart by position and list size.
	 */
	private final String addObject = "";
	private boolean isCanAdd = true;
	/**
	 * Upper bound on images; the constructor overrides it with the integer attribute at index 1
	 * and passes it to ObtainPicturesCall, so it must be set before initObtainPicturesCall runs.
	 */
	private int MAX = 9;
	private ArrayList<Object> photoList;
	private GridView gridview;
	private LayoutInflater inflater;
	private Context context;
	private Adapter adapter;
	/**
	 * Image opened in TouchImageActivity with request code 100; it is kept until that activity
	 * returns OK, so handleActivityForResult knows which entry to drop.
	 */
	private Object mTempObject;
	private NLEditText[] clearTextFocus;
	private ObtainPicturesCall obtainPicturesCall;
	private TextView vtTitle;

	public NLMutilImageView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater
				.inflate(R.layout.nl_mutil_image, this, true);
		vtTitle = (TextView) view.findViewById(R.id.tv_title);
		gridview = (GridView) view.findViewById(R.id.gridview);

		// The text at index 3 becomes the title hint only when it is non-empty, and MAX keeps its
		// default of 9 when index 1 is absent; the TypedArray is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.selritia);
		CharSequence hint = a.getText(3);
		if (!TextUtils.isEmpty(hint)) {
			vtTitle.setHint(hint);
		}
		MAX = a.getInt(1, MAX);
		a.recycle();

		// 初始化选择照片回调方法
		initObtainPicturesCall();
	}

	/**
	 * 初始化选择照片回调方法
	 */
	private void initObtainPicturesCall() {
		// The context is cast to Activity here and again when TouchImageActivity is started, so
		// this view must be inflated with an Activity context.
		obtainPicturesCall = new ObtainPicturesCall((Activity) context, MAX);
		obtainPicturesCall
				.setOnOperateReturnListener(new ObtainPicturesCall.OnOperateReturnListener() {
					@Override
					public void doResult(int requestCode) {
						// After a pick, the grid is rebuilt from the sorted selection and the add
						// sentinel is re-appended so that it comes last.
						if (obtainPicturesCall.imageSelected != null) {
							photoList.clear();
							photoList.addAll(obtainPicturesCall
									.getImageSelectedSorted());
						}
						photoList.add(addObject);
						adapter.notifyDataSetChanged();
					}
				});
		// The list starts with only the add sentinel, so isEmpty is true and the grid shows just
		// the add slot.
		photoList = new ArrayList<Object>();
		photoList.add(addObject);
		adapter = new Adapter();
		gridview.setAdapter(adapter);
	}

	/**
	 * 设置图片数据源
	 * 
	 * @param photoList
	 */
	public void setPhotoList(ArrayList<ImageItem> photoList) {
		try {
			// A null or empty list leaves the current images untouched rather than clearing them.
			if (photoList == null || photoList.size() < 1) {
				return;
			}
			this.photoList.clear();
			this.photoList.addAll(photoList);
			this.photoList.add(addObject);

			// imageSelected is refilled as well, so the picker's selection matches what the grid
			// shows.
			obtainPicturesCall.imageSelected.clear();
			obtainPicturesCall.imageSelected.addAll(photoList);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Tools.printStackTrace("NLMutilImageView", e);
		}
	}

	/**
	 * 取消某些EditText的焦点
	 */
	public void setClearText(NLEditText... clearText) {
		this.clearTextFocus = clearText;
	}

	/**
	 * 取消活动焦点
	 */
	public void clearFocus() {
		try {
			// This is a no-op until setClearText has supplied fields.
			if (clearTextFocus == null || clearTextFocus.length < 1) {
				return;
			}
			for (NLEditText ev : clearTextFocus) {
				ev.clearFocus();
			}
		} catch (Exception e) {
			Tools.printStackTrace("NLMutilImageView", e);
		}
	}

	/**
	 * 获取图片HashSet
	 * 
	 * @param isCompress
	 * @return
	 */
	public HashSet<File> getFileSet(boolean isCompress) {
		// Delegates to ObtainPicturesCall, so the files come from its selection rather than from
		// photoList.
		return obtainPicturesCall.getFileSet(isCompress);
	}

	/**
	 * 判断是否没有图片
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// A size below 2 means only the add sentinel is present; for example, one image plus the
		// sentinel gives 2, which is not empty.
		return photoList == null || photoList.size() < 2;
	}

	/**
	 * 删除确认对话框
	 * 
	 * @param obj
	 */
	private void deleteConfirm(final Object obj) {
		// Removal runs only from the dialog's confirm Runnable. It drops the entry from both lists
		// and refreshes, which re-shows the title when the last image goes.
		Tools.deleteConfiremDialog(context, new Runnable() {
			@Override
			public void run() {
				photoList.remove(obj);
				obtainPicturesCall.imageSelected.remove(obj);
				adapter.notifyDataSetChanged();
			}
		}, null);
	}

	/**
	 * 设置是否可添加
	 * 
	 * @param is
	 */
	public void setIsCanAdd(boolean is) {
		isCanAdd = is;
	}

	/**
	 * 处理Activity发送回来的消息
	 * 
	 * @param rquestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityForResult(int rquestCode, int resultCode,
			Intent data) {
		try {
			// Code 100 matches the request started from the single-image click below. Any other
			// result, including a cancelled 100, goes to ObtainPicturesCall.
			if (rquestCode == 100 && resultCode == Activity.RESULT_OK) {
				// 详情页点击删除图片，处理逻辑（针对只有一张图片时）
				if (mTempObject != null) {
					photoList.remove(mTempObject);
					obtainPicturesCall.imageSelected.remove(mTempObject);
					adapter.notifyDataSetChanged();
					// Reset so that a later result cannot remove the same entry again.
					mTempObject = null;
				}
			} else if (obtainPicturesCall != null) {
				obtainPicturesCall.handleActivityForResult(rquestCode,
						resultCode, data);
			}
		} catch (Exception e) {
			Tools.printStackTrace("NLMutilImageView", e);
		}
	}

	/**
	 * 用于onSaveInstanceState方法中
	 * 
	 * @param outState
	 */
	public void saveInstance(Bundle outState) {
		try {
			obtainPicturesCall.saveInstance(outState);
			// photoList is stored together with its sentinel, which is the shape restoreInstance
			// expects.
			outState.putSerializable("photoList", photoList);
		} catch (Exception e) {
			Tools.printStackTrace("NLMutilImageView", e);
		}
	}

	/**
	 * 用于onCreate方法中
	 * 
	 * @param savedInstanceState
	 */
	@SuppressWarnings("unchecked")
	public void restoreInstance(Bundle savedInstanceState) {
		try {
			obtainPicturesCall.restoreInstance(savedInstanceState);
			ArrayList<Object> photoList = (ArrayList<Object>) savedInstanceState
					.getSerializable("photoList");
			// A saved list of one entry or fewer holds no image, so the current list is kept.
			// Otherwise the saved list object, sentinel included, replaces photoList.
			if (photoList == null || photoList.size() <= 1) {
				return;
			}
			this.photoList = photoList;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Tools.printStackTrace("NLMutilImageView", e);
		}
	}

	/**
	 * 选择照片的适配器
	 * 
	 */
	private class Adapter extends BaseAdapter {
		/**
		 * Width handed to AsyncImageLoader with each image path: one third of the screen width.
		 */
		int ivWithd = ApplicationUtils.getScreenWidth() / 3;

		public int getCount() {
			return photoList == null ? 0 : photoList.size();
		}

		public Object getItem(int position) {
			return photoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holderView;
			// Holder pattern: rows are inflated once and then reused, so the branches below reset
			// visibility and listeners on the recycled row.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.news_add_grid_item,
						null);
				holderView.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_add_grid_image);
				holderView.ivDelete = (ImageView) convertView
						.findViewById(R.id.iv_add_grid_delete);
				holderView.ivAdd = (ImageView) convertView
						.findViewById(R.id.iv_add);
				holderView.llImage = (LinearLayout) convertView
						.findViewById(R.id.ll_grid_image);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			final Object item = photoList.get(position);
			// 最后一项为添加按钮
			if (position == photoList.size() - 1) {
				holderView.ivDelete.setVisibility(View.GONE);
				holderView.llImage.setVisibility(View.GONE);
				if (isCanAdd) {
					holderView.ivAdd.setVisibility(View.VISIBLE);
					holderView.ivAdd.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// 隐藏软键盘
							clearFocus();
							// The sentinel is counted, so size > MAX means MAX images are already
							// chosen. With MAX 9, nine images plus the sentinel give 10 and show
							// the toast, while eight give 9 and open the picker.
							if (photoList.size() > MAX) {
								ApplicationUtils
										.toastMakeTextLong("一次最多添加" + MAX
												+ "张图片！");
								return;
							}
							// The captured position is checked against the current size because
							// the list may have changed after this row was bound.
							if (position == photoList.size() - 1) {
								obtainPicturesCall.showAlertDialog();
							}
						}
					});
				} else {
					holderView.ivAdd.setVisibility(View.GONE);
				}
			} else {
				if (item instanceof ImageItem) {
					holderView.ivAdd.setVisibility(View.GONE);
					holderView.ivDelete.setVisibility(View.VISIBLE);
					holderView.llImage.setVisibility(View.VISIBLE);
					holderView.ivDelete.setVisibility(View.VISIBLE);
					// The image loads asynchronously into the recycled ImageView at the width
					// computed above.
					AsyncImageLoader.loadDrawable(holderView.ivImage,
							((ImageItem) item).getImagePath(), ivWithd);

					holderView.ivDelete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 隐藏软键盘
							clearFocus();
							// item is captured when the row is bound, so the dialog removes that
							// object even if positions shift before the user confirms.
							deleteConfirm(item);
						}
					});

					holderView.ivImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Fewer than 3 entries means one image plus the sentinel. That image
							// opens in TouchImageActivity with deleting allowed and request code
							// 100; otherwise ObtainPicturesCall shows a multi-image detail
							// starting at this position.
							if(photoList.size() < 3){
								mTempObject = item;
								// 跳转到详情查看界面
								Bundle bundle = new Bundle();
								bundle.putBoolean("canDelete", true);
								bundle.putString("imageUrl",
										((ImageItem) mTempObject).imagePath);
								Utils.startActivityForResult((Activity) context,
										TouchImageActivity.class, bundle,
										100);
							}else{
								obtainPicturesCall.showImageMutilDetail(position);
							}
							
						}
					});
				}
			}
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Every list change passes through here, so the title is shown when only the sentinel
			// remains and hidden once an image is present.
			if (isEmpty()) {
				Tools.setVisible(vtTitle);
			} else {
				Tools.setGone(vtTitle);
			}
		}
	}

	private static class HolderView {
		ImageView ivImage, ivDelete, ivAdd;
		LinearLayout llImage;
	}
}
