/*
 * Turns horizontal flings into moveToLeft or moveToRight calls and toggles a registered view's
 * clickability so that a fling is not also taken as a click.
 */
package com.selritia.jxhd.client.yxt.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private static final String TAG = "from CommonGestureListener";
	
	public abstract void moveToLeft();
	
	public abstract void moveToRight();
	
	
	private View view;
	
	public void setClickView(View view){
		this.view = view;
	}
	
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts past 100 px of X travel at over 200 px/s; moving leftward calls
		// moveToRight.
		if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
			Log.i(TAG, "下一个");
			this.moveToRight();
        } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200){
        	Log.i(TAG, "上一个");
        	this.moveToLeft();
        }
        if(view != null){
        	view.setClickable(false);
        }
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch restores clickability removed by the last fling.
		if(view != null){
        	view.setClickable(true);
        }
		return true;
	}

}
