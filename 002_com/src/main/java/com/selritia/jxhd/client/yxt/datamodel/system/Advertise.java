/*
 * Describes one advertisement: its id, name, description, image, an app key and the link opened on
 * click; clone returns a copy made field by field.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

public class Advertise {
    /**
     * 广告ID
     */
    public long id;
    
    /**
     * 广告名称
     */
    public String name;
    
    /**
     * 广告描述
     */
    public String description;

    /**
     * 图片地址
     */
    public String imageUrl;

    /**
     * 广告标志
     */
    public String appKey;

    /**
     * 点击链接
     */
    public String clickUrl;
    
    @Override
    public Advertise clone() {
        // Copies all six fields into a new instance without calling super.clone; the copy shares
        // the same String references.
        Advertise advertise = new Advertise();
        advertise.id = this.id;
        advertise.name = this.name;
        advertise.description = this.description;
        advertise.imageUrl = this.imageUrl;
        advertise.clickUrl = this.clickUrl;
        advertise.appKey = this.appKey;
        return advertise;
    }
}
