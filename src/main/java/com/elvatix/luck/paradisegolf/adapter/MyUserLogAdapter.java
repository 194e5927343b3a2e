/*
 * Turns a list of posts, each a HashMap of server data, into rows of a list view. Each row shows
 * an avatar, a name, a time, rich text, the like state and a body chosen by the post's type: an
 * image grid, a retweet block or a video. Rows are recycled through a Holder stored in the view's
 * tag, so each type branch resets the visibility of the panels a reused row may still carry. Like,
 * comment, forward and "more" taps go to the onClickItem callback given at construction, after a
 * login check against the "userInfo" SharedPreferences; other taps start activities directly. Per
 * row, comments feed a HomeCommentAdapter and likers feed the nested MemberAdapter.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.ListOfPointsActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.UserInfoActivity;
import com.elvatix.luck.paradisegolf.activity.VideoHttpPlayActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.customview.CommentListView;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.model.CommentItem;
import com.elvatix.luck.paradisegolf.model.User;
import com.elvatix.luck.paradisegolf.preview.ClickNineGridViewAdapter;
import com.elvatix.luck.paradisegolf.preview.ImageInfo;
import com.elvatix.luck.paradisegolf.preview.NineGridView;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.UiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyUserLogAdapter extends BaseAdapter {
	
	/**
	 * Used for inflating layouts, opening SharedPreferences and starting every activity launched
	 * from a row.
	 */
	private Context context;
	/**
	 * Receives like, comment, forward, "more" and comment-item taps; see the onClickItem interface
	 * for the type codes.
	 */
	public onClickItem onClickItem;
	private List<HashMap<String, Object>> list;
	/**
	 * Replaced with a new instance on each getView call, so it only ever refers to the last row
	 * bound.
	 */
	private HomeCommentAdapter commentAdapter;
	/**
	 * These four fields are overwritten inside getView for each row bound, so they only hold the
	 * most recently bound row's data and carry nothing between rows.
	 */
	private HashMap<String, Object> sns_data;
	private List<HashMap<String, Object>> hits;
	private List<HashMap<String, Object>> comments;
	private List<HashMap<String, Object>> imgs;
	/**
	 * Read for "uid" when a row is bound and for "token" when a tab is clicked, which decides
	 * whether an action runs or the login screen opens.
	 */
	private SharedPreferences sp;
	
	/**
	 * All collections start empty, so getCount reports 0 until setList supplies posts.
	 */
	public MyUserLogAdapter(Context context,onClickItem onClickItem) {
		list = new ArrayList<>();
		sns_data = new HashMap<>();
		hits = new ArrayList<>();
		comments = new ArrayList<>();
		imgs = new ArrayList<>();
		this.context = context;
		this.onClickItem = onClickItem;
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Stores the caller's list by reference and does not refresh the view, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setList(List<HashMap<String, Object>> list){
		this.list = list;
	}

	/**
	 * Returns the boxed position rather than the row's map; row data is read from the list given
	 * to setList.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Builds or reuses the row view, then binds the header, the body chosen by "type", the
	 * comments, the action tabs and the likers from the post map at this position.
	 */
	public View getView(final int position, View v, ViewGroup arg2) {
		final Holder holder;
		
		if(v==null){
			holder=new Holder();
			// Inflated without a parent; each child view is looked up once here and then kept in
			// the holder.
			v=LayoutInflater.from(context).inflate(R.layout.user_top_item, null);

			//GridView mGridView
			holder.mGridView = (GridView) v.findViewById(R.id.mGridView);
			//九宫格
			holder.nineGrid = (NineGridView) v.findViewById(R.id.nineGrid);
			//评论
			holder.comment_lv = (CommentListView) v.findViewById(R.id.comment_lv);
			//标题文字
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			//时间
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			//内容
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			//动态发布器
			holder.ll_more = (LinearLayout) v.findViewById(R.id.ll_more);
			
			//第1个文字+图标
			holder.ll_tab1 = (LinearLayout) v.findViewById(R.id.ll_tab1);
			//第2个文字+图标
			holder.ll_tab2 = (LinearLayout) v.findViewById(R.id.ll_tab2);
			//第3个文字+图标
			holder.ll_tab3 = (LinearLayout) v.findViewById(R.id.ll_tab3);
			//视频--点击按钮
			holder.iv_video = (ImageView) v.findViewById(R.id.iv_video);
			//视频--背景
			holder.iv_video_bg = (ImageView) v.findViewById(R.id.iv_video_bg);
			
			//头像
			holder.iv_icon = (RoundedImageView) v.findViewById(R.id.iv_icon);
			//点赞icon
			holder.iv_zang = (ImageView) v.findViewById(R.id.iv_zang);
			//点赞个数
			holder.hit_num = (TextView) v.findViewById(R.id.hit_num);
			//点赞GV
			holder.ll_zang = (LinearLayout) v.findViewById(R.id.ll_zang);
			//视频点击按钮以及背景的布局
			holder.rl_video = (RelativeLayout) v.findViewById(R.id.rl_video);
			//点赞分隔符
			holder.line_zang = (TextView) v.findViewById(R.id.line_zang);
			//转发
			holder.ll_re_layout = (LinearLayout) v.findViewById(R.id.ll_re_layout);
			//转发内容
			holder.tv_re_content = (TextView) v.findViewById(R.id.tv_re_content);
			//转发视频布局
			holder.rl_re_video = (RelativeLayout) v.findViewById(R.id.rl_re_video);
			//转发视频背景
			holder.iv_re_video_bg = (ImageView) v.findViewById(R.id.iv_re_video_bg);
			//转发视频点击按钮
			holder.iv_re_video = (ImageView) v.findViewById(R.id.iv_re_video);
			//转发九宫格图片
			holder.re_nineGrid = (NineGridView) v.findViewById(R.id.re_nineGrid);
			//转发封面图片
			holder.re_iv_image = (RoundedImageView) v.findViewById(R.id.re_iv_image);
			//动态发布器
			holder.iv_more = (ImageView) v.findViewById(R.id.iv_more);
			// Keeping the holder in the tag lets recycled rows skip the findViewById calls above.
			v.setTag(holder);
		}else {
			holder=(Holder) v.getTag();
		}
		
		final HashMap<String, Object> map = list.get(position);
		final String content = Tools.formatString(map.get("content"));
		final String sns_id = Tools.formatString(map.get("sns_id"));
			
		// type selects the body branch below: 1 images, 2 retweet, 3 video. data_type only changes
		// the thumbnail size of a single image.
		int type = Tools.formatNumInt(map.get("type"));
		int data_type = Tools.formatNumInt(map.get("data_type"));
		int is_hit = Tools.formatNumInt(map.get("is_hit"));
		final int hit_num = Tools.formatNumInt(map.get("hit_num"));

		HashMap<String, Object> userMap = (HashMap<String, Object>)map.get("user");
		final String avatar = Tools.formatString(userMap.get("avatar"));
		String real_name = Tools.formatString(userMap.get("real_name"));
		String username = Tools.formatString(userMap.get("username"));
		final String created_at = Tools.formatString(map.get("created_at"));
		// Captured when the row is bound, so the "more" click uses the login state as it was at
		// bind time, not at click time.
		final String loginId = sp.getString("uid", "");
		
		//头像赋值
		if(!Tools.isNull(avatar)){
			// A value starting with "http" is used as is; anything else is a relative path
			// appended to the media host's source prefix, e.g. "u/1.jpg" becomes that prefix
			// followed by "u/1.jpg".
			if(avatar.startsWith("http")){
				ImageLoader.getInstance().displayImage(avatar, holder.iv_icon, MyApplication.getInstance().getOptions());
			}else{
				ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/"+avatar, holder.iv_icon, MyApplication.getInstance().getOptions());
			}
		}else{
			// A recycled row must get the placeholder explicitly, or it would keep the previous
			// post's avatar.
			holder.iv_icon.setImageResource(R.mipmap.back_1b1);
		}

		//昵称赋值
		if(!Tools.isNull(real_name)){
			// The real name is preferred; the username is the fallback when real_name is empty.
			holder.tv_name.setText(real_name);
		}else{
			holder.tv_name.setText(username);
		}
		
		//时间赋值
		if(!Tools.isNull(created_at)){
			// created_at is converted by SubTime3 and then format2 before display; with no
			// created_at a fixed "years ago" label is shown.
			String createdTime = Tools.SubTime3(created_at);
			if(!Tools.isNull(createdTime)){
				holder.tv_time.setText(Tools.format2(createdTime));
			}
		}else{
			holder.tv_time.setText("n年前");
		}
		
		//内容赋值
		if(!Tools.isNull(content)){
			holder.tv_content.setVisibility(View.VISIBLE);
			// The styled text comes from WeiBoContentTextUtil, and the touch listener lets links
			// and mentions inside it respond to taps.
			holder.tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(content,context,holder.tv_content));
			holder.tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
		}else{
			// Text is cleared before hiding, so a recycled row can't show old text if the view is
			// made visible again.
			holder.tv_content.setText("");
			holder.tv_content.setVisibility(View.GONE);
		}
		
		//点赞赋值
		switch (is_hit) {
		// 0 selects the not-liked icon and 1 the liked icon.
		case 0:
			holder.iv_zang.setImageResource(R.mipmap.zans_1x);
			break;

		case 1:
			holder.iv_zang.setImageResource(R.mipmap.zand_1x);
			break;

		}
		//点赞个数赋值
		holder.hit_num.setText("点赞 ("+hit_num+")");
		
		//动态类型--type赋值
		switch (type) {
		//图片
		case 1:
			holder.ll_re_layout.setVisibility(View.GONE);
			holder.rl_video.setVisibility(View.GONE);
			
			// Reads the shared sns_data and imgs fields, replacing values left by the previous
			// row.
			sns_data = (HashMap<String, Object>) map.get("sns_data");
			imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
			//图片集赋值
			if(imgs!=null&&imgs.size()>0){
				holder.nineGrid.setVisibility(View.VISIBLE);
				List<ImageInfo> imageInfo = new ArrayList<>();
				for(int a=0; a<imgs.size();a++){
					HashMap<String, Object> mapImage = imgs.get(a);
					String path = Tools.formatString(mapImage.get("path"));
					ImageInfo info = new ImageInfo();
					//判断图片个数
					if(imgs.size()==1){
						//判断图片类型
						if(data_type==201){
							info.setThumbnailUrl("http://media.example/storage/web/thumb180/"+path);
						}else{
							info.setThumbnailUrl("http://media.example/storage/web/thumb360/"+path);
						}
					}else{
						info.setThumbnailUrl("http://media.example/storage/web/thumb180/"+path);
					}
					info.setBigImageUrl("http://media.example/storage/web/source/"+path);
					imageInfo.add(info);
				}
				// A new grid adapter is built on every bind from the freshly built ImageInfo list.
				holder.nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
			}else{
				holder.nineGrid.setVisibility(View.GONE);
			}
				
			break;
		//转发
		case 2:
			// A retweet shows only the retweet block; the post's own grid and video are hidden.
			holder.ll_re_layout.setVisibility(View.VISIBLE);
			holder.nineGrid.setVisibility(View.GONE);
			holder.rl_video.setVisibility(View.GONE);
			
			// The retweeted post and its author are read from nested maps inside this post.
			final HashMap<String, Object> retweeted = (HashMap<String, Object>) map.get("retweeted");
			final HashMap<String, Object> user = (HashMap<String, Object>) retweeted.get("user");
			
			String avatarPath = Tools.formatString(user.get("avatar"));
			String re_content = Tools.formatString(retweeted.get("content"));
			String realName = Tools.formatString(user.get("real_name"));
			String uid = Tools.formatString(user.get("uid"));
			
			//转发动态内容赋值
			if(!Tools.isNull(re_content)){
				holder.tv_re_content.setVisibility(View.VISIBLE);
				// The original author is placed before the text as "@name=uid=:", so the author
				// shows as a mention ahead of the content; e.g. real name "Li", uid "7" and text
				// "hi" give "@Li=7=:hi".
				holder.tv_re_content.setText(WeiBoContentTextUtil.getWeiBoContent("@"+realName+"="+uid+"=:"+re_content,context,holder.tv_re_content));
				holder.tv_re_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
			}else{
				holder.tv_re_content.setText("");
				holder.tv_re_content.setVisibility(View.GONE);
			}
			
			//转发种类
			int reType = Tools.formatNumInt(retweeted.get("type"));
			//转发类型
			int re_data_type = Tools.formatNumInt(retweeted.get("data_type"));
			
			//转发内容显示种类
			switch (reType) {
			//转发图片
			case 1:
				holder.rl_re_video.setVisibility(View.GONE);
				
				// The retweeted post's images use the same thumbnail size rule as the post's own
				// images, keyed on re_data_type.
				sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
				imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
				//图片集赋值
				if(imgs!=null&&imgs.size()>0){
					holder.re_nineGrid.setVisibility(View.VISIBLE);
					holder.re_iv_image.setVisibility(View.GONE);
					List<ImageInfo> imageInfo = new ArrayList<>();
					for(int a=0; a<imgs.size();a++){
						HashMap<String, Object> mapImage = imgs.get(a);
						String path = Tools.formatString(mapImage.get("path"));
						ImageInfo info = new ImageInfo();
						//判断图片个数
						if(imgs.size()==1){
							//判断图片类型
							if(re_data_type==201){
								info.setThumbnailUrl("http://media.example/storage/web/thumb180/"+path);
							}else{
								info.setThumbnailUrl("http://media.example/storage/web/thumb360/"+path);

							}
						}else{
							info.setThumbnailUrl("http://media.example/storage/web/thumb180/"+path);
						}
						info.setBigImageUrl("http://media.example/storage/web/source/"+path);
						imageInfo.add(info);
					}
					holder.re_nineGrid.setAdapter(new ClickNineGridViewAdapter(context, imageInfo));
				}else{
					// With no images, the original author's avatar fills the cover image instead,
					// with letu_icon as the placeholder.
					holder.re_nineGrid.setVisibility(View.GONE);
					holder.re_iv_image.setVisibility(View.VISIBLE);
					//头像赋值
					if(!Tools.isNull(avatarPath)){
						if(avatarPath.startsWith("http")){
							ImageLoader.getInstance().displayImage(avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
						}else{
							ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/"+avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
						}
					}else{
						holder.re_iv_image.setImageResource(R.mipmap.letu_icon);
					}
				}
				
				break;
			//转发视频
			case 3:
				holder.rl_re_video.setVisibility(View.VISIBLE);
				holder.re_nineGrid.setVisibility(View.GONE);
				
				sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
				final HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
				//视频集赋值
				if(video!=null&&video.size()>0){
					holder.re_iv_image.setVisibility(View.GONE);
					holder.rl_re_video.setVisibility(View.VISIBLE);
					
					final String video_url = Tools.formatString(video.get("video_url"));
					String video_thumb = Tools.formatString(video.get("video_thumb"));
					if(!Tools.isNull(video_thumb)){
						//video背景赋值
						ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/"+video_thumb, holder.iv_re_video_bg,MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
					
						// The play button only gets a listener when a thumbnail exists; the URL is
						// captured in the listener when the row is bound.
						holder.iv_re_video.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								//点击跳转到视频播放页面
								 Intent intent_pushup = new Intent(context, VideoHttpPlayActivity.class);
							 	 intent_pushup.putExtra("videoPath", video_url);
							 	 context.startActivity(intent_pushup);
							}
						});
					}else{
						// Clearing the listener stops a recycled row from playing the previous
						// post's video.
						holder.iv_re_video.setOnClickListener(null);
					}
					
					// Alongside a video, the author's avatar cover is shown only when the retweet
					// has text.
					if(!Tools.isNull(re_content)){
						holder.re_iv_image.setVisibility(View.VISIBLE);
						//头像赋值
						if(!Tools.isNull(avatarPath)){
							if(avatarPath.startsWith("http")){
								ImageLoader.getInstance().displayImage(avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
							}else{
								ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/"+avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
							}
						}else{
							holder.re_iv_image.setImageResource(R.mipmap.letu_icon);
						}
					}else{
						holder.re_iv_image.setVisibility(View.GONE);
					}
				}else{
					// Without video data, the retweet falls back to showing the author's avatar as
					// a cover.
					holder.rl_re_video.setVisibility(View.GONE);
					holder.re_iv_image.setVisibility(View.VISIBLE);
					//头像赋值
					if(!Tools.isNull(avatarPath)){
						if(avatarPath.startsWith("http")){
							ImageLoader.getInstance().displayImage(avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
						}else{
							ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/"+avatarPath, holder.re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));
						}
					}else{
						holder.re_iv_image.setImageResource(R.mipmap.letu_icon);
					}
				}
				
				break;
			// Any other retweet type hides the video, the grid and the cover, leaving only the
			// text.
			default:
				holder.rl_re_video.setVisibility(View.GONE);
				holder.re_nineGrid.setVisibility(View.GONE);
				holder.re_iv_image.setVisibility(View.GONE);
				break;

			}
			
			break;
		//视频
		case 3:
			// A video post hides both the retweet block and the image grid.
			holder.ll_re_layout.setVisibility(View.GONE);
			holder.nineGrid.setVisibility(View.GONE);
			
			sns_data = (HashMap<String, Object>) map.get("sns_data");
			final HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
			//视频集赋值
			if(video!=null&&video.size()>0){
				holder.rl_video.setVisibility(View.VISIBLE);
				
				final String video_url = Tools.formatString(video.get("video_url"));
				String video_thumb = Tools.formatString(video.get("video_thumb"));
				// As in the retweet branch, an empty video_thumb leaves iv_video with no click
				// listener.
				if(!Tools.isNull(video_thumb)){
					//video背景赋值
					ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/"+video_thumb, holder.iv_video_bg, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
				
					holder.iv_video.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							//点击跳转到视频播放页面
							Intent intent_pushup = new Intent(context, VideoHttpPlayActivity.class);
							intent_pushup.putExtra("videoPath", video_url);
							context.startActivity(intent_pushup);
						}
					});
				}else{
					holder.iv_video.setOnClickListener(null);
				}
			}else{
				holder.rl_video.setVisibility(View.GONE);
			}
			
			break;

		}
		
		//用户跳转
		holder.iv_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(context, UserInfoActivity.class);
				bundle.putString("userId", Tools.formatString(map.get("uid")));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		//评论赋值
		comments = (List<HashMap<String, Object>>) map.get("comments");
		final String comment_num = Tools.formatString(map.get("comment_num"));
		final List<CommentItem> commentsDatas = new ArrayList<CommentItem>();
		for(int a=0;a<comments.size();a++){
			HashMap<String, Object> hashMap = comments.get(a);
			
			HashMap<String, Object> user = (HashMap<String, Object>) hashMap.get("user");
			HashMap<String, Object> buser = (HashMap<String, Object>) hashMap.get("buser");
			
			String comment_id = Tools.formatString(hashMap.get("comment_id"));
			String realName = Tools.formatString(user.get("real_name"));
			Tools.formatString(user.get("username"));
			String uid = Tools.formatString(user.get("uid"));
			String text = Tools.formatString(hashMap.get("content"));
			// Names that are present get a leading tab; missing names become empty strings, not
			// null.
			if(!Tools.isNull(realName)){
				realName = "\t"+realName;
			}else{
				realName = "";
			}
			
			String brealName = Tools.formatString(buser.get("real_name"));
			Tools.formatString(buser.get("username"));
			String buid = Tools.formatString(buser.get("uid"));
			if(!Tools.isNull(brealName)){
				brealName = "\t"+brealName;
			}else{
				brealName = "";
			}
			
			
			CommentItem commentItem = new CommentItem();
			// The third User argument is left as an empty string for both the commenter and the
			// replied-to user.
			User user1 = new User(uid, realName, "");
			User user2 = new User(buid, brealName, "");
			// The item id is the commenter's uid, which keeps it apart from the "-1" id of the
			// extra "view all" item.
			commentItem.setId(uid);
			commentItem.setComment_id(comment_id);
			commentItem.setContent(text);
			commentItem.setUser(user1);
			commentItem.setToReplyUser(user2);
			commentsDatas.add(commentItem);
		}
		
		// The comment area is hidden when the post has no comments.
		if(commentsDatas.size()==0){
			holder.comment_lv.setVisibility(View.GONE);
		}else{
			holder.comment_lv.setVisibility(View.VISIBLE);
		}
		
		// A new comment adapter is built per bind, so nothing is shared between recycled rows.
		commentAdapter = new HomeCommentAdapter(context);
		holder.comment_lv.setAdapter(commentAdapter);
		// The check runs before the extra row is added, so only exactly 10 parsed comments get a
		// trailing "view all" item with id "-1" and text built from comment_num. Nine or eleven
		// comments get none. Positions passed to the click listeners below index into this same
		// list; a tap on that extra item goes to the comment area's listener instead.
		if(commentsDatas.size()==10){
			CommentItem commentItem = new CommentItem();
			commentItem.setId("-1");
			commentItem.setContent("\t查看全部"+comment_num+"条评论");
			commentsDatas.add(commentsDatas.size(), commentItem);
		}
		// The list is handed over only after the optional extra item is added, so the adapter sees
		// the final row count.
		commentAdapter.setDatas(commentsDatas);
		commentAdapter.notifyDataSetChanged();
		
		holder.comment_lv.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
			
			public void onItemLongClick(int commentPosition) {
				CommentItem commentItem = commentsDatas.get(commentPosition);
			}
		});
		
		// Comment item taps use type code 4 through onSendContent, apart from the 1 to 3 codes
		// used by onClickPosition.
		holder.comment_lv.setOnItemClick(new CommentListView.OnItemClickListener() {
			public  void  onItemClick(int commentPosition) {
				CommentItem commentItem = commentsDatas.get(commentPosition);
				onClickItem.onSendContent(position, 4, commentItem,map);
			 }
		});
		
		// Tapping the comment area opens the details screen with isStickNav set to true; a plain
		// row tap opens it without that flag.
		holder.comment_lv.setmOnClickListener(new CommentListView.OnClickListener() {
			
			public void onCommentClick() {
				//查看全部评论
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(context, DataDetailsActivity.class);
				bundle.putBoolean("isStickNav", true);
				bundle.putSerializable("map", map);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	 
	 
		//点赞
		holder.ll_tab1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String token = sp.getString("token", "");
				if(!Tools.isNull(token)){
					onClickItem.onClickPosition(position,1,map);
				}else{
					UiActivity.startActivity(context, LoginOptionsActivity.class);
				}
			}
		});
		
		//评论
		holder.ll_tab2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String token = sp.getString("token", "");
				if(!Tools.isNull(token)){
					onClickItem.onClickPosition(position,2,map);
				}else{
					UiActivity.startActivity(context, LoginOptionsActivity.class);
				}
			}
		});
		
		//转发
		holder.ll_tab3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String token = sp.getString("token", "");
				if(!Tools.isNull(token)){
					onClickItem.onClickPosition(position,3,map);
				}else{
					UiActivity.startActivity(context, LoginOptionsActivity.class);
				}
			}
		});
		
		//动态发布器
		holder.ll_more.setOnClickListener(new OnClickListener() {
			// Unlike the tabs, this check uses the uid captured at bind time instead of reading
			// the token at click time.
			public void onClick(View arg0) {
				if(Tools.isNull(loginId)){
					Intent intent = new Intent();
					intent.setClass(context, LoginOptionsActivity.class);
					context.startActivity(intent);
				}else{
					// iv_more is passed so the callback has a view to anchor any menu it shows.
					onClickItem.onClickMore(holder.iv_more,map);
				}
			}
		});
		
		//点赞
		hits = (List<HashMap<String, Object>>) map.get("hits");
		if(hits.size()==0){
			//点赞人个数为0，隐藏文字下面的分隔符
			holder.line_zang.setVisibility(View.GONE);
			holder.ll_zang.setVisibility(View.GONE);
		}else{
			holder.ll_zang.setVisibility(View.VISIBLE);
			holder.line_zang.setVisibility(View.VISIBLE);
			// The avatar grid gets a new MemberAdapter built over this row's hits list.
			MemberAdapter adapter = new MemberAdapter(hits);
			holder.mGridView.setAdapter(adapter);
			//点赞--点击跳转到点赞
			holder.ll_zang.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("sid", sns_id);
					Intent intent = new Intent(context,ListOfPointsActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		
		// A tap anywhere else on the row opens the post's details, passing the whole map as a
		// Serializable.
		v.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("unchecked")
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(context, DataDetailsActivity.class);
				bundle.putSerializable("map", map);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return v;
	}
	
	/**
	 * Shows one avatar cell per liker in the row's grid, reading the nested user map of each hit.
	 */
	private class MemberAdapter extends BaseAdapter{

		private List<HashMap<String, Object>> hits;
		
		public MemberAdapter(List<HashMap<String, Object>> hits) {
			this.hits = hits;
		}
		
		public int getCount() {
			return hits.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Recycles cells through its own Holder stored in the tag, as the outer adapter does for
		 * rows.
		 */
		public View getView(int position, View v, ViewGroup arg2) {
			Holder holder;
			if(v==null){
				holder=new Holder();
				v=LayoutInflater.from(context).inflate(R.layout.member_item, null);
				
				holder.riv_avatar = (RoundedImageView) v.findViewById(R.id.riv_avatar);
				
				v.setTag(holder);
			}else {
				holder=(Holder) v.getTag();
			}
			
			final HashMap<String, Object> map = hits.get(position);
			
			// Assumes every hit has a "user" map; the avatar inside it follows the same
			// absolute-or-relative rule as the row avatar.
			String avatar = Tools.formatString(((HashMap<String, Object>)map.get("user")).get("avatar"));
			
			//头像赋值
			if(!Tools.isNull(avatar)){
				if(avatar.startsWith("http")){
					// Loaded without the display options used for the row avatar.
					ImageLoader.getInstance().displayImage(avatar, holder.riv_avatar);
				}else{
					ImageLoader.getInstance().displayImage("http://media.example/storage/web/source/"+avatar, holder.riv_avatar);
				}
			}else{
				holder.riv_avatar.setImageResource(R.mipmap.back_1b1);
			}
			
			// Tapping a liker opens a profile using the hit map's own "uid" key.
			v.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(context, UserInfoActivity.class);
					bundle.putString("userId", Tools.formatString(map.get("uid")));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
			return v;
		}

		/**
		 * Caches the one avatar view of a liker cell.
		 */
		class Holder{
			RoundedImageView riv_avatar;
		}
		
	}
	
	/**
	 * Caches every child view of a row so rebinding a recycled row needs no further look-ups.
	 */
	class Holder{
		LinearLayout ll_tab1,ll_tab2,ll_tab3,ll_re_layout,ll_zang;
		RoundedImageView iv_icon,re_iv_image;
		CommentListView comment_lv;
		TextView tv_name,tv_time,tv_content,hit_num,line_zang,tv_re_content;
		ImageView iv_video,iv_video_bg,iv_zang,iv_re_video_bg,iv_re_video,iv_more;
		RelativeLayout rl_video,rl_re_video;
		GridView mGridView;
		LinearLayout ll_more;
		NineGridView nineGrid,re_nineGrid;
	}
	 
    /**
     * Implemented by the screen that owns the list; it carries out actions that change server data
     * or need a reply.
     */
    public interface onClickItem{
    	/**
    	 * 
    	 * @param position 第几条数据
    	 * @param type 点赞是1，评论是2，转发是3
    	 * @param map map数据
    	 */
    	public void onClickPosition(int position,int type,HashMap<String, Object> map);
    	
    	/**
    	 * Called with the "more" icon as the view and the post map, only when a uid is stored.
    	 */
    	public void onClickMore(View view,HashMap<String, Object> map);
    	
    	/**
    	 * Called with type 4, the tapped CommentItem and the post map when a comment row is
    	 * tapped.
    	 */
    	public void onSendContent(int position,int type,CommentItem commentItem,HashMap<String, Object> topicMap);
    }
}
