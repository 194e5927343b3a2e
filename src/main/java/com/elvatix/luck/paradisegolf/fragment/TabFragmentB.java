/*
 * Shows a fixed list of five groups, each with a grid of four member cells, and pops up a
 * scorecard table from the bottom of the screen when a member cell is tapped. GroupAdapter feeds
 * the ListView, and each of its rows gets a fresh MemberAdapter for its embedded grid. A cell
 * click constructs PopupWindows, which inflates the popup layout, fills its TableLayout through
 * initHole18 and shows itself at once. initHole18 writes through the shared tableRow and layout
 * arrays, refilling all seven slots on every call. All table contents are literal text built in
 * code rather than read from any data source.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.customview.MyGridView;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.utils.Tools;

/**
 * The views are built once per fragment instance and reused on later view creations; the table is
 * rebuilt each time a popup opens.
 */
public class TabFragmentB extends BaseFragment {

    /**
     * Inflated once and cached, so onCreateView returns the same tree (with its adapter already
     * set) on repeated calls.
     */
    private View rootView;

    private LayoutInflater inflater;

    /**
     * One horizontal LinearLayout per table row; index i is wrapped in tableRow[i], so both arrays
     * must keep the same length of 7.
     */
    private LinearLayout layout[];

    /**
     * Replaced with new TableRow instances on every initHole18 call, so a previous popup's rows
     * are never re-parented into a new table.
     */
    private TableRow[] tableRow;

    private ListView listview;

    private GroupAdapter adapter;

    /**
     * Both arrays are sized here for the seven rows initHole18 fills, indices 0 to 6; adding a row
     * means growing both and adding a fill loop.
     */
    public TabFragmentB() {
        tableRow = new TableRow[7];
        layout = new LinearLayout[7];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViews must run before initViews, because initViews sets the adapter on the listview
        // that findViews looks up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_fragment_b, container, false);
            findViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        adapter = new GroupAdapter();
        listview.setAdapter(adapter);
    }

    @Override
    public void findViews() {
        listview = (ListView) rootView.findViewById(R.id.listview);
    }

    /**
     * Attached only to TextView cells, so the cast in onClick holds; it echoes the tapped cell's
     * text in a long toast.
     */
    private class OnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv_name = (TextView) v;
            Toast.makeText(getActivity(), tv_name.getText().toString(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds a seven-row scorecard into tabLayout: a header row, a par row, five player rows and a
     * final row. Each row is a horizontal LinearLayout inside a TableRow. Cells are 40 high; label
     * and total cells are 80 wide and numbered cells 40 wide, so a full 20-cell row is 80 + 18×40
     * + 80 = 880 wide before Tools.dip2px is applied.
     */
    private void initHole18(TableLayout tabLayout) {

        TextView tv_name;
        //清除控件
        tabLayout.removeAllViews();

        // Fresh row containers are created on each call because a view can have only one parent;
        // reusing the ones from an earlier table would fail when added again.
        for (int i = 0; i < tableRow.length; i++) {
            LinearLayout ll_root_bg = new LinearLayout(mContext);
            ll_root_bg.setOrientation(LinearLayout.HORIZONTAL);
            tableRow[i] = new TableRow(getActivity());
            layout[i] = ll_root_bg;
        }
        // Reassigned in every switch branch before use, so the null start value is never applied
        // to a cell.
        LinearLayout.LayoutParams layoutParams = null;

        // Header row: cell 0 reads "Hole", cells 1 to 18 show their index, and cell 19 reads
        // "OUT"; for example i = 7 gives a 40-wide cell with text "7".
        for (int i = 0; i < 20; i++) {
            tv_name = new TextView(mContext);
            switch (i) {
                case 0:
                    tv_name.setBackgroundResource(R.drawable.color_kuan1);
                    // Label and total cells are twice the width of a numbered cell so longer text
                    // fits.
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("Hole");
                    break;
                case 19:
                    tv_name.setBackgroundResource(R.drawable.color_kuan1);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("OUT");
                    break;
                default:
                    tv_name.setBackgroundResource(R.drawable.color_kuan2);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 40), Tools.dip2px(mContext, 40));
                    tv_name.setText("" + i);
                    // Only numbered cells get the toast listener; the label at index 0 and, in
                    // most rows, the total at index 19 stay inert.
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
            }
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(14);
            tv_name.setTextColor(Color.parseColor("#8ab23f"));
            tv_name.setSingleLine(true);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            // Together with single-line mode and END ellipsizing, text wider than four ems is cut
            // off with an ellipsis instead of wrapping.
            tv_name.setMaxEms(4);
            // setPadding takes raw pixels, unlike the cell sizes, which go through Tools.dip2px.
            tv_name.setPadding(5, 0, 5, 0);
            tv_name.setLayoutParams(layoutParams);
            // Cells are appended in loop order, so the index i is also the column position within
            // the row.
            layout[0].addView(tv_name);
        }

        // Par row: same 20-column shape as the header, with a "Par" label, cells 1 to 18 showing
        // their index, and a fixed "36" in the last column.
        for (int i = 0; i < 20; i++) {
            tv_name = new TextView(mContext);
            switch (i) {
                case 0:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setBackgroundResource(R.drawable.color_kuan3);
                    tv_name.setText("Par");
                    break;
                case 19:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setBackgroundResource(R.drawable.color_kuan3);
                    tv_name.setText("36");
                    break;
                default:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 40), Tools.dip2px(mContext, 40));
                    tv_name.setBackgroundResource(R.drawable.color_kuan4);
                    tv_name.setText("" + i);
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
            }
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(14);
            tv_name.setTextColor(Color.WHITE);
            tv_name.setLayoutParams(layoutParams);
            tv_name.setSingleLine(true);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setMaxEms(4);
            tv_name.setPadding(5, 0, 5, 0);
            layout[1].addView(tv_name);
        }

        // The next four loops are player rows of the same shape: a name label in column 0,
        // numbered cells 1 to 18 and a fixed total in column 19. Only the label text, total text
        // and cell background differ between them.
        for (int i = 0; i < 20; i++) {
            tv_name = new TextView(mContext);
            switch (i) {
                case 0:
                    tv_name.setBackgroundResource(R.drawable.color_kuan_name);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("缺省用户");
                    break;
                case 19:
                    tv_name.setBackgroundResource(R.drawable.color_kuan3);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("50");
                    break;
                default:
                    tv_name.setBackgroundResource(R.drawable.color_kuan5);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 40), Tools.dip2px(mContext, 40));
                    tv_name.setText("" + i);
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
            }
            tv_name.setTextColor(Color.WHITE);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(14);
            tv_name.setSingleLine(true);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setMaxEms(4);
            tv_name.setPadding(5, 0, 5, 0);
            tv_name.setLayoutParams(layoutParams);
            layout[2].addView(tv_name);
        }

        for (int i = 0; i < 20; i++) {
            tv_name = new TextView(mContext);
            switch (i) {
                case 0:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setBackgroundResource(R.drawable.color_kuan_name);
                    tv_name.setText("李明");
                    break;
                case 19:
                    tv_name.setBackgroundResource(R.drawable.color_kuan3);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("61");
                    break;
                default:
                    tv_name.setBackgroundResource(R.drawable.color_kuan6);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 40), Tools.dip2px(mContext, 40));
                    tv_name.setText("" + i);
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
            }
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(14);
            tv_name.setTextColor(Color.WHITE);
            tv_name.setLayoutParams(layoutParams);
            tv_name.setSingleLine(true);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setMaxEms(4);
            tv_name.setPadding(5, 0, 5, 0);
            layout[3].addView(tv_name);
        }

        // Unlike the other player rows, this row's total cell at index 19 also gets the toast
        // listener.
        for (int i = 0; i < 20; i++) {
            tv_name = new TextView(mContext);
            switch (i) {
                case 0:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setBackgroundResource(R.drawable.color_kuan_name);
                    tv_name.setText("青山");
                    break;
                case 19:
                    tv_name.setBackgroundResource(R.drawable.color_kuan3);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("57");
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
                default:
                    tv_name.setBackgroundResource(R.drawable.color_kuan6);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 40), Tools.dip2px(mContext, 40));
                    tv_name.setText("" + i);
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
            }
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(14);
            tv_name.setTextColor(Color.WHITE);
            tv_name.setLayoutParams(layoutParams);
            tv_name.setSingleLine(true);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setMaxEms(4);
            tv_name.setPadding(5, 0, 5, 0);
            layout[4].addView(tv_name);
        }
        for (int i = 0; i < 20; i++) {
            tv_name = new TextView(mContext);
            switch (i) {
                case 0:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setBackgroundResource(R.drawable.color_kuan_name);
                    tv_name.setText("海边旅人");
                    break;
                case 19:
                    tv_name.setBackgroundResource(R.drawable.color_kuan3);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("88");
                    break;
                default:
                    tv_name.setBackgroundResource(R.drawable.color_kuan6);
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 40), Tools.dip2px(mContext, 40));
                    tv_name.setText("" + i);
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
            }
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(14);
            tv_name.setTextColor(Color.WHITE);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setMaxEms(4);
            tv_name.setPadding(5, 0, 5, 0);
            tv_name.setSingleLine(true);
            tv_name.setLayoutParams(layoutParams);
            layout[5].addView(tv_name);
        }

        // Final row has 19 cells, a "胜负" label plus cells 1 to 18, with no total column, so it is
        // 80 + 18×40 = 800 wide, one 80-wide cell shorter than the others.
        for (int i = 0; i < 19; i++) {
            tv_name = new TextView(mContext);
            // The background is set before the switch because every cell in this row shares it.
            tv_name.setBackgroundResource(R.drawable.color_kuan2);
            switch (i) {
                case 0:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 80), Tools.dip2px(mContext, 40));
                    tv_name.setText("胜负");
                    break;
                default:
                    layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(
                            mContext, 40), Tools.dip2px(mContext, 40));
                    tv_name.setText("" + i);
                    tv_name.setOnClickListener(new OnClickListener());
                    break;
            }
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextSize(14);
            tv_name.setSingleLine(true);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setMaxEms(4);
            tv_name.setPadding(5, 0, 5, 0);
            tv_name.setTextColor(Color.parseColor("#8ab23f"));
            tv_name.setLayoutParams(layoutParams);
            layout[6].addView(tv_name);
        }

        // Rows are attached to the table only after all seven are filled, in index order, so row 0
        // appears at the top.
        for (int i = 0; i < tableRow.length; i++) {
            tableRow[i].addView(layout[i]);
            tabLayout.addView(tableRow[i]);
        }

    }


    /**
     * 点击后弹出的窗口
     */
    public class PopupWindows extends PopupWindow {
        /**
         * Building an instance is enough to display it: the constructor fills, sizes and shows the
         * window itself, and returns it already on screen.
         */
        public PopupWindows(final Context mContext, View parent) {
            super(mContext);
            // Inflated without a parent because the view becomes the popup's content, not part of
            // the fragment's hierarchy.
            View view = LayoutInflater.from(mContext).inflate(R.layout.golf_tablayout_main, null);

            TableLayout tab_layout = (TableLayout) view.findViewById(R.id.tab_layout);

            RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);

            // Calls the outer fragment's method, so the popup shares that fragment's tableRow and
            // layout arrays and its mContext.
            initHole18(tab_layout);

            // Full screen width and only as tall as the table and its container need.
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // A non-null background lets the outside-touch setting below dismiss the window on
            // older platform versions.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);

            // Anchored to the clicked cell only to reach its window; the popup sits at that
            // window's bottom edge with no offset.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            // Tapping close plays the hide animation on the inner panel and calls dismiss only in
            // onAnimationEnd, so the panel is seen sliding away before the window disappears.
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation hiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    hiddenAction.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }
                    });
                    ll_popup.startAnimation(hiddenAction);
                }
            });
            // Tapping the root container follows the same animate-then-dismiss path as the close
            // control.
            rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation hiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    hiddenAction.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }
                    });
                    ll_popup.startAnimation(hiddenAction);
                }
            });
            // The show animation starts after showAtLocation, so it plays on a panel that is
            // already in the window.
            Animation showAction = AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim);
            ll_popup.startAnimation(showAction);
        }
    }

    /**
     * Supplies the outer list; each row holds a MyGridView of member cells.
     */
    private class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A fixed count of five rows, with no backing data; getItem and getItemId just return
            // the position.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Standard view recycling: a new row inflates group_item and stores its looked-up
            // views in a Holder tag, while a recycled row reads them back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);

                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.mGridView = (MyGridView) convertView.findViewById(R.id.mGridView);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A new MemberAdapter is set on every bind, recycled rows included, so each grid
            // always shows four fresh cells.
            holder.mGridView.setAdapter(new MemberAdapter());

            return convertView;
        }

        class Holder {
            TextView tv_number;
            MyGridView mGridView;
        }
    }

    /**
     * Supplies each group's grid of member cells; tapping a cell opens the scorecard popup.
     */
    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Four cells per group, fixed; with five groups that is twenty tappable cells in all.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.member_name_item, null);

                holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The listener is reattached on every bind, including recycled cells, so each cell
            // always opens a popup anchored to itself.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap builds and shows a new popup; nothing keeps a reference, and it is
                    // closed only through its own dismiss handlers or outside touches.
                    new PopupWindows(mContext, v);
                }
            });
            return convertView;
        }

        class Holder {
            RoundedImageView riv_avatar;
            TextView tv_name;
        }
    }

}
