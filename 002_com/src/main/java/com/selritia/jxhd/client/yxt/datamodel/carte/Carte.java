/*
 * Serializable menu for one day of the week, with breakfast, lunch and afternoon tea text as
 * public fields.
 */
package com.selritia.jxhd.client.yxt.datamodel.carte;

import java.io.Serializable;

public class Carte  implements Serializable{
	
	/**
	 * 周一到周日
	 */
	public int dayOfWeek ;
	
	/*
	 * 早餐
	 */
	public String breakfast ;
	/*
	 * 午餐
	 */
	public String lunch ;
	/*
	 * 下午茶
	 */
	public String highTea ;
	
}
