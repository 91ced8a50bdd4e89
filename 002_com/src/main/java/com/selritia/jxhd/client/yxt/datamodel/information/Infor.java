package com.selritia.jxhd.client.yxt.datamodel.information;

import java.io.Serializable;

public class Infor implements Serializable {
	
	public long id;// 编号
	public String title;// 标题
	public String summary;//摘要
	public String content;// 内容
	public String imageUrl; //图片地址
	public String date;// 日期
	public String addTime;//创建时间
	public int displayPosition = 1; //显示位置
	public boolean isSaved = false;//是否收藏
	
	/**
	 * Empty until filled, so display code can show it without a null check.
	 */
	public String timeFormat = "";
	
}
