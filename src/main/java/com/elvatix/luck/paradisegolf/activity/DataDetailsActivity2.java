/*
 * Shows the detail screen of one social post: a header with the author, text, images or video, the
 * likers and a two-tab menu of forward and comment counts, above a ListView that swaps between
 * forward and comment lists. initView builds the header and calls sns_detail, whose response fills
 * the shared map field and then, through initData, the header views. The bottom tabs start the
 * forward or comment screens for a result, or toggle a like through sns_hit, which edits that same
 * map's hits list and hit_num in place. onActivityResult adds one to the count held as a string in
 * ret_num or comment_num, rebuilds mTitles and reloads the matching list through sns_list or
 * sns_comments. Every request carries a seconds timestamp and an MD5 token built from it.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.BaseAdapter2;
import com.elvatix.luck.paradisegolf.adapter.CommentAdapter;
import com.elvatix.luck.paradisegolf.adapter.ForwardAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.customview.HorizontalScrollMenu2;
import com.elvatix.luck.paradisegolf.customview.MyGridView;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.fragment.NewestFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.preview.ClickNineGridViewAdapter;
import com.elvatix.luck.paradisegolf.preview.ImageInfo;
import com.elvatix.luck.paradisegolf.preview.NineGridView;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The layout is placed under the base screen's rl_body_main container, and clicks on the four
 * injected containers are sent to the method named onClick.
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_data_details2)
public class DataDetailsActivity2 extends BaseActivity {
	private ForwardAdapter forwardAdapter;
	/**
	 * Holds the data object of the last successful detail response; sns_hit and the forward tab
	 * both use this same instance, so like changes made here are also what ReleaseActivity
	 * receives.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Counts are kept as strings straight from the response; onActivityResult parses one, adds one
	 * and writes it back as text.
	 */
	private String comment_num = "0";
	private String ret_num = "";
	private String sns_id = "";
	private View headView = null;
	/**
	 * list1 holds forward models and list2 comment models; onPageChanged reuses a non-empty list
	 * instead of requesting it again.
	 */
	private List<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> list2 = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> sns_data = new HashMap<String, Object>();
	/**
	 * Like entries, each with a uid and a user map holding an avatar; replaced by the list from
	 * the detail response.
	 */
	private List<HashMap<String, Object>> hits = new ArrayList<HashMap<String, Object>>();

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	LinearLayout ll_tab1;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	LinearLayout ll_tab2;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	LinearLayout ll_tab3;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	LinearLayout ll_bottom;

	@InjectView
	ListView lv;

	@InjectView
	ImageView iv_zang;
	@InjectView
	TextView tv_hit_num;

	private TextView tv_golf_name, tv_golf_desc, tv_content, tv_time,
			tv_re_content, tv_name;
	private LinearLayout ll_re_layout, ll_zang, ll_golf_desc;
	private ImageView iv_re_video, iv_video_bg, iv_video, iv_re_video_bg;
	private RoundedImageView iv_icon, re_iv_image;
	private RelativeLayout rl_re_video, rl_video;
	private NineGridView nineGrid, re_nineGrid;
	private MyGridView mGridView;

	/**
	 * Built when the field is initialised, so the first labels show an empty forward count and a
	 * comment count of 0 until the detail response rebuilds the array.
	 */
	private String[] mTitles = { "转发(" + ret_num + ")", "评论(" + comment_num + ")" };
	private HorizontalScrollMenu2 hsm_container;
	private MenuAdapter menuAdapter;
	private MemberAdapter memberAdapter;
	private CommentAdapter adapter;
	/**
	 * Sent unchanged as the type parameter of every forward-list request; initData's local type is
	 * a different value read from the post.
	 */
	private String type = "4";
	/**
	 * totalPage is written by both list responses, while page stays 1, so each list request asks
	 * for the first page.
	 */
	private int totalPage = 1;
	private int page = 1;
	private boolean isRefresh = false;
	/**
	 * Filled by initData and passed to CourtDetailsActivity when the course block is tapped; both
	 * are empty until the detail has loaded.
	 */
	private String data_id = "";
	private String location = "";

	@Override
	public void initView() {
		setTitle("详情");
		Intent intent = getIntent();
		// The post id from the launching intent; it is sent as sid in every request this screen
		// makes.
		sns_id = intent.getStringExtra("sns_id");
		// Inflated without a parent and added to lv as a header, so it scrolls with whichever list
		// adapter is set later.
		headView = LayoutInflater.from(mContext).inflate(R.layout.details_head,
				null);
		hsm_container = (HorizontalScrollMenu2) headView
				.findViewById(R.id.hsm_container);
		nineGrid = (NineGridView) headView.findViewById(R.id.nineGrid);
		re_nineGrid = (NineGridView) headView.findViewById(R.id.re_nineGrid);
		mGridView = (MyGridView) headView.findViewById(R.id.mGridView);
		ll_zang = (LinearLayout) headView.findViewById(R.id.ll_zang);
		ll_golf_desc = (LinearLayout) headView.findViewById(R.id.ll_golf_desc);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tv_golf_name = (TextView) headView.findViewById(R.id.tv_golf_name);
		tv_golf_desc = (TextView) headView.findViewById(R.id.tv_golf_desc);
		tv_re_content = (TextView) headView.findViewById(R.id.tv_re_content);

		iv_icon = (RoundedImageView) headView.findViewById(R.id.iv_icon);
		re_iv_image = (RoundedImageView) headView.findViewById(R.id.re_iv_image);
		ll_re_layout = (LinearLayout) headView.findViewById(R.id.ll_re_layout);
		iv_re_video = (ImageView) headView.findViewById(R.id.iv_re_video);
		iv_video_bg = (ImageView) headView.findViewById(R.id.iv_video_bg);
		iv_video = (ImageView) headView.findViewById(R.id.iv_video);
		iv_re_video_bg = (ImageView) headView.findViewById(R.id.iv_re_video_bg);
		rl_re_video = (RelativeLayout) headView.findViewById(R.id.rl_re_video);
		rl_video = (RelativeLayout) headView.findViewById(R.id.rl_video);
		// The header is added before the first setAdapter call, which older ListView versions
		// require.
		lv.addHeaderView(headView);
		ll_golf_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("golf_id", data_id);
				bundle.putString("title", location);
				startAct(CourtDetailsActivity.class, bundle);
			}
		});
		menuAdapter = new MenuAdapter(mTitles);
		hsm_container.setAdapter(menuAdapter);
		// Starts with the empty hits list; initData passes in the list from the response.
		memberAdapter = new MemberAdapter(hits);
		mGridView.setAdapter(memberAdapter);
		// 数据详情
		sns_detail();
		forwardAdapter = new ForwardAdapter(mContext, list1);
		lv.setAdapter(forwardAdapter);
	}

	// 数据详情
	private void sns_detail() {
		// Both callbacks send CLOSE_DIALOG, so the dialog closes whether the request succeeds or
		// fails.
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {
					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> item = JsonUtil
								.parseJsonFinal3(jsonStr);
						String status_ = Tools
								.formatString(item.get(HttpUtil.STATUS));
						// Any status other than HttpUtil.SUCCEED shows the server's message and
						// leaves the header unfilled.
						if (status_.equals(HttpUtil.SUCCEED)) {
							// Replaces map as a whole, so later like toggles and forwards work on
							// the freshly loaded post.
							map = (HashMap<String, Object>) item.get("data");
							comment_num = Tools.formatString(map
									.get("comment_num"));
							ret_num = Tools.formatString(map.get("ret_num"));
							// The titles are rebuilt because the old array holds strings joined
							// when it was made; ret_num "3" and comment_num "5" give the labels
							// 转发(3) and 评论(5).
							mTitles = new String[] { "转发(" + ret_num + ")",
									"评论(" + comment_num + ")" };
							menuAdapter.setItems(mTitles);
							menuAdapter.notifyDataSetChanged();
							initData(map);
						} else {
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(item.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络不给力，请检查网络连接~");
					}
				});
		// LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Takes the first ten digits of the millisecond clock, which are whole seconds while the
		// clock has 13 digits; 1234567890123 becomes "1234567890".
		String time = String.valueOf(System.currentTimeMillis())
				.substring(0, 10);
		// The token is the MD5 of the time string followed by Constant.KEY, so it matches the time
		// parameter sent next.
		params.put("token", MD5.Md5((time + Constant.KEY)));
		params.put("time", time);
		// The stored login token, or an empty string if none is saved.
		params.put("authToken", this.sp.getString("token", ""));
		params.put("device", "1");
		params.put("appVersion", Tools.getVersionName(mContext));
		params.put("sid", sns_id);

		controller.getData("https://api.example/api/web/v2/sns/detail", params);
	}

	/**
	 * ll_tab1 forwards the post, ll_tab2 opens the comment editor and ll_tab3 toggles a like;
	 * ll_bottom is bound here too but falls to default.
	 */
	public void onClick(View v) {

		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_tab1:
			// The whole post map goes to ReleaseActivity with type 1; request code 201 is matched
			// in onActivityResult to raise the forward count.
			bundle.putSerializable("map", map);
			bundle.putInt("type", 1);
			intent.setClass(mContext, ReleaseActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 201);
			break;
		case R.id.ll_tab2:
			intent.setClass(mContext, PublishCommentActivity.class);
			bundle.putString("sid", sns_id);
			intent.putExtras(bundle);
			// Request code 200 is matched in onActivityResult to raise the comment count and
			// reload the comments.
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_tab3:
			// Passes map itself, so sns_hit's updates land in the detail data.
			sns_hit(sns_id, map);
			break;

		default:
			break;
		}
	}

	// 对动态进行点赞或者取消点赞
	private void sns_hit(String sid, final HashMap<String, Object> item) {
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {
					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil
								.parseJsonFinal3(jsonStr);
						String status_ = Tools.formatString(map
								.get(HttpUtil.STATUS));
						if (status_.equals(HttpUtil.SUCCEED)) {
							String msg = Tools
									.formatString(map.get(HttpUtil.MSG));
							// The count before the change; formatNumInt reads it whatever type the
							// stored value has.
							int hit_num = Tools.formatNumInt(item.get("hit_num"));
							// Ensures a hits list exists so the add and remove paths and the
							// hitList.size() call below have a list to work on.
							if (item.get("hits") == null) {
								item.put("hits", new ArrayList<HashMap<String, Object>>());
							}
							// On a like, the response data is the new like entry and goes in at
							// index 0, so the newest liker shows first, and the count rises by
							// one, for example 4 to 5.
							if (!Tools.isNull(msg) && msg.equals("点赞成功")) {
								HashMap<String, Object> hitsMap = (HashMap<String, Object>) map
										.get(HttpUtil.DATA);
								hit_num++;
								item.put("is_hit", 1);
								item.put("hit_num", hit_num);
								List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item
										.get("hits");
								hits.add(0, hitsMap);
							} else if (!Tools.isNull(msg) && msg.equals("取消点赞")) {
								if (hit_num > 0) {
									hit_num--;
								} else {
									hit_num = 0;
								}
								item.put("is_hit", 0);
								item.put("hit_num", hit_num);
								List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item
										.get("hits");
								for (int i = 0; i < hits.size(); i++) {
									HashMap<String, Object> hi = hits.get(i);
									String uid = Tools.formatString(hi.get("uid"));
									if (uid.equals(sp.getString("uid", ""))) {
										hits.remove(hi);
									}
								}
							} else {
								T.showToast(mContext,
										Tools.formatString(map.get(HttpUtil.MSG)));
							}

							// The views are refreshed from item whichever branch ran; the like
							// strip is hidden once no likers remain.
							List<HashMap<String, Object>> hitList = (List<HashMap<String, Object>>) item
									.get("hits");
							memberAdapter.setHits(hitList);
							memberAdapter.notifyDataSetChanged();
							ll_zang.setVisibility(hitList.size() == 0 ? View.GONE : View.VISIBLE);
							// Values 0 and 1 pick the two like icons; any other value leaves the
							// icon as it was.
							int is_hit = Tools.formatNumInt(item.get("is_hit"));
							switch (is_hit) {
							case 0:
								iv_zang.setImageResource(R.mipmap.zans_1x);
								break;
							case 1:
								iv_zang.setImageResource(R.mipmap.zand_1x);
								break;
							default:
								break;
							}
							tv_hit_num.setText("点赞 (" + hit_num + ")");
							// If NewestFragment has a refresh callback registered, it is told to
							// reload so its list shows the new like state.
							if (NewestFragment.getOnRefresh() != null) {
								NewestFragment.getOnRefresh().onRefresh();
							}
						} else {
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络不给力，请检查网络连接~");
					}
				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String time = String.valueOf(System.currentTimeMillis())
				.substring(0, 10);
		// Unlike the detail request, this one also sends the stored uid.
		params.put("uid", sp.getString("uid", ""));
		params.put("token", MD5.Md5((time + Constant.KEY)));
		params.put("time", time);
		params.put("authToken", this.sp.getString("token", ""));
		params.put("device", "1");
		params.put("appVersion", Tools.getVersionName(mContext));
		params.put("sid", sid);

		controller.getData("https://api.example/api/web/v2/sns/hit", params);
	}

	// 初始化详情数据
	private void initData(HashMap<String, Object> map) {
		location = Tools.formatString(map.get("location"));
		data_id = Tools.formatString(map.get("data_id"));
		String content = Tools.formatString(map.get("content"));
		// This local type hides the field of the same name for the rest of the method.
		int type = Tools.formatNumInt(map.get("type"));
		int data_type = Tools.formatNumInt(map.get("data_type"));
		HashMap<String, Object> userMap = (HashMap<String, Object>) map
				.get("user");
		String avatar = Tools.formatString(userMap.get("avatar"));
		String real_name = Tools.formatString(userMap.get("real_name"));
		String username = Tools.formatString(userMap.get("username"));
		String created_at = Tools.formatString(map.get("created_at"));
		int is_hit = Tools.formatNumInt(map.get("is_hit"));
		int hit_num = Tools.formatNumInt(map.get("hit_num"));
		switch (is_hit) {
		case 0:
			iv_zang.setImageResource(R.mipmap.zans_1x);
			break;
		case 1:
			iv_zang.setImageResource(R.mipmap.zand_1x);
			break;
		default:
			break;
		}
		tv_hit_num.setText("点赞 (" + hit_num + ")");
// 原创动态头像
		if (!Tools.isNull(avatar)) {
			if (avatar.startsWith("http")) {
				ImageLoader.getInstance().displayImage(avatar, iv_icon);
			} else {
				ImageLoader.getInstance().displayImage(
						"http://api.example/storage/web/source/"
								+ avatar, iv_icon);
			}
		} else {
			iv_icon.setImageResource(R.mipmap.back_1b1);
		}
// 如果名字为空就显示用户名
		if (!Tools.isNull(real_name)) {
			tv_name.setText(real_name);
		} else {
			tv_name.setText(username);
		}
// 显示时间
		if (!Tools.isNull(created_at)) {
			// created_at goes through SubTime3 and then format2; an empty result at either step
			// leaves the time blank.
			String time3 = Tools.SubTime3(created_at);
			if (!Tools.isNull(time3)) {
				tv_time.setText(Tools.format2(time3));
			} else {
				tv_time.setText("");
			}
		} else {
			tv_time.setText("");
		}
// 原创动态内容
		if (!Tools.isNull(content)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(content,
					mContext, tv_content));
			// The touch listener is set so that tappable spans in the formatted text react to
			// touches.
			tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
		} else {
			tv_content.setText("");
			tv_content.setVisibility(View.GONE);
		}

		// Replaces the hits field with the response's list; the click listener that opens the full
		// liker list is only attached when that list is not empty.
		hits = (List<HashMap<String, Object>>) map.get("hits");
		if (hits.size() == 0) {
			ll_zang.setVisibility(View.GONE);
		} else {
			ll_zang.setVisibility(View.VISIBLE);
			memberAdapter.setHits(hits);
			memberAdapter.notifyDataSetChanged();
			ll_zang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// ListOfPointsActivity gets the post id under sid.
					bundle.putString("sid", sns_id);
					Intent intent = new Intent(mContext,
							ListOfPointsActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		switch (type) {
		case 0:
		case 1:
			rl_video.setVisibility(View.GONE);
			// Replaces the sns_data field; imgs may be null, which the check further down handles.
			sns_data = (HashMap<String, Object>) map.get("sns_data");
			List<HashMap<String, Object>> imgs = (List<HashMap<String, Object>>) sns_data
					.get("imgs");
			// For data_type 102 the course block shows the location and a line with the play time
			// when present plus the score; with no play time the line has only the prefix and the
			// score.
			if (data_type == 102) {
				ll_golf_desc.setVisibility(View.VISIBLE);
				tv_golf_name.setText(Tools.formatString(map.get("location")));
				String play_time = Tools.formatString(sns_data.get("play_time"));
				if (!Tools.isNull(play_time)) {
					tv_golf_desc.setText("来自足迹 • " + Tools.SubTime(play_time)
							+ " • "
							+ Tools.formatString(sns_data.get("score")) + "杆");
				} else {
					tv_golf_desc.setText("来自足迹 • "
							+ Tools.formatString(sns_data.get("score")) + "杆");
				}
			} else {
				ll_golf_desc.setVisibility(View.GONE);
			}
			// Thumbnails come from the thumb180 folder, except that a single image uses thumb360
			// unless data_type is 201; the full image always comes from the source folder. One
			// image with data_type 102 gets thumb360, while three images all get thumb180.
			if (imgs != null && imgs.size() > 0) {
				nineGrid.setVisibility(View.VISIBLE);
				List<ImageInfo> imageInfo = new ArrayList<>();
				for (int i = 0; i < imgs.size(); i++) {
					HashMap<String, Object> mapImage = imgs.get(i);
					String path = Tools.formatString(mapImage.get("path"));
					ImageInfo info = new ImageInfo();
					if (imgs.size() == 1) {
						if (data_type == 201) {
							info.setThumbnailUrl("http://api.example/storage/web/thumb180/"
									+ path);
						} else {
							info.setThumbnailUrl("http://api.example/storage/web/thumb360/"
									+ path);
						}
					} else {
						info.setThumbnailUrl("http://api.example/storage/web/thumb180/"
								+ path);
					}
					info.setBigImageUrl("http://api.example/storage/web/source/" + path);
					imageInfo.add(info);
				}
				nineGrid.setAdapter(new ClickNineGridViewAdapter(mContext,
						imageInfo));
			} else {
				nineGrid.setVisibility(View.GONE);
			}
			break;
		// A forward hides the post's own images, video and course block and shows the forwarded
		// post in the re_ views.
		case 2:
			ll_re_layout.setVisibility(View.VISIBLE);
			ll_golf_desc.setVisibility(View.GONE);
			nineGrid.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			HashMap<String, Object> retweeted = (HashMap<String, Object>) map
					.get("retweeted");
			HashMap<String, Object> user = (HashMap<String, Object>) retweeted
					.get("user");
			Tools.formatString(retweeted.get("ret_num"));
			String avatarPath = Tools.formatString(user.get("avatar"));
			String re_content = Tools.formatString(retweeted.get("content"));
			String realName = Tools.formatString(user.get("real_name"));
			String uid = Tools.formatString(user.get("uid"));
			if (!Tools.isNull(re_content)) {
				tv_re_content.setVisibility(View.VISIBLE);
				// The text is prefixed with a mention token made from the author's real name and
				// uid; real name Ann and uid 7 give "@Ann=7=:" before the content.
				tv_re_content.setText(WeiBoContentTextUtil.getWeiBoContent("@"
						+ realName + "=" + uid + "=:" + re_content, mContext,
						tv_re_content));
				tv_re_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
			} else {
				tv_re_content.setText("");
				tv_re_content.setVisibility(View.GONE);
			}
			int reType = Tools.formatNumInt(retweeted.get("type"));
			int re_data_type = Tools.formatNumInt(retweeted.get("data_type"));
			// Forwarded types 0 and 1 show images or an avatar fallback, type 3 shows video, and
			// other types leave the re_ media views as they were.
			switch (reType) {
			case 0:
			case 1:
				sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
				List<HashMap<String, Object>> imgs1 = (List<HashMap<String, Object>>) sns_data
						.get("imgs");
				if (imgs1 != null && imgs1.size() > 0) {
					re_nineGrid.setVisibility(View.VISIBLE);
					re_iv_image.setVisibility(View.GONE);
					List<ImageInfo> imageInfo = new ArrayList<>();
					for (int i = 0; i < imgs1.size(); i++) {
						HashMap<String, Object> mapImage = imgs1.get(i);
						String path = Tools.formatString(mapImage.get("path"));
						ImageInfo info = new ImageInfo();
						// Same thumbnail sizing as the post's own images, keyed by the forwarded
						// data type.
						if (imgs1.size() == 1) {
							if (re_data_type == 201) {
								if (re_data_type == 201) {
									info.setThumbnailUrl("http://api.example/storage/web/thumb180/"
											+ path);
								} else {
									info.setThumbnailUrl("http://api.example/storage/web/thumb360/"
											+ path);
								}
							} else {
								info.setThumbnailUrl("http://api.example/storage/web/thumb360/"
										+ path);
							}
						} else {
							info.setThumbnailUrl("http://api.example/storage/web/thumb180/"
									+ path);
						}
						info.setBigImageUrl("http://api.example/storage/web/source/" + path);
						imageInfo.add(info);
					}
					re_nineGrid.setAdapter(new ClickNineGridViewAdapter(
							mContext, imageInfo));
				} else {
					// With no images, the forwarded author's avatar is shown in re_iv_image
					// instead, with letu_icon as the display option and the fallback.
					re_nineGrid.setVisibility(View.GONE);
					re_iv_image.setVisibility(View.VISIBLE);
					if (!Tools.isNull(avatarPath)) {
						if (avatarPath.startsWith("http")) {
							ImageLoader.getInstance().displayImage(avatarPath,
									re_iv_image,
									MyApplication.getInstance().getOptions(
											R.mipmap.letu_icon));
						} else {
							ImageLoader.getInstance().displayImage(
									"http://api.example/storage/web/source/"
											+ avatarPath, re_iv_image,
									MyApplication.getInstance().getOptions(
											R.mipmap.letu_icon));
						}
					} else {
						re_iv_image.setImageResource(R.mipmap.letu_icon);
					}
				}
				break;
			case 3:
				re_nineGrid.setVisibility(View.GONE);
				sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
				HashMap<String, Object> video1 = (HashMap<String, Object>) sns_data
						.get("video");
				// When a video is present its thumbnail is loaded into iv_re_video_bg; the play
				// tap that opens VideoHttpPlayActivity is only attached when a thumbnail path
				// exists.
				if (video1 != null && video1.size() > 0) {
					re_iv_image.setVisibility(View.GONE);
					rl_re_video.setVisibility(View.VISIBLE);
					final String video_url = Tools.formatString(video1
							.get("video_url"));
					String video_thumb = Tools.formatString(video1
							.get("video_thumb"));
					if (!Tools.isNull(video_thumb)) {
						ImageLoader.getInstance().displayImage(
								"http://api.example/storage/web/source/" + video_thumb,
								iv_re_video_bg,
								MyApplication.getInstance().getOptions(
										R.mipmap.back_1b1));
						iv_re_video.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(mContext,
										VideoHttpPlayActivity.class);
								intent.putExtra("videoPath", video_url);
								startActivity(intent);
							}
						});
					}
					// With text present, the author's avatar is also shown beside the video; with
					// none, the avatar view is hidden.
					if (!Tools.isNull(re_content)) {
						re_iv_image.setVisibility(View.VISIBLE);
						if (!Tools.isNull(avatarPath)) {
							if (avatarPath.startsWith("http")) {
								ImageLoader.getInstance().displayImage(
										avatarPath, re_iv_image,
										MyApplication.getInstance().getOptions(
												R.mipmap.letu_icon));
							} else {
								ImageLoader.getInstance().displayImage(
										"http://api.example/storage/web/source/"
												+ avatarPath, re_iv_image,
										MyApplication.getInstance().getOptions(
												R.mipmap.letu_icon));
							}
						} else {
							re_iv_image.setImageResource(R.mipmap.letu_icon);
						}
					} else {
						re_iv_image.setVisibility(View.GONE);
					}
				} else {
					// No video map, or an empty one: the video area is hidden and the author's
					// avatar is shown instead.
					rl_re_video.setVisibility(View.GONE);
					re_iv_image.setVisibility(View.VISIBLE);
					if (!Tools.isNull(avatarPath)) {
						if (avatarPath.startsWith("http")) {
							ImageLoader.getInstance().displayImage(avatarPath,
									re_iv_image,
									MyApplication.getInstance().getOptions(
											R.mipmap.letu_icon));
						} else {
							ImageLoader.getInstance().displayImage(
									"http://api.example/storage/web/source/"
											+ avatarPath, re_iv_image,
									MyApplication.getInstance().getOptions(
											R.mipmap.letu_icon));
						}
					} else {
						re_iv_image.setImageResource(R.mipmap.letu_icon);
					}
				}
				break;

			default:
				break;
			}
			break;
		// A video post: the play button is only wired when a thumbnail path exists, and the video
		// area is hidden when the video map is missing or empty.
		case 3:
			nineGrid.setVisibility(View.GONE);
			sns_data = (HashMap<String, Object>) map.get("sns_data");
			HashMap<String, Object> video = (HashMap<String, Object>) sns_data
					.get("video");
			if (video != null && video.size() > 0) {
				rl_video.setVisibility(View.VISIBLE);
				final String video_url = Tools.formatString(video
						.get("video_url"));
				String video_thumb = Tools.formatString(video
						.get("video_thumb"));
				if (!Tools.isNull(video_thumb)) {
					ImageLoader.getInstance().displayImage(
							"http://api.example/storage/web/source/" + video_thumb,
							iv_video_bg,
							MyApplication.getInstance().getOptions(
									R.mipmap.back_1b1));
					iv_video.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									VideoHttpPlayActivity.class);
							intent.putExtra("videoPath", video_url);
							startActivity(intent);
						}
					});
				}
			} else {
				rl_video.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Grid adapter for liker avatars; it reads from whatever list it was last given through the
	 * constructor or setHits.
	 */
	private class MemberAdapter extends BaseAdapter {

		private List<HashMap<String, Object>> hits;

		public MemberAdapter(List<HashMap<String, Object>> hits) {
			this.hits = hits;
		}

		public void setHits(List<HashMap<String, Object>> hits) {
			this.hits = hits;
		}

		@Override
		public int getCount() {
			return hits.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position rather than the entry.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder;
			// A new row is inflated only when no view is recycled; the Holder saves the avatar
			// lookup for reused rows.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(mContext).inflate(R.layout.member_item, null);
				holder.riv_avatar = (RoundedImageView) view.findViewById(R.id.riv_avatar);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final HashMap<String, Object> map = hits.get(i);
			// Each entry must carry a user map; its avatar follows the http-or-path rule used
			// elsewhere.
			String avatar = Tools.formatString(((HashMap<String, Object>) map.get("user")).get("avatar"));
			if (!Tools.isNull(avatar)) {
				if (avatar.startsWith("http")) {
					ImageLoader.getInstance().displayImage(avatar, holder.riv_avatar);
				} else {
					ImageLoader.getInstance().displayImage("http://api.example/storage/web/source/" + avatar, holder.riv_avatar);
				}
			} else {
				holder.riv_avatar.setImageResource(R.mipmap.back_1b1);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(mContext, UserInfoActivity.class);
					// The profile opened uses the entry's top-level uid, not a value from the user
					// map.
					bundle.putString("userId", Tools.formatString(map.get("uid")));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			return view;
		}

		class Holder {
			RoundedImageView riv_avatar;
		}
	}

	/**
	 * Menu labels for HorizontalScrollMenu2; getContentViews inflates one content_view per label,
	 * and setItems only swaps the array, so callers follow it with notifyDataSetChanged.
	 */
	class MenuAdapter extends BaseAdapter2 {
		private String[] items;

		public MenuAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public String[] getMenuItems() {
			return items;
		}

		public void setItems(String[] items) {
			this.items = items;
		}

		@Override
		public List<View> getContentViews() {
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < items.length; i++) {
				View v = LayoutInflater.from(DataDetailsActivity2.this)
						.inflate(R.layout.content_view, null);
				TextView tv = (TextView) v.findViewById(R.id.tv_content);
				tv.setText(items[i]);
				views.add(v);
			}

			return views;
		}

		@Override
		public void onPageChanged(int position, boolean visitStatus) {
			switch (position) {
			case 0:
				if (list1.size() > 0) {
					forwardAdapter = new ForwardAdapter(mContext, list1);
					lv.setAdapter(forwardAdapter);
				} else {
					sns_list(type, sns_id);
				}
				break;
			case 1:
				if (list2.size() > 0) {
					adapter = new CommentAdapter(mContext, list2);
					lv.setAdapter(adapter);
				} else {
					sns_comments(sns_id);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			int sum;
			try {
				switch (requestCode) {
				// 发表评论
				case 200:
					sum = Tools.formatNumInt(comment_num) + 1;
					comment_num = "" + sum;
					mTitles = new String[] { "转发(" + ret_num + ")",
							"评论(" + comment_num + ")" };
					menuAdapter.setItems(mTitles);
					menuAdapter.notifyDataSetChanged();
					// Only the comment path tells NewestFragment to refresh.
					if (NewestFragment.getOnRefresh() != null) {
						NewestFragment.getOnRefresh().onRefresh();
					}
					sns_comments(sns_id);
					break;
				// 发表转发
				case 201:
					sum = Tools.formatNumInt(ret_num) + 1;
					ret_num = "" + sum;
					mTitles = new String[] { "转发(" + ret_num + ")",
							"评论(" + comment_num + ")" };
					menuAdapter.setItems(mTitles);
					menuAdapter.notifyDataSetChanged();
					sns_list(type, sns_id);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 数据转发列表
	private void sns_list(String type, String sid) {
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {
					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil
								.parseJsonFinal3(jsonStr);
						String status_ = Tools
								.formatString(map.get(HttpUtil.STATUS));
						if (status_.equals(HttpUtil.SUCCEED)) {
							HashMap<String, Object> item = (HashMap<String, Object>) map
									.get("data");
							totalPage = Tools.formatNumInt(item.get("totalPage"));
							list1 = (List<HashMap<String, Object>>) item
									.get("models");
							forwardAdapter = new ForwardAdapter(mContext, list1);
							lv.setAdapter(forwardAdapter);
						} else {
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						T.showToast(mContext, "网络不给力，请检查网络连接~");
					}
				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String time = String.valueOf(System.currentTimeMillis())
				.substring(0, 10);
		params.put("uid", sp.getString("uid", ""));
		params.put("token", MD5.Md5((time + Constant.KEY)));
		params.put("time", time);
		params.put("authToken", this.sp.getString("token", ""));
		params.put("device", "1");
		params.put("appVersion", Tools.getVersionName(mContext));
		// Both callers pass the type field, so this is "4".
		params.put("type", type);
		params.put("sid", sid);
		params.put("page", "" + page);
		controller.getData("https://api.example/api/web/v2/sns/list", params);
	}

	// 数据评论列表
	private void sns_comments(String sid) {
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {
					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil
								.parseJsonFinal3(jsonStr);
						String status_ = Tools
								.formatString(map.get(HttpUtil.STATUS));
						if (status_.equals(HttpUtil.SUCCEED)) {
							HashMap<String, Object> item = (HashMap<String, Object>) map
									.get("data");
							totalPage = Tools.formatNumInt(item.get("totalPage"));
							if (isRefresh) {
								list2.clear();
								isRefresh = false;
							}
							list2 = (List<HashMap<String, Object>>) item
									.get("models");
							adapter = new CommentAdapter(mContext, list2);
							lv.setAdapter(adapter);
						} else {
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						T.showToast(mContext, "网络不给力，请检查网络连接~");
					}
				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String time = String.valueOf(System.currentTimeMillis())
				.substring(0, 10);
		params.put("uid", sp.getString("uid", ""));
		params.put("token", MD5.Md5((time + Constant.KEY)));
		params.put("time", time);
		params.put("authToken", this.sp.getString("token", ""));
		params.put("device", "1");
		params.put("appVersion", Tools.getVersionName(mContext));
		params.put("sid", sid);
		params.put("page", "" + page);

		controller.getData("https://api.example/api/web/v2/sns/comments", params);
	}

	/**
	 * Single-method callback type with a no-argument onRefresh.
	 */
	public interface onRefresh {
		void onRefresh();
	}
}
