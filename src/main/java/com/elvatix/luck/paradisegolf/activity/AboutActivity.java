/*
 * Shows the about screen inside the shared main body layout: it sets the title, fills the version
 * label from the installed app version, and opens the feature introduction screen when the feature
 * row is tapped.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.Tools;

/**
 * 关于界面
 * 
 */
@InjectLayer(value = R.layout.activity_about, parent = R.id.rl_body_main)
public class AboutActivity extends BaseActivity {
	// 功能介绍
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	RelativeLayout rl_function;
	// 版本号
	@InjectView
	TextView tv_version;

	@Override
	public void initView() {
		setTitle("关于绿野");
		// The version name read through Tools gets a "v" prefix, so a version name of 2.1 shows as
		// 绿野运动v2.1.
		tv_version.setText("绿野运动v" + Tools.getVersionName(mContext));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_function:// 功能介绍
			startAct(FunctionActivity.class);
			break;
		}
	}

}
