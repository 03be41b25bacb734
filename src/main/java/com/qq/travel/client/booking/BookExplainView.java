/*
 * Builds the booking notes panel as a two-row list. One row holds notes and the other holds
 * reminders, and each row can be expanded or collapsed. getview inflates the layout and seeds two
 * placeholder beans. initView then defers the adapter setup through a thread that only posts to
 * the handler. The handler attaches the adapter, sizes the list and notifies
 * ShowExplainFinishListener. The expand state lives in the shared open array. A click flips the
 * array entry for its row and asks the enclosing ViewPager's adapter to refresh, and on the next
 * getView the array entry decides the line limit, arrow icon and label.
 */
package com.qq.travel.client.booking;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.client.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 预订说明
 */
public class BookExplainView {
    private Activity activity;

    private List<BookExplainBean> bookExplainBeanList;
    private ShowExplainFinishListener showExplainFinishListener;
    private ListView explainListview;

    private String notes;
    private String remind;
    ViewPager pager;
    /**
     * Holds the expanded flag per row and starts all false, so both rows begin collapsed. The
     * array has room for exactly two rows, which matches the two beans added in getview.
     */
    boolean[] open = new boolean[2];


    public BookExplainView(ViewPager pager, Activity activity, String notes, String remind, ShowExplainFinishListener showExplainFinishListener) {
        this.activity = activity;
        this.showExplainFinishListener = showExplainFinishListener;
        this.notes = notes;
        this.remind = remind;
        this.pager = pager;
    }

    public View getview() {
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_explain, null);
        bookExplainBeanList = new ArrayList<>();
        bookExplainBeanList.add(new BookExplainBean());
        bookExplainBeanList.add(new BookExplainBean());
        initView(view);
        return view;
    }

    private void initView(View view) {
        explainListview = (ListView) view.findViewById(R.id.listview);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Bound to the Looper of the thread that constructed this view. It uses explainListview and
     * bookExplainBeanList, which getview sets before the message can arrive.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            explainListview.setFocusable(false);
            BookExplainAdapter beAdapter = new BookExplainAdapter(activity, R.layout.fragment_explain_item, bookExplainBeanList);
            explainListview.setAdapter(beAdapter);
            // Sizing follows setAdapter so that the helper can measure the two rows.
            Utilities.setListViewHeightBasedOnChildreno(explainListview);
            showExplainFinishListener.eventType(true);
        }
    };

    public class BookExplainAdapter extends ArrayAdapter<BookExplainBean> {
        int resourceId;
        LayoutInflater inflater;

        public BookExplainAdapter(Context context, int resource, List<BookExplainBean> objects) {
            super(context, resource, objects);
            resourceId = resource;
            inflater = activity.getLayoutInflater();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder caches the five child views on the row through setTag, so a recycled row
            // skips the findViewById lookups.
            FlodView holder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, parent, false);
                holder = new FlodView();
                holder.title = (TextView) convertView.findViewById(R.id.tv_incude);
                holder.content = (TextView) convertView.findViewById(R.id.incude);
                holder.more = (ImageView) convertView.findViewById(R.id.show_hide);
                holder.moreLl = (LinearLayout) convertView.findViewById(R.id.ll_show_more);
                holder.moreTv = (TextView) convertView.findViewById(R.id.tv_show_more);
                convertView.setTag(holder);
            } else {
                holder = (FlodView) convertView.getTag();
            }

            // A new listener is set on every call. This way, a reused row always toggles the entry
            // for the position it currently shows, not the position it was first created for.
            holder.moreLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open[position] = !open[position];
                    //更新布局
                    pager.getAdapter().notifyDataSetChanged();
                }
            });


            if (position == 0) {
                holder.title.setText(activity.getString(R.string.buy_notes));
                holder.content.setText(Html.fromHtml(notes));
            }
            if (position == 1) {
                holder.title.setText(activity.getString(R.string.buy_remind));
                holder.content.setText(Html.fromHtml(remind));
            }

            // Expanded rows show every line with the up arrow. Collapsed rows stop at 8 lines, end
            // with an ellipsis (valueOf("END") is TruncateAt.END), and show the down arrow.
            if (open[position]) {
                holder.content.setMaxLines(Integer.MAX_VALUE);
                holder.more.setImageResource(R.drawable.up_jt);
                holder.moreTv.setText(activity.getResources().getString(R.string.click_close_more));
            } else {
                holder.content.setMaxLines(8);
                holder.content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                holder.more.setImageResource(R.drawable.down_jt);
                holder.moreTv.setText(activity.getResources().getString(R.string.click_show_more));
            }

            return convertView;
        }
    }

    /**
     * Row holder that caches the title, content, toggle label, arrow icon and clickable toggle
     * area.
     */
    class FlodView {
        public TextView title, content, moreTv;
        public ImageView more;
        public LinearLayout moreLl;
    }

    /**
     * Receives true after the notes list has been filled and sized.
     */
    public interface ShowExplainFinishListener {
        public void eventType(Boolean chargeFinish);
    }
}
