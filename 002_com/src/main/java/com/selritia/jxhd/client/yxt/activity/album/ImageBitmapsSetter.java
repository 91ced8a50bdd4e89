/*
 * Runnable that passes a bitmap list to NLCircleSynthesisImageView.setImageBitmaps when run, and
 * discards any exception that call throws.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import com.selritia.jxhd.client.yxt.util.ui.circularavatar.NLCircleSynthesisImageView;

import java.util.ArrayList;

class ImageBitmapsSetter implements Runnable {
	private final NLCircleSynthesisImageView image;
	private final ArrayList bmps;

	ImageBitmapsSetter(NLCircleSynthesisImageView image,
			ArrayList bmps) {
		this.image = image;
		this.bmps = bmps;
	}

	public void run() {
		try {
			image.setImageBitmaps(bmps);
		} catch (Exception e) {
		}
	}
}
