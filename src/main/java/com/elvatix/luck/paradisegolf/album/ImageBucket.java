/*
 * Holds one photo album: its name, image count, selection flag and list of images.
 */
package com.elvatix.luck.paradisegolf.album;

import java.util.List;

public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;

}
