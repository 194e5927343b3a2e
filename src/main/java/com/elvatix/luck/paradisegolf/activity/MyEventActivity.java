package com.elvatix.luck.paradisegolf.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;
import com.elvatix.luck.paradisegolf.fragment.CangYuEventFragment;
import com.elvatix.luck.paradisegolf.fragment.CreateEventFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的赛事
 */
public class MyEventActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rabs;
    private RadioButton rab1, rab2;
    private ImageButton left_back;

    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager vPager;
    private ViewPager pager;
    private int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event);
        initViews();
    }

    private void initViews() {
        vPager = (ViewPager) findViewById(R.id.vPager);
        rabs = (RadioGroup) findViewById(R.id.rabs);
        rab1 = (RadioButton) findViewById(R.id.rab1);
        rab2 = (RadioButton) findViewById(R.id.rab2);
        pager = (ViewPager) findViewById(R.id.pager);
        left_back = (ImageButton) findViewById(R.id.left_back);

        rabs.setOnCheckedChangeListener(this);

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fragments.add(new CangYuEventFragment());
        fragments.add(new CreateEventFragment());

        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rab1.setChecked(true);
                        break;

                    case 1:
                        rab2.setChecked(true);
                        break;
                    default:
                        break;
                }
                vPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rab1:
                rab1.setTextColor(Color.parseColor("#29c1f6"));
                rab2.setTextColor(Color.parseColor("#FFFFFF"));
                index = 0;
                rab1.setChecked(true);
                break;

            case R.id.rab2:
                rab1.setTextColor(Color.parseColor("#FFFFFF"));
                rab2.setTextColor(Color.parseColor("#29c1f6"));
                index = 1;
                rab2.setChecked(true);
                break;
        }
        vPager.setCurrentItem(index);
    }
}
