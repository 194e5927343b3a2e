/*
 * Declares a RecyclerArrayAdapter over Golf models whose constructor only passes the context to
 * the base class; it keeps no fields of its own.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.model.Golf;

public class GolfInfoAdapter extends RecyclerArrayAdapter<Golf> {
    public GolfInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
