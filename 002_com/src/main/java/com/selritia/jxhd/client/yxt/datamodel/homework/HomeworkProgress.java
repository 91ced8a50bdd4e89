/*
 * Derives a homework completion state from a percentage value and turns it into display text, a
 * progress bar drawable, a text colour and a bar fraction. getState is the single source, and
 * every other getter branches on its result. setTextViewState builds a throwaway instance just to
 * style a TextView.
 */
package com.selritia.jxhd.client.yxt.datamodel.homework;

import android.content.res.Resources;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

public class HomeworkProgress {
	public static final int FINISH = 1;
	public static final int DOING = 2;
	public static final int NOBEGIN = 3;
	
	public long id;
	public long workId;
	public int value;
	public String studentId;
	public String studentName;
	
	public String getStateName(){
		String stateName = "";
		int state = this.getState();
		if(state==FINISH){
			stateName = "已完成";
		}else if(state==DOING){
			stateName = "进行中";
		}else{
			stateName = "未开始";
		}
		return stateName;
	}
	
	public int getProgressBarBg(){
		int resId = R.drawable.homework_progressbar_green;
		int state = this.getState();
		if(state==FINISH){
			resId = R.drawable.homework_progressbar_green;
		}else if(state==DOING){
			resId = R.drawable.homework_progressbar_orange;
		}else{
			resId = R.drawable.homework_progressbar_red;
		}
		return resId;
	}
	
	public int getProgressColor(){
		int color = 0;
		int state = this.getState();
		// Colours come from the application resources, so the instance returned by
		// ApplicationUtils must be available when this runs.
		Resources mResources = ApplicationUtils.getAppInstance().getResources(); 
		if(state==FINISH){
			color = mResources.getColor(R.color.app_text);
		}else if(state==DOING){
			color = mResources.getColor(R.color.homework_orange);
		}else{
			color = mResources.getColor(R.color.dark_red);
		}
		return color;
	}

	public float getProgress(){
		int state = this.getState();
		float progress = 0;
		if(state==FINISH){
			progress = 1;
		}else if(state==DOING){
			// Example: value 45 gives 0.45. FINISH is fixed at 1, so a value above 100 never fills
			// the bar past full, and NOBEGIN stays 0.
			progress = (float)this.value/(float)100;
		}
		return progress;
	}
	
	public int getState(){
		// 100 or more is FINISH, 1 to 99 is DOING, and zero or a negative value is NOBEGIN; for
		// example 150 gives FINISH and -5 gives NOBEGIN.
		int state = NOBEGIN;
		if(value>=100){
			state = FINISH;
		}else if(value>0 && value<100){
			state = DOING;
		}
		return state;
	}

	public static void setTextViewState(int value, TextView tvState) {
		// Any exception, such as one from a null TextView, is caught and logged through Tools
		// instead of reaching the caller.
		try {
			HomeworkProgress progress = new HomeworkProgress();
			progress.value = value;
			tvState.setTextColor(progress.getProgressColor());
			// Only DOING shows the percentage, on a second line; value 45 gives the in-progress
			// label, a line break, then 45%.
			if(progress.getState()==HomeworkProgress.DOING)
				tvState.setText("进行中\n"+"　"+value+"%");
			else tvState.setText(progress.getStateName());
			tvState.setVisibility(TextView.VISIBLE);
		} catch (Exception e) {
			Tools.printStackTrace("HomeworkProgress", e);
		}
	}
}
