package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;

import java.util.List;

/**
 * 球场详情顶部的球场图片轮播（GolfDetails 的 attachments），与其他详情页的 {@link ImageAdapter} 相同：
 * CourtDetailsActivity 从 size*10 开始自动翻页，第 n 页显示第 n % size 张。
 */
public class CourtDetailsAdapter extends ImageAdapter {

    public CourtDetailsAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
