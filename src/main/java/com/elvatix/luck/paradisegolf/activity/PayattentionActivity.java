package com.elvatix.luck.paradisegolf.activity;

import android.support.v4.app.Fragment;

import com.elvatix.luck.paradisegolf.fragment.PayFragment;
import com.elvatix.luck.paradisegolf.fragment.PayTeamFragment;

/**
 * 关注：关注的人 / 关注的球队。
 * 从 MeFragment 打开时 extras 为空；从 UserInfoActivity 打开时带 flag=1、uid，两个 Fragment 从本界面的 intent 里读取。
 */
public class PayattentionActivity extends TabPagerActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"关注的人", "关注的球队"};
    }

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new PayFragment(), new PayTeamFragment()};
    }
}
