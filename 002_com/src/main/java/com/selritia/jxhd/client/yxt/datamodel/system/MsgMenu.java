/*
 * A serializable menu entry pairing a name with an int icon, both set by the constructor and left
 * public and mutable.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

import java.io.Serializable;

public class MsgMenu implements Serializable {
	// 名称
	public String name;
	public int icon;

	public MsgMenu(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}
}
