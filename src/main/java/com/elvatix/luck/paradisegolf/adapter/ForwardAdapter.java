/*
 * Renders forwarding records into forward_item rows of a ListView; each record is a map holding
 * content, created_at and a nested "user" map. getView recycles rows through a Holder, loads the
 * user's avatar and picks a display name. It passes the content through WeiBoContentTextUtil and
 * attaches a touch listener so mention links in the text can be tapped.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class ForwardAdapter extends BaseAdapter{
	private List<HashMap<String, Object>> list;
	private Context context;
	private SharedPreferences sp;
	public ForwardAdapter(Context context,List<HashMap<String, Object>> list) {
		this.context=context;
		this.list=list;
		sp=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	public int getCount() {
		return list.size();
	}
	/**
	 * Swaps the backing list only; the ListView shows the new rows after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setList(List<HashMap<String, Object>> list) {
		this.list=list;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// Child views are inflated and looked up only for a new row; a recycled convertView
		// already carries its Holder as the tag.
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.forward_item, null);
			holder.iv_icon = (RoundedImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		HashMap<String, Object> map=list.get(position);
		String content=Tools.formatString(map.get("content"));
		String created_at=Tools.formatString(map.get("created_at"));

        // Every record map must contain a "user" map, because it is read unconditionally below.
        HashMap<String, Object> userMap= (HashMap<String, Object>) map.get("user");

        String username=Tools.formatString(userMap.get("username"));
        String real_name=Tools.formatString(userMap.get("real_name"));
        String avatar=Tools.formatString(userMap.get("avatar"));

		if(!Tools.isNull(avatar)){
			// Avatars starting with "http" are loaded as given; other paths are appended to the
			// fixed storage prefix below, and an empty avatar shows the back_1b1 placeholder.
			if (avatar.startsWith("http")) {
				ImageLoader.getInstance()
						.displayImage(avatar, holder.iv_icon);
				
			}else{
				
				ImageLoader.getInstance().displayImage(
						"http://match.app.example/storage/web/source/" + avatar, holder.iv_icon);
			}
			
		}else{
			holder.iv_icon.setImageResource(R.mipmap.back_1b1);
		}

		if(!Tools.isNull(real_name)){
			holder.tv_name.setText(real_name);
		}else{
			holder.tv_name.setText(username);
		}
		if(!Tools.isNull(created_at)){
			// The SubTime3 result is shown directly, with no format2 step as in the comment rows.
			// An empty created_at clears the field, so a recycled row shows no stale time.
			holder.tv_time.setText(Tools.SubTime3(created_at));
		}else{
			holder.tv_time.setText("");
		}
		if(!Tools.isNull(content)){
			holder.tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(
					content, context, holder.tv_content));
			holder.tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
		}else{
			holder.tv_content.setText("");
		}
		return convertView;
	}
	class Holder{
		RoundedImageView iv_icon;
		TextView tv_name,tv_time,tv_content;
	}
}
