/*
 * A named collection of ImageItem entries; the constructor starts it with an empty list.
 */
package com.selritia.jxhd.client.yxt.datamodel.system;

import java.util.ArrayList;

public class ImageAlbum {
    public String name;

    public ArrayList<ImageItem> imageList;
    
    public ImageAlbum(String name) {
        super();
        this.name = name;
        this.imageList = new ArrayList<ImageItem>();
    }
    
    /**
     * Treats a null list as size 0, since the public imageList can be reassigned.
     */
    public int size() {
        return imageList == null ? 0 : imageList.size();
    }
}
