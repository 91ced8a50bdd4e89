/*
 * Tree node for dormitory locations, where childs holds nested nodes and starts as an empty list
 * rather than null.
 */
package com.selritia.jxhd.client.yxt.datamodel.dormitory;

import java.io.Serializable;
import java.util.ArrayList;

public class Building implements Serializable{
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public int type;//1为楼栋，2为楼层，3为房间
	public String picPath;//照片地址
	public ArrayList<Building> childs = new ArrayList<Building>();
	
	
}
