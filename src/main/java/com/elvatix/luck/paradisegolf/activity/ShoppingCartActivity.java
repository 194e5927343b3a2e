/*
 * Shows the shopping cart screen: a ListView bound to a ShoppingAdapter over a list that starts
 * empty, and a select-all CheckBox whose label switches with its checked state.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.ShoppingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_shopping_cart)
public class ShoppingCartActivity extends BaseActivity {

    @InjectView
    CheckBox cb_all;

    @InjectView
    ListView lv;

    /**
     * The injection library looks up the handler by the name given here, so renaming onClick
     * breaks the click binding on ll_all.
     */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
    LinearLayout ll_all;

    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private ShoppingAdapter adapter;

    @Override
    public void initView() {

        setTitle("我的购物车");

        adapter = new ShoppingAdapter(mContext,list);
        lv.setAdapter(adapter);

        // Only the label changes here, checked showing the cancel text and unchecked the
        // select-all text; the adapter's items are not touched.
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_all.setText("取消");
                } else {
                    cb_all.setText("全选");
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id; ids other than ll_all fall to the default branch.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_all:

                break;
            default:
                break;
        }
    }

    public void rightClick() {

        super.rightClick();
    }

}
