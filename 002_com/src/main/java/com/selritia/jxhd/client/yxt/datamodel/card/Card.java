package com.selritia.jxhd.client.yxt.datamodel.card;

import java.io.Serializable;

// 刷卡记录（也作查询条件）
public class Card implements Serializable {
	private static final long serialVersionUID = 1L;

	private long cardId;
	private String dbl_type;// 进出类型
	private String ddl_SwingCardType;// 刷卡类型
	private String cardTime;
	private String stuName;
	private String starTime;
	private String endTime;

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public String getDbl_type() {
		return dbl_type;
	}

	public void setDbl_type(String dbl_type) {
		this.dbl_type = dbl_type;
	}

	public String getDdl_SwingCardType() {
		return ddl_SwingCardType;
	}

	public void setDdl_SwingCardType(String ddl_SwingCardType) {
		this.ddl_SwingCardType = ddl_SwingCardType;
	}

	public String getCardTime() {
		return cardTime;
	}

	public void setCardTime(String cardTime) {
		this.cardTime = cardTime;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
