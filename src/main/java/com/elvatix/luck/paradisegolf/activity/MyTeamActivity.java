package com.elvatix.luck.paradisegolf.activity;

import android.support.v4.app.Fragment;

import com.elvatix.luck.paradisegolf.fragment.AdministrationFragment;
import com.elvatix.luck.paradisegolf.fragment.ParticipateFragment;

/**
 * 我的球队：管理的球队 / 参加的球队。
 * 从 MeFragment 打开时没有 extras（自己的球队）；从 UserInfoActivity 打开时带 flag=4、uid（该用户的球队），
 * 两个 Fragment 从本界面的 intent 里读取。
 */
public class MyTeamActivity extends TabPagerActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"管理的球队", "参加的球队"};
    }

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new AdministrationFragment(), new ParticipateFragment()};
    }
}
