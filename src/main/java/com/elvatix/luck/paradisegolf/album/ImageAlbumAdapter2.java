/*
 * Renders picked image file paths as grid cells in the same way as ImageAlbumAdapter, but the
 * count equals the number of paths and no extra slot is reserved for an add cell. Each getView
 * call inflates a new cell, loads the file through ImageLoader, and rotates the result by its EXIF
 * orientation. The path list is shared by reference through the constructor and setmDataList.
 */
package com.elvatix.luck.paradisegolf.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.HttpPhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAlbumAdapter2 extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList = new ArrayList<>();
	private boolean isLoading = false;

	public ImageAlbumAdapter2(Context mContext, List<String> mDataList) {
		this.mContext = mContext;
		this.mDataList = mDataList;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setmDataList(List<String> mDataList) {
		this.mDataList = mDataList;
	}

	/**
	 * 需要显示的数据个数
	 */
	@Override
	public int getCount() {
		// Both branches give the list size, so 4 paths give 4 and 9 give 9. The list must be
		// non-null because size is read without a check.
		int num = CustomConstants.MAX_IMAGE_SIZE;
		if (mDataList.size() != num) {
			num = mDataList.size();
		}
		return num;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than the path, so callers needing the path must read it from
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class Holder {
		public ImageView imageIv;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/** 获取指定的条目 **/
		View itemView = View.inflate(mContext, R.layout.item_publish, null);

		ImageView imageIv = (ImageView) itemView
				.findViewById(R.id.item_grid_image);

		/** 如果需要处理"+"号条目 **/
		if (isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.btn_add_pic);
			imageIv.setBackgroundResource(R.color.home_border_dark_gray);
		} else {

			final String path = mDataList.get(position);

						final File file = new File(path);

						// The path is turned into a file URI, and default_error is the image shown
						// when loading fails.
						ImageLoader.getInstance().displayImage("file:/"+path, imageIv, MyApplication.getInstance().getOptions(R.mipmap.default_error), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								// Rotates the loaded bitmap by the file's EXIF orientation before
								// showing it, so sideways photos appear upright.
								Uri selectedImage = Uri.parse(path);
								int orientation = HttpPhotoUtil
										.getExifOrientation(selectedImage.getPath());
								bitmap = HttpPhotoUtil.rotaingImageView(
										orientation, bitmap);
								imageIv.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});

		}


		return itemView;
	}

	private boolean isShowAddItem(int postion) {

		// The add cell is the position equal to the list size, and a null list counts as size 0.
		int size = mDataList == null ? 0 : mDataList.size();
		return postion == size ? true : false;

	}
}
