/*
 * Sets the screen title and binds the injected ListView to an EventActivityAdapter over list.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.widget.ListView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.EventActivityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_my_event2)
public class MyEventAct extends BaseActivity {

    @InjectView
    ListView lv;

    /**
     * The adapter is built on this list object, so rows appear only when entries are added to it
     * and the adapter is notified.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private EventActivityAdapter adapter;
    @Override
    public void initView() {

        setTitle("我的赛事");

        adapter = new EventActivityAdapter(mContext,list);
        lv.setAdapter(adapter);
    }

}
