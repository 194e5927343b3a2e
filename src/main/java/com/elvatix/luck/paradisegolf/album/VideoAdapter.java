/*
 * Shows each selected Video as a grid cell with its thumbnail bitmap and a play marker. Null lists
 * are replaced with an empty one, so getCount and getView never see null.
 */
package com.elvatix.luck.paradisegolf.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页选中的视频格子（ReleaseActivity 的 mGridView_video）：显示视频缩略图和播放标记。
 * 点击播放、长按删除由 ReleaseActivity 处理。
 */
public class VideoAdapter extends BaseAdapter {

	private Context mContext;
	private List<Video> mDataList = new ArrayList<>();

	public VideoAdapter(Context mContext, List<Video> mDataList) {
		this.mContext = mContext;
		setmDataList(mDataList);
	}

	public void setmDataList(List<Video> mDataList) {
		// Keeps the caller's list itself, so a change to it or a new list shows after
		// notifyDataSetChanged.
		this.mDataList = mDataList == null ? new ArrayList<Video>() : mDataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Video video = mDataList.get(position);
		Bitmap bitmap = video.getBitmap();
		// A video without a thumbnail gets the error image. Setting an image on every bind clears
		// a recycled cell's old picture.
		if (bitmap != null) {
			holder.iv_image.setImageBitmap(bitmap);
		} else {
			holder.iv_image.setImageResource(R.mipmap.default_error);
		}
		// Set on every bind so the marker shows even on a reused cell.
		holder.iv_play.setVisibility(View.VISIBLE);
		return convertView;
	}

	class Holder {
		ImageView iv_image;
		ImageView iv_play;
	}
}
