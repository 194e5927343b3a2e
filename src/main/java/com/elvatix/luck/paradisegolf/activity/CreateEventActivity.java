/*
 * Screen for creating an event: it sets the title and a confirm button on the right, and its
 * right-button handler only delegates to the base class.
 */
package com.elvatix.luck.paradisegolf.activity;

import com.android.pc.ioc.inject.InjectLayer;
import com.elvatix.luck.paradisegolf.R;

/**
 * 创建赛事
 * 
 * 
 */
@InjectLayer(parent =  R.id.rl_body_main, value = R.layout.activity_create_event)
public class CreateEventActivity extends BaseActivity 
{
	
	@Override
	public void initView() 
	{
		setTitle("创建赛事");
		setRightButtonResources("确定");
	}
	
	@Override
	public void rightClick() 
	{
		super.rightClick();
		
	}
	
}
