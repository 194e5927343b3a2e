/*
 * Renders a list of comment maps into forward_item rows for a ListView, showing the author's
 * avatar, display name, formatted time and content text. getView reuses recycled rows through a
 * Holder. It reads the nested "user" map for the author and the "buser" map for the reply target.
 * Rows of type 2 are shown as replies. Content gets a touch listener so mention links inside it
 * can respond to taps.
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

public class CommentAdapter extends BaseAdapter{
	private List<HashMap<String, Object>> list;
	private Context context;
	private SharedPreferences sp;
	public CommentAdapter(Context context,List<HashMap<String, Object>> list) {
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
		int type=Tools.formatNumInt(map.get("type"));

        // Both "user" and "buser" are read for every row, so each comment map must contain both
        // nested maps.
        HashMap<String, Object> userMap= (HashMap<String, Object>) map.get("user");
        HashMap<String, Object> buserMap= (HashMap<String, Object>) map.get("buser");
		//用户信息
        String username=Tools.formatString(userMap.get("username"));
        String real_name=Tools.formatString(userMap.get("real_name"));
        String avatar=Tools.formatString(userMap.get("avatar"));
        //回复对象用户信息
        String buname=Tools.formatString(buserMap.get("real_name"));
        String buid=Tools.formatString(buserMap.get("uid"));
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
		// The time is cut by SubTime3, then formatted by format2; if the raw value or the cut
		// result is empty the field is cleared, which also wipes text left by a recycled row.
		if(!Tools.isNull(created_at)){
			String createdTime=Tools.SubTime3(created_at);
			if(!Tools.isNull(createdTime)){
				holder.tv_time.setText(Tools.format2(createdTime));
			}else{
				holder.tv_time.setText("");
			}
		}else{
			holder.tv_time.setText("");
		}
		if(!Tools.isNull(content)){
			// Type 2 marks a reply. The text is the reply marker, the target's real name and uid
			// separated by '=' signs, then ':' and the content, all passed to WeiBoContentTextUtil
			// with the TextView.
			if(type==2){
                holder.tv_content.setText(
                           WeiBoContentTextUtil.getWeiBoContent("回复@"+buname
                            + "="+buid+"=:"+content, context,
                                   holder.tv_content));
			}else{
				holder.tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(
						content, context, holder.tv_content));
			}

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
