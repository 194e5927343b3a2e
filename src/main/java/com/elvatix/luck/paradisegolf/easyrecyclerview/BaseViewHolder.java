package com.elvatix.luck.paradisegolf.easyrecyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row holder for {@link RecyclerArrayAdapter}: inflates its layout into the parent and binds
 * one item in {@link #setData(Object, int)}. {@code $(id)} finds a view of the row.
 *
 * @param <M> the item type
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Binds {@code data}, the item at {@code position} of the adapter's list. Rows override it. */
    public void setData(M data, int position) {
        // 基类没有要绑定的视图
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
