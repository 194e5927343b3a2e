/*
 * Shows the device images returned by MultiImageSelectorActivity.queryImages in a grid, using that
 * class's shared adapter, and shows the empty text when none are found. A tap returns that item's
 * sourcePath with RESULT_OK and closes the screen. The screen also registers itself with
 * ApplicationManager as an image screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.album.ImageItem;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;

import java.util.List;

/**
 * 从手机相册选一张图片（球队图片裁剪前）：点选即返回 RESULT_OK，extra "path" 为图片路径。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_select_images_from_local)
public class SelectImagesFromLocalActivity extends BaseActivity {

    @InjectView
    GridView mGridView;
    @InjectView
    TextView tv_nondata;

    private List<ImageItem> items;

    @Override
    public void initView() {
        ApplicationManager.addImgActivity(this);
        setTitle("选择图片");
        items = MultiImageSelectorActivity.queryImages(mContext);
        // The no-data text is visible only when the query returned nothing.
        tv_nondata.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        mGridView.setAdapter(new MultiImageSelectorActivity.ImageGridAdapter(mContext, items, false, false));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The click position indexes items directly because the adapter was built over
                // this same list.
                data.putExtra("path", items.get(position).sourcePath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
