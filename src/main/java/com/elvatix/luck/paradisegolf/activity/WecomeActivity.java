/*
 * Runs a swipeable guide of plain coloured text pages and, from the last page, records that the
 * guide has been seen and moves on. onCreate wires a ViewPager to the inner adapter, which builds
 * one TextView per entry of PAGE_TEXTS. It also adds a page listener that shows the enter button
 * only on the final page. Pressing the button calls enter, which writes the flag to the shared
 * preferences and then decides whether to open the main screen or just close.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;

/**
 * 新手引导：第一次启动时由 LoadingActivity 打开（"isPosition" 里的 isFirstRun 不为 true），
 * 几页引导，最后一页的“立即体验”记下 isFirstRun = true 并进入主界面。
 * MainActivity 在版本升级后也会把它盖在自己上面打开，这时点“立即体验”只关掉引导，回到下面的主界面。
 */
public class WecomeActivity extends Activity {

    /** 引导页：底色与一行文字 */
    private static final int[] PAGE_COLORS = {
            Color.parseColor("#2E9B4E"), Color.parseColor("#29c1f6"), Color.parseColor("#F29B38")};
    /**
     * The page count comes from the length of this array. PAGE_COLORS is indexed by the same
     * position, so it needs at least as many entries as this array.
     */
    private static final String[] PAGE_TEXTS = {
            "发现身边的好球场", "约战球友，晒出你的成绩", "加入球队，一起享受运动"};

    private ViewPager vp;
    private Button btn_enter;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecome);
        sp = getSharedPreferences("isPosition", Activity.MODE_PRIVATE);
        vp = (ViewPager) findViewById(R.id.vp);
        btn_enter = (Button) findViewById(R.id.btn_enter);

        vp.setAdapter(new GuideAdapter());
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showEnter(position);
            }
        });
        // onPageSelected is not reported for the page shown first, so the button state is set by
        // hand here. With three pages the current item is 0, so the button starts hidden.
        showEnter(vp.getCurrentItem());

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enter();
            }
        });
    }

    /** 只有最后一页显示“立即体验” */
    private void showEnter(int position) {
        btn_enter.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
    }

    private void enter() {
        // commit writes synchronously, so the flag is already stored before this screen finishes.
        sp.edit().putBoolean("isFirstRun", true).commit();
        // 从启动页来时引导是任务里唯一的界面，要打开主界面；从主界面打开时主界面还在下面，关掉引导即可
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built in code instead of inflated, and destroyItem removes the same view
            // object. That is why isViewFromObject can compare by identity.
            TextView page = new TextView(WecomeActivity.this);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setBackgroundColor(PAGE_COLORS[position]);
            page.setGravity(Gravity.CENTER);
            page.setTextColor(Color.WHITE);
            page.setTextSize(22);
            page.setText(PAGE_TEXTS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
