/*
 * Builds an event details screen with a banner carousel sized 16:9 to the screen width, a sponsor
 * grid, an expandable text block and three news rows filled with fixed sample content. index_ads
 * fetches the banner list through BaseGetDataController, and on success initImagePage builds one
 * indicator dot per ad, refills the pager adapter and starts autoPlayRunnable on mHandler, which
 * repeats every three seconds until onDestroy removes it. ac_mHandler shows or dismisses the
 * shared progress dialog by message code. A one-shot layout listener reads the laid-out height of
 * fr_top and only then registers the scroll listener, so onScrollChanged can fade the title bar
 * from transparent to opaque over that height.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.google.gson.Gson;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.FoundImageAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.customview.GradationScrollView;
import com.elvatix.luck.paradisegolf.customview.MyGridView;
import com.elvatix.luck.paradisegolf.customview.TextViewExpandableAnimation;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.Ads;
import com.elvatix.luck.paradisegolf.preview.ClickNineGridViewAdapter;
import com.elvatix.luck.paradisegolf.preview.ImageInfo;
import com.elvatix.luck.paradisegolf.preview.NineGridView;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EventDetailsActivity extends Activity implements View.OnClickListener,GradationScrollView.ScrollViewListener,RadioGroup.OnCheckedChangeListener{

    private LinearLayout ll_tab1,ll_tab2,ll_tab3,ll_root,ll_dian,ll_news;
    private Context mContext;
    private MyGridView mGridView;
    private ImageButton left_back;
    private RelativeLayout rl_zhibo,rl_bangdan;
    private SponsorAdapter sponsorAdapter;
    private FoundImageAdapter imageAdapter;
    private ViewPager vp;
    /**
     * Message codes for ac_mHandler: SHOW_DIALOG opens the progress dialog and CLOSE_DIALOG
     * dismisses it.
     */
    public final int SHOW_DIALOG=0x000;
    public final int CLOSE_DIALOG=0x001;
    private Gson gson;
    private List<Ads.DataBean> paths=new ArrayList<>();
    private SharedPreferences sp;
    private ShowProgressDialog dialog;
    private TextViewExpandableAnimation tv_expand;
    private GradationScrollView scrollview;
    private TextView textview;
    /**
     * Created during construction on the main thread, so messages sent from the data callbacks are
     * handled on the UI looper. Checking isFinishing first keeps the dialog from being shown or
     * dismissed on a window that is going away, which Android rejects with an exception.
     */
    public Handler ac_mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_DIALOG:
                    if (!((Activity)mContext).isFinishing()&&mContext!=null && dialog != null
                            && !dialog.isShowing()) {
                        dialog.show();
                    }
                    break;
                case CLOSE_DIALOG:
                    if (!((Activity)mContext).isFinishing() && mContext != null && dialog != null
                            && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };
    private RadioGroup rabs;
    private NewsAdapter newsAdapter;
    /**
     * Stays null until initImagePage runs; its length equals the ad count and is the modulus used
     * to map pager positions to dots.
     */
    private ImageView[] iv_vp = null;
    private Handler mHandler=new Handler();
    /**
     * Delay in milliseconds between automatic page advances and before the first one.
     */
    private int times=3000;
    /**
     * Advances the carousel by one page and re-posts itself, forming a loop that runs until
     * onDestroy removes it; it is only posted after iv_vp has been built.
     */
    private Runnable autoPlayRunnable=new Runnable() {
        @Override
        public void run() {
            int idx = vp.getCurrentItem();
            // Wraps the position back before it grows too large. With 4 ads the threshold is 400 -
            // 40 = 360; reaching it resets idx to 39, so c becomes 40 and the dot is 40 % 4 = 0,
            // the same dot as before the jump.
            if (idx >= paths.size()*100-(paths.size()*10)) {//避免翻转太多
                idx = paths.size()*10-1;
            }
            final int c = idx + 1;//滚动下一页面
            // The pager position is mapped to a dot by the ad count. For example, with 4 ads, c =
            // 41 selects dot 1.
            int m = c%iv_vp.length;
            setSelectVp(m);
            vp.setCurrentItem(c);
            mHandler.postDelayed(this,times);//3秒后再次执行这个线程
        }
    };
    /**
     * The adapters are attached before index_ads starts, so the asynchronous callback only has to
     * refresh imageAdapter. initListeners runs after fr_top gets its layout params, so the height
     * it later reads is the 16:9 one.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        mContext=this;
        gson=new Gson();
        dialog=getProDialog();
        sp=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        rabs= (RadioGroup) findViewById(R.id.rabs);
        rabs.setOnCheckedChangeListener(this);
        mGridView= (MyGridView) findViewById(R.id.mGridView);
        ll_root= (LinearLayout) findViewById(R.id.ll_root);
        left_back= (ImageButton) findViewById(R.id.left_back);
        ll_news= (LinearLayout) findViewById(R.id.ll_news);
        left_back.setOnClickListener(this);
        tv_expand = (TextViewExpandableAnimation) findViewById(R.id.tv_expand);
        scrollview= (GradationScrollView) findViewById(R.id.scrollview);
        textview= (TextView) findViewById(R.id.textview);
        vp= (ViewPager) findViewById(R.id.vp);
        ll_dian= (LinearLayout) findViewById(R.id.ll_dian);
        vp= (ViewPager) findViewById(R.id.vp);
        ll_tab1= (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2= (LinearLayout) findViewById(R.id.ll_tab2);
        ll_tab3= (LinearLayout) findViewById(R.id.ll_tab3);
        rl_bangdan= (RelativeLayout) findViewById(R.id.rl_bangdan);
        rl_zhibo= (RelativeLayout) findViewById(R.id.rl_zhibo);
        fr_top= (FrameLayout) findViewById(R.id.fr_top);
        rl_zhibo.setOnClickListener(this);
        rl_bangdan.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_root.setOnClickListener(this);
        sponsorAdapter=new SponsorAdapter();
        mGridView.setAdapter(sponsorAdapter);
        mGridView.setFocusable(false);
        // Local height, separate from the field of the same name that initListeners fills in. For
        // a screen width of 1080, 1080 * 9 / 16 = 607 after integer truncation.
        int height = MyApplication.screenWidth*9/16;
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(MyApplication.screenWidth,height);
        fr_top.setLayoutParams(lp);
        // The adapter starts with the empty initial list. index_ads later swaps the paths field
        // for a new list, so initImagePage must hand that list over through setList.
        imageAdapter=new FoundImageAdapter(mContext,paths);
        vp.setAdapter(imageAdapter);
        index_ads();
        initListeners();
        tv_expand.setText("中共中央总书记、国家主席、中央军委主席习近平今天上午视察战略支援部队机关，代表党中央和中央军委，对战略支援部队第一次党代表大会的召开表示热烈的祝贺，向战略支援部队全体指战员致以诚挚的问候。中共中央总书记、国家主席、中央军委主席习近平今天上午视察战略支援部队机关，代表党中央和中央军委，对战略支援部队第一次党代表大会的召开表示热烈的祝贺，向战略支援部队全体指战员致以诚挚的问候。");
        // Adds three news rows directly into ll_news. Row 0 shows images and text, row 1 shows
        // images with the text hidden, and row 2 shows text with the image grid hidden. Each grid
        // gets three identical ImageInfo entries.
        for(int i=0;i<3;i++){
            View view=LayoutInflater.from(mContext).inflate(R.layout.event_details_lv,null);
            NineGridView nineGrid= (NineGridView) view.findViewById(R.id.nineGrid);
            TextView tv_content= (TextView) view.findViewById(R.id.tv_content);
            TextView tv_time= (TextView) view.findViewById(R.id.tv_time);
            List<ImageInfo> imageInfo=new ArrayList<ImageInfo>();
            for (int j=0;j<3;j++) {
                ImageInfo info=new ImageInfo();
                info.setThumbnailUrl("http://i-6.vcimg.com/crop/dab8d0e0e88f588e7127a6b655a2129225462%28600x%29/thumb.jpg");
                info.setBigImageUrl("http://i-6.vcimg.com/crop/dab8d0e0e88f588e7127a6b655a2129225462%28600x%29/thumb.jpg");
                imageInfo.add(info);
            }
            switch (i){
                case 0:
                    nineGrid.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.VISIBLE);
                    nineGrid.setAdapter(new ClickNineGridViewAdapter(mContext,imageInfo));
                    tv_content.setText("这病得治啊！一到晚上就打鸡血，各种姿势都睡不着。");
                    tv_time.setText("2016-08-30 13:00");
                    break;
                case 1:
                    nineGrid.setVisibility(View.VISIBLE);
                    nineGrid.setAdapter(new ClickNineGridViewAdapter(mContext,imageInfo));
                    tv_content.setText("");
                    tv_content.setVisibility(View.GONE);
                    tv_time.setText("2016-08-30 13:00");
                    break;
                case 2:
                    nineGrid.setVisibility(View.GONE);
                    tv_content.setText("战略支援部队是去年底按照党中央和中央军委关于深化国防和军队改革的决策部署成立的，习近平亲自向战略支援部队授予军旗并致训词。");
                    tv_time.setText("2016-08-30 13:00");
                    break;
            }
            ll_news.addView(view);
        }
    }

    /**
     * Builds the progress dialog once with the standard progress message; ac_mHandler reuses this
     * instance for every show and dismiss.
     */
    private ShowProgressDialog getProDialog() {
        ShowProgressDialog dialog = new ShowProgressDialog(this,
                getString(R.string.progress_msg));
        return dialog;
    }
    private FrameLayout fr_top;
    /**
     * Height in pixels of the top image frame, set once by the layout listener and used as the
     * full fade distance in onScrollChanged.
     */
    private int height;
    // 设置空间高度的全局布局监听器
    private void initListeners() {
        // 获取想要获得高度的数控件
        ViewTreeObserver vto = fr_top.getViewTreeObserver();
        // Waits for a layout pass, because getHeight returns 0 before the view has been measured.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 获取顶部图片高度后，设置滚动监听
                height = fr_top.getHeight();
                // Registering here means onScrollChanged is never called before height holds the
                // measured value.
                scrollview.setScrollViewListener(EventDetailsActivity.this);
            }
        });
    }
    /**
     * Shows the progress dialog, then requests the banner list with signed parameters. Both
     * callbacks close the dialog before handling the result.
     */
    private void index_ads() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr=status.getContentAsString();
                Ads model=gson.fromJson(jsonStr,Ads.class);
                // Only a status equal to HttpUtil.SUCCEED fills the carousel; any other status
                // shows the server's message as a toast.
                if(model.getStatus().equals(HttpUtil.SUCCEED)){
                    // Replaces the list reference rather than the contents, which is why
                    // initImagePage passes the list to the adapter again.
                    paths=model.getData();
                    initImagePage(paths);
                }else{
                    T.showToast(mContext,model.getMsg());
                }
            }
            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext,"网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Takes the first ten digits of the millisecond clock, which is whole seconds for a
        // 13-digit value. For example, 1234567890123 becomes "1234567890".
        String time=String.valueOf(System.currentTimeMillis()).substring(0,10);
        // The request token is the MD5 of the time string concatenated with Constant.KEY, and the
        // same time string is sent alongside it.
        params.put("token", MD5.Md5(time+Constant.KEY));
        params.put("time", time);
        // Sends an empty authToken when no login token has been saved under "token".
        params.put("authToken",sp.getString("token",""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        controller.getData("https://match.app.example/api/web/v2/index/ads", params);
    }
    /**
     * Builds one indicator dot per ad in ll_dian with the first one lit, hands the list to the
     * pager adapter, and positions the pager far from zero so it can be swiped in both directions.
     */
    private void initImagePage(List<Ads.DataBean> imgs) {
        iv_vp = new ImageView[imgs.size()];
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels, not dp.
        lp.setMargins(5,0,5,0);
        for (int i = 0; i < imgs.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setImageResource(R.mipmap.banner_off);
            view.setLayoutParams(lp);
            iv_vp[i]=view;
            ll_dian.addView(iv_vp[i]);
        }
        if (iv_vp.length > 0) {
            iv_vp[0].setImageResource(R.mipmap.banner_on);
        }
        imageAdapter.setList(paths);
        imageAdapter.notifyDataSetChanged();
        // 指示器的变化
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                int idx = vp.getCurrentItem();
                int m = idx%iv_vp.length;
                setSelectVp(m);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Starts at ten times the ad count so that position % count is 0 and matches the lit first
        // dot. For example, 4 ads start at position 40. With no ads this is position 0.
        vp.setCurrentItem(imgs.size() * 10);
        // 没有广告时不自动轮播
        if (iv_vp.length > 0) {
            mHandler.postDelayed(autoPlayRunnable, times);
        }
    }
    /**
     * Lights the dot at index and turns every other dot off. An index outside 0 to length-1 leaves
     * all dots off.
     */
    public void setSelectVp(int index) {
        for (int i = 0; i < iv_vp.length; i++) {
            if (i == index) {
                iv_vp[i].setImageResource(R.mipmap.banner_on);
            } else {
                iv_vp[i].setImageResource(R.mipmap.banner_off);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_back:
                finish();
                break;
            case R.id.ll_tab1:
                startAct(DirectSeedingActivity.class);
                break;
            case R.id.ll_tab3:
                startAct(BillboardActivity.class);
                break;
            case R.id.rl_zhibo:
                startAct(DirectSeedingActivity.class);
                break;
            case R.id.ll_root:
                startAct(EventTeamDetailsActivity.class);
                break;
        }
    }
    /**
     * Grid adapter with a fixed count of six. getView only inflates sponsor_main and caches its
     * image view in a Holder stored as the view tag; no per-position data is bound.
     */
    private class SponsorAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return 6;
        }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if(view==null){
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.sponsor_main, null);
                holder.iv_banner= (ImageView) view.findViewById(R.id.iv_banner);
                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }
            return view;
        }
        class Holder{
            ImageView iv_banner;
        }
    }
    /**
     * List adapter for the same three fixed news rows that onCreate builds by hand. It reuses
     * recycled views through the Holder tag, so each position sets the grid visibility explicitly
     * rather than relying on the previous state of the row.
     */
    private class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            if(view==null){
                holder = new Holder();
                view= LayoutInflater.from(mContext).inflate(R.layout.event_details_lv,null);
                holder.nineGrid= (NineGridView) view.findViewById(R.id.nineGrid);
                holder.tv_content= (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time= (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }
            // A new three-image list and grid adapter are created on every getView call, including
            // for recycled views.
            List<ImageInfo> imageInfo=new ArrayList<ImageInfo>();
            for (int j=0;j<3;j++) {
                ImageInfo info=new ImageInfo();
                info.setThumbnailUrl("http://i-6.vcimg.com/crop/dab8d0e0e88f588e7127a6b655a2129225462%28600x%29/thumb.jpg");
                info.setBigImageUrl("http://i-6.vcimg.com/crop/dab8d0e0e88f588e7127a6b655a2129225462%28600x%29/thumb.jpg");
                imageInfo.add(info);
            }
            switch (position){
                case 0:
                    holder.nineGrid.setVisibility(View.VISIBLE);
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.nineGrid.setAdapter(new ClickNineGridViewAdapter(mContext,imageInfo));
                    holder.tv_content.setText("这病得治啊！一到晚上就打鸡血，各种姿势都睡不着。");
                    holder.tv_time.setText("2016-08-30 13:00");
                    break;
                case 1:
                    holder.nineGrid.setVisibility(View.VISIBLE);
                    holder.nineGrid.setAdapter(new ClickNineGridViewAdapter(mContext,imageInfo));
                    holder.tv_content.setText("");
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_time.setText("2016-08-30 13:00");
                    break;
                case 2:
                    holder.nineGrid.setVisibility(View.GONE);
                    holder.tv_content.setText("战略支援部队是去年底按照党中央和中央军委关于深化国防和军队改革的决策部署成立的，习近平亲自向战略支援部队授予军旗并致训词。");
                    holder.tv_time.setText("2016-08-30 13:00");
                    break;
            }
            return view;
        }
        class Holder{
            TextView tv_content,tv_time;
            NineGridView nineGrid;
        }
    }
    /**
     * Starts the given activity with no extras, using mContext, which is this activity.
     */
    public void startAct(Class clz){
        Intent intent=new Intent(mContext,clz);
        startActivity(intent);
    }

    /**
     * Fades the title bar in as the page scrolls past the top image. At y <= 0 the background is
     * fully transparent, and above height it is fully opaque. In between, alpha = 255 * y /
     * height, so with a height of 600 and y = 300 the alpha becomes 127 after truncation.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.i("上滑拉-------->", y+"");
        if (y <= 0) {
            textview.setBackgroundColor(Color.argb((int) 0, 0,175,255));
        } else if (y > 0 && y <= height) {
            float scale = (float) y / height;
            float alpha = (255 * scale);
            // The text colour changes only within the fade band, so it keeps the last value it was
            // given when scrolling jumps past either end.
            textview.setTextColor(Color.argb((int) alpha, 255,255,255));
            textview.setBackgroundColor(Color.argb((int) alpha, 0,175,255) );
        } else {
            textview.setBackgroundColor(Color.argb((int) 255, 0,175,255));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i){
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending auto-play post so the loop stops and no longer holds this activity
        // after it is destroyed.
        mHandler.removeCallbacks(autoPlayRunnable);
        super.onDestroy();
    }

}
