/*
 * Serializable holder for splash image, login background and an enabled flag, off by default.
 */
package com.selritia.jxhd.client.yxt.datamodel;

import java.io.Serializable;

public class Splash implements Serializable {
	
	public String splashImage ;
	public String loginBackGround ;
	public boolean enabled = false ;
	
	

}
