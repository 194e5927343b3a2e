/*
 * Hosts the app's main screen: four tab fragments swapped inside R.id.tab_content, a bottom button
 * that opens a full-screen popup of create and search actions, and a background location client.
 * onCreate may first open a message screen chosen by the "flag" extra. It then builds the tabs,
 * requests an advertising image only when no saved path is cached, and starts location updates;
 * each fix is posted to the server by updateLng. Tab switching keeps currentTabIndex and the mTabs
 * selection in step with the fragment shown, and the static finshBack lets other screens reach
 * changTab through getFinshBack. Actions that need an account check the "uid" in the userInfo
 * preferences and open the login options screen when it is empty.
 */
package com.elvatix.luck.paradisegolf;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.activity.ActivitysMessage;
import com.elvatix.luck.paradisegolf.activity.CreateActivitysActivity;
import com.elvatix.luck.paradisegolf.activity.CreateTeamActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.PersonMessageActivity;
import com.elvatix.luck.paradisegolf.activity.ReleaseActivity;
import com.elvatix.luck.paradisegolf.activity.SearchTeamActivity;
import com.elvatix.luck.paradisegolf.activity.SoftwareSettingsActivity.onFinshBack;
import com.elvatix.luck.paradisegolf.activity.SystemActivity;
import com.elvatix.luck.paradisegolf.activity.TeamMessageActivity;
import com.elvatix.luck.paradisegolf.activity.WecomeActivity;
import com.elvatix.luck.paradisegolf.activity.YueZhanMessageActivity;
import com.elvatix.luck.paradisegolf.anim.KickBackAnimator;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.db.MessageDB;
import com.elvatix.luck.paradisegolf.fragment.FoundFragment;
import com.elvatix.luck.paradisegolf.fragment.HomeFragment;
import com.elvatix.luck.paradisegolf.fragment.LeXuanFragment;
import com.elvatix.luck.paradisegolf.fragment.MeFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.ACache;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.PrefConstants;
import com.elvatix.luck.paradisegolf.utils.SAppUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Home页面
 */
public class MainActivity extends FragmentActivity implements OnClickListener, onFinshBack, AMapLocationListener {
	/**
	 * Tab buttons indexed 0 to 3, in the same order as onTabClicked maps view ids to indexes.
	 */
	private Button[] mTabs;
	/**
	 * Fragments for the four tabs; one tab index selects both a fragment here and a button in
	 * mTabs.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * 保存标记值
	 */
	private SharedPreferences sp, sp2;
	/**
	 * 聊天消息个数控件
	 */
	private TextView unreadLabel;
	/**
	 * 好友请求个数控件
	 */
	private TextView unreadAddressLable;
	private Context mContext;
	private SharedPreferences.Editor edit2;
	private Button btn_add;
	/**
	 * Index of the tab whose fragment is shown. obtainFragmentTransaction compares against it to
	 * pick the slide direction, so it is updated only after the transaction is built.
	 */
	private int currentTabIndex;
	/**
	 * Kept as a field, so a click on a view id that onTabClicked does not map reuses the previous
	 * value.
	 */
	private int index;
	private static onFinshBack finshBack;
	/**
	 * Disk cache whose "path" entry records the downloaded advertising image name; while that
	 * entry is present, loadImgs is not called.
	 */
	private ACache aCache;
	//locate Client
	private AMapLocationClient locationClient = null;
	//location option
	private AMapLocationClientOption locationOption = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A "flag" extra of 1 to 5 opens the matching message screen on top of this activity; 0 or
		// a missing extra opens nothing.
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag != 0) {
			//启动某页
			initTypeStartActivity(flag);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sp2 = getSharedPreferences("isPosition", 0);
		edit2 = sp2.edit();
		mContext = this;
		// The static field holds the most recently created MainActivity until it is destroyed, and
		// getFinshBack returns it.
		finshBack = this;
		// aCache must be set before initView, which reads the cached image path.
		aCache = ACache.get(this);
		initView();
		showMapWithLocationClient();
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the location client so no further fixes reach onLocationChanged once
		// the activity is gone.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		// Clears the static reference only while it still points at this instance, so a newer
		// MainActivity registered in the meantime keeps its own.
		if (finshBack == this) {
			finshBack = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows the welcome guide once per upgrade. When the installed version code exceeds the stored
	 * "version_code", the guide opens and the stored value is raised, so the next launch with the
	 * same version skips it.
	 */
	private void checkShowTutorial() {
		// 判断当前版本是否为最新版本
		int oldVersionCode = PrefConstants.getAppPrefInt(this, "version_code");
		int currentVersionCode = SAppUtil.getAppVersionCode(this);
		if (currentVersionCode > oldVersionCode) {
			// 当前版本是新版本
			// 显示新手引导页
			startActivity(new Intent(this, WecomeActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// 在ShareDatas文件中纪录最新版本的版本号
			PrefConstants.putAppPrefInt(this, "version_code",
					currentVersionCode);
		}
	}

	/**
	 * 启动Type
	 *
	 * @param type
	 */
	private void initTypeStartActivity(final int type) {
		Intent intent = new Intent();
		messageDB = new MessageDB(this);
		// Each case opens one message screen and marks that category read in MessageDB, using the
		// type number as a string key. For example, type 3 opens PersonMessageActivity and marks
		// "3"; any other type opens nothing.
		switch (type) {
		case 1:
			//系统消息
			intent.setClass(this, SystemActivity.class);
			startActivity(intent);
			messageDB.updateMessageRead("1");
			break;
		case 2:
			//球队消息
			intent.setClass(this, TeamMessageActivity.class);
			startActivity(intent);
			messageDB.updateMessageRead("2");
			break;
		case 3:
			//个人消息
			intent.setClass(this, PersonMessageActivity.class);
			startActivity(intent);
			messageDB.updateMessageRead("3");
			break;
		case 4:
			//活动消息
			intent.setClass(this, ActivitysMessage.class);
			startActivity(intent);
			messageDB.updateMessageRead("4");
			break;
		case 5:
			//约战消息
			intent.setClass(this, YueZhanMessageActivity.class);
			startActivity(intent);
			messageDB.updateMessageRead("5");
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the userInfo preferences that the login checks and updateLng rely on, wires the add
	 * button, adds the first fragment and marks the first tab button selected.
	 */
	private void initView() {
		sp = getSharedPreferences("userInfo", 0);
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		fragmentList.add(new FoundFragment());
		fragmentList.add(new HomeFragment());
		fragmentList.add(new LeXuanFragment());
		fragmentList.add(new MeFragment());
		// initPage commits fragmentList.get(0) into tab_content, which matches currentTabIndex
		// starting at 0.
		initPage();
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn_home);
		mTabs[1] = (Button) findViewById(R.id.btn_found);
		mTabs[2] = (Button) findViewById(R.id.btn_lexuan);
		mTabs[3] = (Button) findViewById(R.id.btn_me);
		mTabs[0].setSelected(true);
		//加载广告图片
		String loadingPath = aCache.getAsString("path");
		// The image request runs only while no path is cached, so a successful download stops it
		// on later launches.
		if (Tools.isNull(loadingPath)){
			loadImgs();
		}
	}


	/**
	 * Asks the server for an advertising image path. On a success status the file is downloaded on
	 * a new thread, because getFileFromServer does blocking network and file I/O. The cache entry
	 * is written only when the download reports success, so a failed download is tried again on
	 * the next launch.
	 */
	private void loadImgs(){
		BaseGetDataController controller = new BaseGetDataController(
				mContext, new OnDataGetListener() {

			@Override
			public void onGetDataSucceed(ResponseEntity status) {
				String jsonString = status.getContentAsString();
				HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonString);
				String isSucess = Tools.formatString(map.get(HttpUtil.STATUS));
				if (isSucess.equals(HttpUtil.SUCCEED)) {
					map = (HashMap<String, Object>) map.get(HttpUtil.DATA);
					final String path = Tools.formatString(map.get("path"));
					if (!Tools.isNull(path)){
						new Thread(){
							@Override
							public void run() {
								// pathName keeps the leading slash: for "img/a.png",
								// lastIndexOf("/") is 3 and the substring is "/a.png".
								String pathName = path.substring(path.lastIndexOf("/"),path.length());
								fileIsExists(pathName);
								if (getFileFromServer(BaseGetDataController.resolveUrl("http://www.api-host.example/" + path))) {
									aCache.put("path",pathName);
								}
							}
						}.start();
					}
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				T.showToast(mContext, "网络错误~");
			}
		});
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Takes the first ten digits of the 13-digit millisecond clock, which are the whole
		// seconds. The token is the MD5 of these seconds followed by Constant.KEY, so both values
		// are sent together.
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		String token = MD5.Md5(time + Constant.KEY);
		map.put("token", token);
		map.put("time", time);
		// An empty authToken is sent when no user has logged in.
		map.put("authToken", sp.getString("token", ""));
		map.put("device", "1");
		map.put("appVersion", Tools.getVersionName(mContext));
		controller
				.getData("https://www.api-host.example/mobile/mall/loadImgs", map);
	}

	/**
	 * Looks for strFile under the paradise folder on external storage; a missing file, or any
	 * exception while resolving it, gives false.
	 */
	public boolean fileIsExists(String strFile){
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/paradise";
			File f=new File(path + "/"+strFile);
			if(!f.exists()){
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}



	/**
	 * 获取服务器文件
	 * @param path	在服务器中的文件路径(网址)
	 * @return		是否保存到本地文件中
	 */
	public boolean getFileFromServer(String path) {
		// Returns true only when external storage is mounted and the whole response body was
		// copied and the streams closed without an exception; in every other case it returns
		// false.
		boolean success = false;
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				URL url = new URL(path);
				// 得到连接
				conn = (HttpURLConnection) url
						.openConnection();
				// 设置超时间为5秒
				conn.setConnectTimeout(5000);
				// 得到输入流
				inputStream = conn.getInputStream();
				// The local name is the last URL segment with its slash, placed in the paradise
				// folder that createDir ensures exists.
				String pathName = path.substring(path.lastIndexOf("/"),path.length());
				String str = createDir(pathName);
				File file = new File(str);
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(inputStream);
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[1024];
				int len = 0;
				// 设置每次读取的信息量
				while ((len = bis.read(buffer)) != -1) {
					// 将信息放入到file文件中，从第0位到读取到的总量
					fos.write(buffer, 0, len);
				}
				fos.close();
				bis.close();
				inputStream.close();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// If an exception cut the try block short, this closes whatever it had opened;
				// closeQuietly skips nulls, and the connection is released whenever one was
				// opened.
				closeQuietly(fos);
				closeQuietly(bis);
				closeQuietly(inputStream);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return success;
	}

	/**
	 * Closes c when it is not null and prints, rather than throws, an IOException, so the
	 * remaining cleanup still runs.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 建立一个文件夹
	 *
	 * @param filename
	 *            传入创建文件夹的名字
	 * @return 返回路径(相对路径，既url)
	 */
	private String createDir(String filename) {
		// Creates the paradise folder and any missing parents on first use. The return value is
		// the folder path joined to filename, not a created file.
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/paradise";
		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		return path + "/" + filename;
	}

	public void initPage() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.tab_content, fragmentList.get(0));
		ft.commit();
	}

	/**
	 * Maps the clicked button id to a tab index. When it differs from the shown tab, one animated
	 * transaction hides the current fragment, adds the target if needed and shows it; the button
	 * selection and currentTabIndex then follow. The Me tab (3) without a stored uid opens the
	 * login options instead and leaves the tab state unchanged.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_home:
			index = 0;
			break;
		case R.id.btn_found:
			index = 1;
			break;
		case R.id.btn_lexuan:
			index = 2;
			break;
		case R.id.btn_me:
			index = 3;
			break;
		default:
			break;
		}
		if (index != currentTabIndex) {
			//	如果点击是我的界面
			if (index == 3 && Tools.isNull(sp.getString("uid",""))){
				Intent intent = new Intent();
				intent.setClass(mContext,LoginOptionsActivity.class);
				startActivity(intent);
			}else{
				FragmentTransaction trx = obtainFragmentTransaction(index);
				trx.hide(fragmentList.get(currentTabIndex));
				if (!fragmentList.get(index).isAdded()) {
					trx.add(R.id.tab_content, fragmentList.get(index));

				}
				trx.show(fragmentList.get(index)).commit();
				mTabs[currentTabIndex].setSelected(false);
				// 把当前tab设为选中状态
				mTabs[index].setSelected(true);
				currentTabIndex = index;
			}
		}
	}

	/**
	 * Slides left when moving to a higher index and right otherwise; for example, going from tab 1
	 * to tab 3 uses slide_left_in/out. It must be called before currentTabIndex changes.
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		// 获取一个Fragment事务
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// 切换时的动画效果
		if (index > currentTabIndex) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return ft;
	}

	public Fragment getCurrentFragment() {
		return fragmentList.get(currentTabIndex);
	}

	/**
	 * The back key uses this to decide between exiting and returning to tab 0.
	 */
	public boolean inFirst() {
		return currentTabIndex == 0;
	}

	/**
	 * Returns to tab 0. Because currentTabIndex is set to 0 first, obtainFragmentTransaction
	 * always picks the right-slide animation here. An added fragment gets its buttons reselected
	 * and onResume called; otherwise it is added in ft. showTab commits the show and hide changes
	 * before ft, which carries only the add.
	 */
	public void openFirst() {
		getCurrentFragment().onPause();// 暂停当前tab
		if (currentTabIndex != 0)
			currentTabIndex = 0;
		Fragment fragment = fragmentList.get(currentTabIndex);
		FragmentTransaction ft = obtainFragmentTransaction(currentTabIndex);
		if (fragment.isAdded()) {
			onCheckedIndex(currentTabIndex);
			fragment.onResume();
		} else {
			ft.add(R.id.tab_content, fragment);
		}
		showTab(currentTabIndex); // 显示目标tab

		ft.commit();
	}

	/**
	 * 切换tab
	 *
	 * @param idx
	 */
	private void showTab(int idx) {
		// Builds and commits one transaction per fragment (four here), showing only idx and hiding
		// the rest. commitAllowingStateLoss lets this run even after the activity's state was
		// saved.
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment fragment = fragmentList.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		currentTabIndex = idx;
	}

	/**
	 * Clears every button's selection, sets each background to #F8F8F8, then selects only
	 * currentTab; a value outside 0 to 3 leaves none selected.
	 */
	public void onCheckedIndex(int currentTab){
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(false);
			mTabs[i].setBackgroundColor(Color.parseColor("#F8F8F8"));
		}
		switch (currentTab) {
			case 0:
				mTabs[currentTab].setSelected(true);
				break;
			case 1:
				mTabs[currentTab].setSelected(true);
				break;
			case 2:
				mTabs[currentTab].setSelected(true);
				break;
			case 3:
				mTabs[currentTab].setSelected(true);
				break;
		}
	}

	/**
	 * Switches to idx when onFinsh asks for it. getCurrentFragment still returns the old tab here,
	 * because showTab updates currentTabIndex only afterwards, so the old fragment is the one
	 * paused. The target is resumed or added, showTab commits the visibility changes, and ft
	 * commits any add last.
	 */
	public void changTab(int idx) {
		onCheckedIndex(idx);
		Fragment fragment = fragmentList.get(idx);
		FragmentTransaction ft = obtainFragmentTransaction(idx);
		getCurrentFragment().onPause();// 暂停当前tab
		if (fragment.isAdded()) {
			fragment.onResume(); // 启动目标tab的onResume()
		} else {
			ft.add(R.id.tab_content, fragment);
		}
		showTab(idx); // 显示目标tab
		ft.commitAllowingStateLoss();

	}

	/**
	 * Event time of the last back press on tab 0 that showed the exit hint; 0 until the first one.
	 */
	private long eventTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (inFirst()) {
				long eventT = event.getEventTime();
				// Two back presses on tab 0 within 2000 ms exit: a press at 5000 ms after one at
				// 3500 ms is 1500 ms apart and ends the app, while a 2500 ms gap only shows the
				// hint again and resets eventTime.
				if (eventT - eventTime < 2000) {
					ApplicationManager.AppExit();
					android.os.Process.killProcess(android.os.Process.myPid());
					moveTaskToBack(false);
				} else {
					T.showToast(mContext,"再按一次退出程序");
					eventTime = eventT;
				}
			}else{
				// On any other tab, back returns to tab 0 instead of leaving.
				openFirst();
			}
			break;
		default:
			isSuper = super.onKeyDown(keyCode, event);
			break;
		}
		// Back reports false as its result; other keys return the default handling's result.
		return isSuper;
	}

	/**
	 * Container of the popup's animated action items; it is set each time a PopupWindows is built
	 * and passed to both animations.
	 */
	private RelativeLayout rl_child;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// Constructing PopupWindows shows it immediately, so no reference is kept.
			new PopupWindows(mContext, v);
			break;
		}
	}

	@Override
	public void onFinsh(int index) {
		// Entry point for other screens that reach this activity through getFinshBack.
		changTab(index);
	}

	/**
	 * Main-thread handler that staggers the popup item animations and the delayed dismiss.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Gives each popup item except btn_frient a click handler and an entrance. Items start
	 * invisible and, 50 ms apart (item 0 at 0 ms, item 3 at 150 ms), become visible and slide up
	 * from 600 px below over 300 ms, using KickBackAnimator as the evaluator.
	 */
	private void showAnimation(final ViewGroup layout, final PopupWindow windows) {
		final int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childAt = layout.getChildAt(i);
			if (childAt.getId() == R.id.btn_frient){
				continue;
			}
			childAt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every item first requires a stored uid; without one, the login options open
					// and the popup stays.
					if (Tools.isNull(sp.getString("uid",""))){
						Intent intent = new Intent();
						intent.setClass(mContext,LoginOptionsActivity.class);
						startActivity(intent);
					}else{
						switch (v.getId()) {
							case R.id.tv_create:
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.setClass(mContext,CreateTeamActivity.class);
								bundle.putInt("flag",0);
								intent.putExtras(bundle);
								startActivity(intent);
								windows.dismiss();
								break;
							case R.id.tv_activitys:
								intent = new Intent();
								intent.setClass(mContext,CreateActivitysActivity.class);
								startActivity(intent);
								windows.dismiss();
								break;
							case R.id.tv_huati:
								intent = new Intent();
								intent.setClass(mContext,ReleaseActivity.class);
								startActivity(intent);
								windows.dismiss();
								break;
							default:
								break;
						}
					}
				}
			});
			childAt.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					childAt.setVisibility(View.VISIBLE);
					ValueAnimator fadeAnim = ObjectAnimator.ofFloat(childAt, "translationY",
							600, 0);
					fadeAnim.setDuration(300);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(150);
					fadeAnim.setEvaluator(kickAnimator);
					fadeAnim.start();

				}
			}, i * 50);
		}
	}

	/**
	 * Reverses the entrance: items leave in reverse order 30 ms apart. With four children, the
	 * last starts at 0 ms and the first at 90 ms; each slides 600 px down over 200 ms and becomes
	 * invisible when its animation ends.
	 */
	private void closeAnimation(final ViewGroup layout,
			final PopupWindow windows) {
		int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childAt = layout.getChildAt(i);
			if (childAt.getId() == R.id.btn_frient){
				continue;
			}
			// Handlers are replaced with the activity's onClick, which reacts only to btn_add, so
			// taps on closing items start nothing.
			childAt.setOnClickListener(this);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					childAt.setVisibility(View.VISIBLE);
					ValueAnimator fadeAnim = ObjectAnimator.ofFloat(childAt, "translationY",
							0, 600);
					fadeAnim.setDuration(200);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(100);
					fadeAnim.setEvaluator(kickAnimator);
					fadeAnim.start();
					fadeAnim.addListener(new AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							childAt.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
				}
			}, (childCount - i - 1) * 30);
			// The dismiss is tied to the tv_activitys item and posted one step after that item's
			// slot plus 80 ms; at index 1 of four children that is (4 - 1) * 30 + 80 = 170 ms.
			if (childAt.getId() == R.id.tv_activitys) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						windows.dismiss();
					}
				}, (childCount - i) * 30 + 80);
			}
		}
	}





	/**
	 * Returns the live MainActivity as an onFinshBack, or null once it has been destroyed and no
	 * newer one exists.
	 */
	public static onFinshBack getFinshBack() {
		return finshBack;
	}

	/**
	 * Full-screen popup anchored to the bottom of parent. The constructor inflates the layout,
	 * wires the search-team row and the btn_frient close button, shows itself and starts
	 * showAnimation on rl_child.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			super(mContext);

			View view = View
					.inflate(mContext, R.layout.center_music_more_window,
							null);

			final Button btn_frient = (Button) view
					.findViewById(R.id.btn_frient);
			RelativeLayout rl_addTeam = (RelativeLayout) view.findViewById(R.id.rl_addTeam);
			rl_child = (RelativeLayout) view
					.findViewById(R.id.rl_child);
			rl_addTeam.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//查找球队
					if (Tools.isNull(sp.getString("uid",""))){
						Intent intent = new Intent();
						intent.setClass(mContext,LoginOptionsActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, SearchTeamActivity.class);
						startActivity(intent);
						dismiss();
					}
				}
			});
			// windows lets the inner listener pass this popup to closeAnimation.
			final PopupWindow windows = this;
			btn_frient.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing runs only while the popup is showing; the actual dismiss happens in
					// closeAnimation's delayed task.
					if (isShowing()) {
						closeAnimation(rl_child, windows);
					}
				}
			});
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);

			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			showAnimation(rl_child, this);

			update();

		}
	}

	private MessageDB messageDB;

	/**
	 * ORs FLAG_TRANSLUCENT_STATUS into the existing window flags, keeping the others, and applies
	 * the changed attributes.
	 */
	public void setStatus() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		window.setAttributes(layoutParams);
	}

	/**
	 * 上传坐标
     */
	private void updateLng(){
		// Posts the user's uid, auth token and the latest coordinates from MyApplication. The
		// reply is parsed but nothing depends on it, and failures are ignored.
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						String jsonString = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonString);
						String isSucess = Tools.formatString(map.get(HttpUtil.STATUS));
						if (isSucess.equals(HttpUtil.SUCCEED)) {
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {

					}
				});
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("uid",sp.getString("uid",""));
		map.put("authToken",sp.getString("token",""));
		map.put("lat",MyApplication.lat+"");
		map.put("lng", MyApplication.lng+"");
		controller.getData("https://www.api-host.example/mobile/user/updateLng",map);
	}

	/**
	 * 使用高德地图定位
	 */
	private void showMapWithLocationClient() {
		//初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		// High-accuracy mode with a 50000 ms (50 s) interval; this activity receives each fix
		// through onLocationChanged.
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		locationOption.setInterval(50000);//设置定位间隔
		// 设置定位监听
		locationClient.setLocationListener(this);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// Updates start here and run until onDestroy stops the client.
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Each non-null fix overwrites the shared coordinates and address in MyApplication before
		// updateLng sends them, so one upload follows every fix.
		if (aMapLocation != null) {
			MyApplication.lat = aMapLocation.getLatitude();
			MyApplication.lng = aMapLocation.getLongitude();
			MyApplication.address = aMapLocation.getAddress();
			updateLng();
		}
	}
}
