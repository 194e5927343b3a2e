package com.elvatix.luck.paradisegolf.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvatix.luck.paradisegolf.activity.PhotoActivitySelect;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a {@link NineGridView}. A tap on picture {@code index} opens the app's
 * picture viewer (PhotoActivitySelect) at that picture, with all the full-size URLs
 * (extras "Id" = index, "imgs" = list of big image URLs).
 */
public class ClickNineGridViewAdapter {
    private final Context context;
    private final List<ImageInfo> imageInfo;

    public ClickNineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo == null ? new ArrayList<ImageInfo>() : imageInfo;
    }

    public Context getContext() {
        return context;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /** Called by the grid when picture {@code index} is tapped. */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ArrayList<String> imgs = new ArrayList<String>();
        for (ImageInfo info : imageInfo) {
            String big = info.getBigImageUrl();
            imgs.add(big != null ? big : info.getThumbnailUrl());
        }
        Intent intent = new Intent(context, PhotoActivitySelect.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Id", index);
        bundle.putSerializable("imgs", imgs);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
