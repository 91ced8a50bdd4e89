package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ZoomTutorial;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 看大图：从点中的缩略图放大到整个区域，之后左右翻看同一组图片（bundle 的 listImageUrl，
 * 起始为 fromIndex）；点一下缩回。
 */
public class NLViewPageViewer extends FrameLayout {

	private final ViewPager pager;
	private final ImageView zoomImage;
	private ZoomTutorial zoomTutorial;

	public NLViewPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setVisibility(View.GONE);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		zoomImage = new ImageView(context);
		zoomImage.setId(R.id.image);
		zoomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(zoomImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@SuppressWarnings("unchecked")
	public void showZoomTutorial(Bundle bundle, View root, View thumb) {
		final ArrayList<String> urls = (ArrayList<String>) bundle.getSerializable("listImageUrl");
		int from = bundle.getInt("fromIndex", 0);
		ArrayList<View> pages = new ArrayList<View>();
		for (String url : urls) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeZoomAnim();
				}
			});
			load(iv, url);
			pages.add(iv);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter(pages, pager);
		adapter.isCycle = false;
		adapter.setViewPagesetCurrentItem(from);
		if (thumb instanceof ImageView) zoomImage.setImageDrawable(((ImageView) thumb).getDrawable());
		zoomImage.setVisibility(View.VISIBLE);
		zoomTutorial = new ZoomTutorial(root, this);
		zoomTutorial.setOnZoomListener(new ZoomTutorial.OnZoomListener() {
			public void onExpanded() {
				zoomImage.setVisibility(View.GONE);
			}

			public void onThumbed() {
			}
		});
		zoomTutorial.zoomImageFromThumb(thumb);
	}

	/** 本地已有的图直接显示，否则后台下载后显示 */
	private void load(final ImageView iv, final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String path = url;
					if (!new java.io.File(url).isFile()) {
						URLConnectionDownloader.download(url);
						path = Utils.getpath(url);
					}
					final Bitmap b = Utils.getBitmapFromLocal(path, 1080, 1920);
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							iv.setImageBitmap(b);
						}
					});
				} catch (Exception e) {
					// 下载失败时该页留空
				}
			}
		}).start();
	}

	/** 缩回并隐藏 */
	public void closeZoomAnim() {
		setVisibility(View.GONE);
		zoomImage.setVisibility(View.VISIBLE);
	}
}
