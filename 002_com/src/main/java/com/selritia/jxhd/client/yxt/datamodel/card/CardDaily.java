/*
 * Holds one student's card-swipe attendance for one day, with each swipe kept as a nested Recode
 * appended through addSwingCardRecord. The constructor stamps time with the current local time
 * from Utils. getattendanceTypeName turns the codes 3, 4 and 7 into Chinese labels.
 */
package com.selritia.jxhd.client.yxt.datamodel.card;

import com.selritia.jxhd.client.yxt.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 刷卡考勤对象
 * </pre>
 * 
 */
public class CardDaily implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long classId;
	public int attendanceType;// 3：迟到 4：早退 7：缺勤
	public long studentId;
	public String studentName;
	public String userFace;
	public boolean isVideo;
	public boolean isImage;
	public String starTime;
	public String endTime;
	public String swingCardDay;		//刷卡日期（yyyy-MM-dd）
	public int dayOfWeek;
	public int month;
	public int day;
	
	public String time;
	/**
	 * Public and reassignable, so other code can replace or null the list; addSwingCardRecord
	 * guards against the null case.
	 */
	public ArrayList<Recode> swingCardRecords = new ArrayList<Recode>();
	
	public CardDaily(){
		this.time = Utils.getCurrentLocalTime();
	}

	/**
	 * swingCardRecords is empty, never null, for a day with no swipes.
	 */
	public void addSwingCardRecord(String inOutType, String swingCardTime){
		// Recreating the list here keeps appending from failing with a NullPointerException after
		// the field was set to null.
		if(swingCardRecords==null){
			swingCardRecords = new ArrayList<Recode>();
		}
		swingCardRecords.add(new Recode(inOutType, swingCardTime));
	}
	
	/**
	 * 刷卡记录
	 * 
	 */
	public static class Recode implements Serializable{
		private static final long serialVersionUID = 1L;

		public long id;
		public String inOutType;
		public String studenName;
		public String swingCardTime;
		public String imageUrl;
		public String thumbnailUrl;
		public String videoUrl;
		
		
		/**
		 * The no-argument form leaves every field unset, so all values must be assigned
		 * afterwards.
		 */
		public Recode(){
			super();
		}
		
		public Recode(String inOutType, String SwingCardTime){
			super();
			this.inOutType = inOutType;
			this.swingCardTime = SwingCardTime;
		}
	}
	
	public String getattendanceTypeName(){
		String typeName = "";
    	// Any code other than 3, 4 or 7, including 0 when attendanceType was never set, returns
    	// the empty string.
    	switch (attendanceType) {
		case 3:
			typeName = "迟到";
			break;
		case 4:
			typeName = "早退";
			break;
		case 7:
			typeName = "缺勤";
			break;
		default:
			break;
		}
    	return typeName;
	} 
}
