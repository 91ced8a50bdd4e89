/*
 * Serializable data holder for a circle, carrying only an id, a title and content.
 */
package com.selritia.jxhd.client.yxt.datamodel.circle;

import java.io.Serializable;

/** 圈子Model*  */
public class Circle implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long id;
	public String title;
	public String content;
	
	public Circle(){
		super();
	}
}
