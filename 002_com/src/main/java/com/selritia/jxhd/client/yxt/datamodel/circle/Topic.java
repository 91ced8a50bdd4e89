/*
 * Serializable data holder for a circle topic, with an id, a title and content, all unset by
 * default.
 */
package com.selritia.jxhd.client.yxt.datamodel.circle;

import java.io.Serializable;

/**圈子话题*/
public class Topic implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long id;
	public String title;
	public String content;
	
	public Topic(){
		super();
	}
}
