package com.elvatix.luck.paradisegolf.activity;

import android.support.v4.app.Fragment;

import com.elvatix.luck.paradisegolf.fragment.CanYuYueZhanFragment;
import com.elvatix.luck.paradisegolf.fragment.CreateYueZhanFragment;

/**
 * 我的约战：发起的约战 / 参与的约战。
 * 从 MeFragment 打开时没有 extras；从 UserInfoActivity 打开时带 flag=2、uid，两个 Fragment 从本界面的 intent 里读取。
 */
public class MyYueZhanActivity extends TabPagerActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"发起的约战", "参与的约战"};
    }

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new CreateYueZhanFragment(), new CanYuYueZhanFragment()};
    }
}
