/*
 * Describes one picked image by its id, thumbnail and source paths, a selection flag and an
 * optional in-memory bitmap.
 */
package com.elvatix.luck.paradisegolf.album;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
    public Bitmap bitmap;
}
