/*
 * Serializable record of one student's dormitory placement, with building, room, bed and class
 * details. isChecked starts false, and nothing in this class changes it.
 */
package com.selritia.jxhd.client.yxt.datamodel.dormitory;

import java.io.Serializable;

/**
 * <pre>
 * 寝室
 * </pre>
 * 
 */
public class Dormidory implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long id;
	public long userId;
	public String picPath;
	public String bedNo;
	public String buildingName;
	public String roomNo;//房号
	public String name;//姓名
	public String addTime;//寝室安排时间
	public String className;//班级
	public String state;
	
	public boolean isChecked = false;
}
