/*
 * Flags for whether a function is limited and whether to alert, with the message text and its key.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

public class FunctionLimit {
    public boolean isLimit;
    
    public boolean isAlert;
    
    public String msg;
    
    public String msgKey;
}
