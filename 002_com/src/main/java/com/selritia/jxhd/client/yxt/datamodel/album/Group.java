package com.selritia.jxhd.client.yxt.datamodel.album;

import java.io.Serializable;

/**
 * 相册圈子 (CMD 30413)。
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;
	private long groupid;
	private String groupname;
	private String logo;
	private long createid;
	private String createname;
	private String createUrl;
	private String createtime;
	private int createnum;

	public long getGroupid() {
		return groupid;
	}

	public void setGroupid(long groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getCreateid() {
		return createid;
	}

	public void setCreateid(long createid) {
		this.createid = createid;
	}

	public String getCreatename() {
		return createname;
	}

	public void setCreatename(String createname) {
		this.createname = createname;
	}

	public String getCreateUrl() {
		return createUrl;
	}

	public void setCreateUrl(String createUrl) {
		this.createUrl = createUrl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getCreatenum() {
		return createnum;
	}

	public void setCreatenum(int createnum) {
		this.createnum = createnum;
	}


}
