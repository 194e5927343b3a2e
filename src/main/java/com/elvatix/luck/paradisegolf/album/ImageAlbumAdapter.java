/*
 * Feeds a grid of picked image file paths that ends with a "+" cell for adding more, up to
 * MAX_IMAGE_SIZE images. getCount reserves one extra slot for that cell until the list is full,
 * and isShowAddItem marks the slot whose position equals the list size. getView inflates a new
 * cell on every call and either shows the add icon or loads the file through ImageLoader, rotating
 * the bitmap by its EXIF orientation once it has loaded. The path list is shared by reference
 * through the constructor and setmDataList.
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

public class ImageAlbumAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList = new ArrayList<String>();
	private boolean isLoading = false;

	public ImageAlbumAdapter(Context mContext, List<String> mDataList) {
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
		// A null list gives 1, just the add cell. Three paths give 4, three images plus the add
		// cell. Nine paths give 9, so the add cell at position 9 is never requested once the limit
		// is reached.
		int num = CustomConstants.MAX_IMAGE_SIZE;
		if (mDataList == null) {
			num = 1;
		} else {
			if (mDataList.size() != num) {
				num = mDataList.size() + 1;
			}
		}
		return num;
	}

	/**
	 * 返回指定位置的图片路径
	 */
	@Override
	public Object getItem(int position) {

		// Returns null for the add cell, which sits at position size, and for any position outside
		// the list.
		return mDataList != null && position >= 0
				&& position < mDataList.size() ? mDataList.get(position) : null;
	}

	/**
	 * 根据位置确定条目类型
	 */
	public int getItemViewType(int position) {

		// Type 1 is the add cell and type 0 is an image, which keeps both values inside the range
		// declared by getViewTypeCount.
		return isShowAddItem(position) ? 1 : 0;
	}

	/**
	 * 条目类型的数量
	 */
	@Override
	public int getViewTypeCount() {

		return 2;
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

						// The absolute path is turned into a file URI for ImageLoader, and
						// default_error is the image shown if loading fails.
						ImageLoader.getInstance().displayImage("file:/"+path, imageIv, MyApplication.getInstance().getOptions(R.mipmap.default_error), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								// The EXIF orientation is read from the file path and the loaded
								// bitmap is rotated before it is shown, so photos taken sideways
								// display upright.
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

		final int type = getItemViewType(position);

		if (type == getCount() - 1) {
			
		}

		return itemView;
	}

	private boolean isShowAddItem(int postion) {

		// A null list counts as size 0, so position 0 is then the add cell.
		int size = mDataList == null ? 0 : mDataList.size();
		return postion == size ? true : false;

	}
}
