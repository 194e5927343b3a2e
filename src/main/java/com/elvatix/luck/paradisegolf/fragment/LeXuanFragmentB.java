/*
 * Hosts three child pages (TiYuFragment, TiYuShopFragment, JianKangFragment) in a ViewPager under
 * a three-button RadioGroup and a sliding cursor bar, and keeps tab, page and cursor in step.
 * Checking a radio button calls setCurrentItem, selecting a page checks the matching button, and
 * scroll offsets move the cursor's left margin. Only while the second page is active is the host's
 * right-hand button shown. Its click reaches onRightClicks through the static rightClick reference
 * and opens a full-screen side popup. There the user picks an entry from FindDB, the server
 * returns that entry's subtypes, and Search hands the chosen ids to the shop page's goods
 * listener. The popup, the request callback and both adapters share type_two, type_three,
 * projectName, type_two_list and SonAdapter.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;
import com.elvatix.luck.paradisegolf.db.FindDB;
import com.elvatix.luck.paradisegolf.entity.Pro;
import com.elvatix.luck.paradisegolf.fragment.LeXuanFragment.onRightClick;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LeXuanFragmentB extends BaseFragment implements OnCheckedChangeListener, onRightClick {

    private View rootView;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TextView barText;
    private ViewPager mPager;
    /**
     * Position of the last page selected in the pager; onPageScrolled measures cursor movement
     * from it, so it must be updated before the next scroll.
     */
    private int currIndex;
    private RadioGroup rabs;
    private RadioButton view1, view2, view3;
    private TiYuFragment tiYuFragment;
    private TiYuShopFragment yuShopFragment;
    private List<Pro> provinces = new ArrayList<>();
    /**
     * Static so other classes can reach the right-button handler through getRightClick(); it stays
     * null until onCreateView first runs.
     */
    public static onRightClick rightClick;
    private FindDB findDB;
    /**
     * 代表滑动的对应位置
     */
    public int index;
    private JianKangFragment jianKangFragment;
    /**
     * Name and id of the entry picked in the popup's first grid, and the cid picked in its second
     * grid; they outlive the popup, so a later popup starts with the earlier picks still set.
     */
    private String projectName;
    private String type_two;
    private String type_three;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view, its pages and the entry list are built only once; later calls reuse the cached
        // rootView, so the fixed entries below are not added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_lexuan_b, container, false);
            findViews();
            initViews();

            rightClick = this;
            findDB = new FindDB(mContext);
            // The database list is framed by three fixed entries: "全部" at index 0 with id "11",
            // then "健康生活" (id "10") and "其他" (id "9") appended at the end in that order.
            provinces = findDB.getProvinces();
            Pro pro = new Pro();
            pro.setPro_name("全部");
            pro.setProject_id("11");
            provinces.add(0, pro);
            Pro pro2 = new Pro();
            pro2.setPro_name("健康生活");
            pro2.setProject_id("10");
            provinces.add(provinces.size(), pro2);
            Pro pro3 = new Pro();
            pro3.setPro_name("其他");
            pro3.setProject_id("9");
            provinces.add(provinces.size(), pro3);
        }
        // A View can have only one parent, so a reused rootView is detached from its old container
        // before being returned; otherwise adding it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {
        // 初始化标签
        InitTextView();
        // 初始化线条
        InitTextBar();
        InitViewPager();
    }

    public void InitTextView() {
        rabs = (RadioGroup) rootView.findViewById(R.id.rabs);
        view1 = (RadioButton) rootView.findViewById(R.id.tv_guid1);
        view2 = (RadioButton) rootView.findViewById(R.id.tv_guid2);
        view3 = (RadioButton) rootView.findViewById(R.id.tv_guid3);
        rabs.setOnCheckedChangeListener(this);
    }

    /**
     * Called both for user taps and when onPageSelected checks a button, so a swipe also updates
     * index and the right-button visibility. The right button is shown only for tab 1 (the shop
     * page). The matching page's listener, if it has one, is told to show.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkid) {
        switch (checkid) {
            case R.id.tv_guid1:
                index = 0;
                view1.setChecked(true);
                LeXuanFragment.tv_right.setVisibility(View.INVISIBLE);
                if (tiYuFragment != null) {
                    if (tiYuFragment.getListener() != null) {
                        tiYuFragment.getListener().show();
                    }
                }
                break;
            case R.id.tv_guid2:
                index = 1;
                view2.setChecked(true);
                LeXuanFragment.tv_right.setVisibility(View.VISIBLE);
                if (yuShopFragment != null) {
                    if (yuShopFragment.getListener() != null) {
                        yuShopFragment.getListener().show();
                    }
                }
                break;
            case R.id.tv_guid3:
                index = 2;
                LeXuanFragment.tv_right.setVisibility(View.INVISIBLE);
                view3.setChecked(true);
                mPager.setCurrentItem(index);
                if (jianKangFragment != null) {
                    if (jianKangFragment.getListener() != null) {
                        jianKangFragment.getListener().show();
                    }
                }
                break;
        }
        // Keeps the pager on the tab just chosen; when the change came from a swipe the pager is
        // already on that page.
        mPager.setCurrentItem(index);
    }

    /**
     * 初始化滑动标签
     */
    public void InitTextBar() {
        barText = (TextView) rootView.findViewById(R.id.cursor);
        @SuppressWarnings("deprecation")
        Display currDisplay = getActivity().getWindow().getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        // The cursor is one third of the screen wide, one slot per tab; on a 1080-pixel screen it
        // is 360 pixels.
        int widthPixels = dm.widthPixels / 3;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barText
                .getLayoutParams();
        params.width = widthPixels;
        barText.setLayoutParams(params);
    }

    public void InitViewPager() {
        mPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tiYuFragment = new TiYuFragment();
        yuShopFragment = new TiYuShopFragment();
        jianKangFragment = new JianKangFragment();
        // Add order fixes the mapping: tab 0, 1, 2 show these pages at pager positions 0, 1, 2,
        // matching the switch cases above and in onPageSelected.
        fragments.add(tiYuFragment);
        fragments.add(yuShopFragment);
        fragments.add(jianKangFragment);
        mPager.setAdapter(new MyFragmentPagerAdapter(getActivity()
                .getSupportFragmentManager(), fragments));
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // The first page is shown at start, so it is told to show at once. If it has no listener
        // set yet, a 1 is appended to its integer list instead.
        if (tiYuFragment != null) {
            if (tiYuFragment.getListener() != null) {
                tiYuFragment.getListener().show();
            } else {
                tiYuFragment.getIntegerArrayList().add(1);
            }
        }
    }

    /**
     * Moves the cursor with the finger and checks the radio button of the page that settles.
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // The cursor's left margin tracks the scroll. When arg0 equals currIndex the user
            // drags toward the next page: with w = 360, currIndex 0 and offset 0.5 the margin is 0
            // + 180 = 180. When arg0 is below currIndex the drag goes back and the offset runs
            // from 1 down to 0: with currIndex 1, arg0 0 and offset 0.25 the margin is 360 −
            // 0.75·360 = 90. In any other case the margin is left unchanged.
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) barText
                    .getLayoutParams();
            if (currIndex == arg0) {
                mParams.leftMargin = (int) (currIndex * barText.getWidth() + arg1
                        * barText.getWidth());
            } else if (currIndex > arg0) {
                mParams.leftMargin = (int) (currIndex * barText.getWidth() - (1 - arg1)
                        * barText.getWidth());
            }
            barText.setLayoutParams(mParams);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Stored before the switch so the next onPageScrolled measures from the new page.
            // Checking the button fires onCheckedChanged, which syncs index and the right button.
            currIndex = arg0;
            switch (currIndex) {
                case 0:
                    view1.setChecked(true);
                    break;
                case 1:
                    view2.setChecked(true);
                    break;
                case 2:
                    view3.setChecked(true);

                    break;
            }
        }
    }

    /**
     * When this fragment becomes visible again, the host's shared right button is restored to
     * match the remembered tab: visible only when index is 1.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (index == 1) {
                LeXuanFragment.tv_right.setVisibility(View.VISIBLE);
            } else {
                LeXuanFragment.tv_right.setVisibility(View.INVISIBLE);

            }
        }
    }

    public static onRightClick getRightClick() {
        return rightClick;
    }

    /**
     * The popup shows itself from its constructor, so creating it is the whole action. barText is
     * only the anchor used to reach the window.
     */
    @Override
    public void onRightClicks() {
        @SuppressWarnings("unused")
        PopupWindows m = new PopupWindows(mContext, barText);
    }

    /**
     * Full-screen popup that slides in from the right. A first grid lists the entries, a second
     * grid lists the server subtypes of the chosen entry, and Cancel, the left area or Search
     * slide it out.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, View parent) {
            super(mContext);
            View view = View
                    .inflate(mContext, R.layout.popupwindows_tiyu_shop, null);
            final LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            GridView mGridView = (GridView) view.findViewById(R.id.mGridView);
            GridView mGridView2 = (GridView) view.findViewById(R.id.mGridView2);
            final TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            Button btn_search = (Button) view.findViewById(R.id.btn_search);
            // Empties the shared subtype list, which still holds the previous fetch, so the second
            // grid opens empty. SonAdapter is then replaced so that goodsType's callback updates
            // this popup's grid.
            if (type_two_list.size() > 0) {
                type_two_list.clear();
            }
            SonAdapter = new ProjectSon(type_two_list);
            mGridView2.setAdapter(SonAdapter);
            // The adapter starts with index 0 but isChecked false, so no entry is highlighted
            // until the first tap.
            final MyProject adapter = new MyProject(provinces);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Selecting an entry highlights it, makes it the current type_two and clears
                    // any earlier subtype pick. It then requests that entry's subtypes, which
                    // refill the second grid when the response arrives.
                    adapter.setIndex(position);
                    adapter.setIsChecked(true);
                    adapter.notifyDataSetChanged();
                    Pro pro = provinces.get(position);
                    type_two = pro.getProject_id();
                    type_three = null;
                    projectName = pro.getPro_name();
                    goodsType(pro.getProject_id(), tv_type);
                }
            });

            mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Single selection: every subtype's isChecked flag is cleared before the
                    // tapped one is set, and its cid becomes type_three.
                    for (int i = 0; i < type_two_list.size(); i++) {
                        type_two_list.get(i).put("isChecked", false);
                    }
                    type_two_list.get(position).put("isChecked", true);
                    SonAdapter.setList(type_two_list);
                    SonAdapter.notifyDataSetChanged();
                    type_three = Tools.formatString(type_two_list.get(position).get("cid"));
                }
            });
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both close paths dismiss only in onAnimationEnd, so the slide-out plays
                    // before the window disappears.
                    Animation animation_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    ll_bg.startAnimation(animation_out);
                    animation_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
            Animation animation_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
            ll_bg.startAnimation(animation_in);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    animation_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_bg.startAnimation(animation_out);

                }
            });
            btn_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    animation_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The selection is sent to the shop page's goods listener unless
                            // Tools.isNull reports both type_two and type_three empty. The popup
                            // is dismissed either way.
                            if (!Tools.isNull(type_two) || !Tools.isNull(type_three)) {
                                TiYuShopFragment.getOnGoodsLists().onSendGoods(type_two, type_three, projectName);
                            }
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_bg.startAnimation(animation_out);

                }
            });
            // 设置弹出窗体的View
            this.setContentView(view);
            // 设置弹出窗体的宽
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // A background drawable is set so that, together with focusable and outside-touchable,
            // a touch outside the content dismisses the window.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // parent only supplies the window token. Gravity.RIGHT with zero offsets pins the
            // full-size window to the right edge.
            this.showAtLocation(parent, Gravity.RIGHT, 0, 0);

            this.update();
        }

    }

    /**
     * Subtype rows from the last goodsType response, each a server map given an extra "isChecked"
     * flag; a successful response replaces the whole list.
     */
    private List<HashMap<String, Object>> type_two_list = new ArrayList<>();
    private ProjectSon SonAdapter;

    /**
     * Posts uid, authToken and the chosen entry id to the goodsType endpoint; the LinkedHashMap
     * keeps the parameters in that order. The type_two parameter hides the field of the same name.
     */
    private void goodsType(String type_two, final TextView tv_type) {
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Only a status equal to HttpUtil.SUCCEED is treated as data. Any other status
                // shows the server's message as a toast and leaves the subtype grid as it was.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    type_two_list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);
                    // Each row gets isChecked false so the second grid starts with nothing
                    // highlighted. The tv_type label is shown only when at least one subtype came
                    // back.
                    for (int i = 0; i < type_two_list.size(); i++) {
                        type_two_list.get(i).put("isChecked", false);
                    }
                    if (type_two_list.size() > 0) {
                        tv_type.setVisibility(View.VISIBLE);
                    } else {
                        tv_type.setVisibility(View.GONE);
                    }
                    SonAdapter.setList(type_two_list);
                    SonAdapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("type_two", type_two);
        controller.getData("https://www.shop.example/mobile/mall/goodsType", params);
    }

    /**
     * Single-method callback with the same show() name the tab handlers call on a child page's
     * listener.
     */
    public interface OnClickShowFragment {
        public void show();
    }

    /**
     * Its parameters match the onSendGoods call made when the Search button's slide-out ends:
     * entry id, subtype cid and entry name.
     */
    public interface onGoodsLists {
        public void onSendGoods(String type_two, String type_three, String projectName);
    }

    /**
     * 项目适配器
     */
    public class MyProject extends BaseAdapter {
        private List<Pro> pros;
        /**
         * Position of the last tapped entry. It is highlighted only while isChecked is true, so
         * the default index 0 stays unhighlighted at first.
         */
        private int index;
        private boolean isChecked;

        public MyProject(List<Pro> pros) {
            super();
            this.pros = pros;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public List<Pro> getPros() {
            return pros;
        }

        public void setPros(List<Pro> pros) {
            this.pros = pros;
        }

        @Override
        public int getCount() {
            return pros.size();
        }

        /**
         * Returns the position rather than the entry; callers read entries from provinces
         * directly.
         */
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
            Holder holder;
            // Standard view-holder reuse: the row layout is inflated once per recycled view, and
            // its TextView is cached in the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.type_item, null, false);
                holder.color_name = (TextView) convertView.findViewById(R.id.color_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Pro pro = pros.get(position);
            // Only the selected and checked row gets the highlighted background; every other row
            // is reset, because recycled views may still carry it.
            if (index == position) {
                if (isChecked) {
                    holder.color_name.setBackgroundResource(R.drawable.type_true_bg);
                } else {
                    holder.color_name.setBackgroundResource(R.drawable.type_false_bg);
                }
            } else {
                holder.color_name.setBackgroundResource(R.drawable.type_false_bg);
            }
            holder.color_name.setText(pro.getPro_name());
            return convertView;
        }

        class Holder {
            TextView color_name;
        }
    }

    /**
     * 项目三级适配器
     */
    public class ProjectSon extends BaseAdapter {
        private List<HashMap<String, Object>> list;

        public ProjectSon(List<HashMap<String, Object>> list) {
            super();
            this.list = list;
        }

        public void setList(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.type_item, null, false);
                holder.color_name = (TextView) convertView.findViewById(R.id.color_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each row's label comes from the map's "name" value, and its highlight from the
            // "isChecked" flag set by the response handler or the second grid's tap handler.
            HashMap<String, Object> map = list.get(position);
            String name = Tools.formatString(map.get("name"));
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            if (isChecked) {
                holder.color_name.setBackgroundResource(R.drawable.type_true_bg);
            } else {
                holder.color_name.setBackgroundResource(R.drawable.type_false_bg);
            }
            holder.color_name.setText(name);
            return convertView;
        }

        class Holder {
            TextView color_name;
        }
    }
}
