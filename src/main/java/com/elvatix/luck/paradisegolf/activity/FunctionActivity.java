/*
 * Shows a static screen built only from its injected layout; initView just sets the title.
 */
package com.elvatix.luck.paradisegolf.activity;

import com.android.pc.ioc.inject.InjectLayer;
import com.elvatix.luck.paradisegolf.R;

/**
 * 功能介绍
 */
@InjectLayer(parent = R.id.rl_body_main,value = R.layout.activity_function)
public class FunctionActivity extends BaseActivity {
    @Override
    public void initView() {
        setTitle("功能介绍");
    }
}
