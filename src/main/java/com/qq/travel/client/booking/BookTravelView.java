/*
 * Builds the pre-trip recommendation panel from the line_trip entries. getview inflates the layout
 * and passes the ListView to initView. initView starts a thread that only posts a message. The
 * handler then attaches an adapter backed directly by line_trip, sizes the list and notifies
 * ShowFinishListener. The list has one row per line_trip element.
 */
package com.qq.travel.client.booking;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 行前推荐
 */
public class BookTravelView {
    private Activity activity;
    private ShowFinishListener showFinishListener;
    private ListView travelListview;
    /**
     * Passed to the adapter as its backing list, so the adapter's count follows its size.
     */
    private ArrayList<ProductDetailEntity.RecommendReasonDetail> line_trip;

    public BookTravelView(Activity activity, ArrayList<ProductDetailEntity.RecommendReasonDetail> line_trip, ShowFinishListener showFinishListener) {
        this.activity = activity;
        this.showFinishListener = showFinishListener;
        this.line_trip = line_trip;
    }

    public View getview() {
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_recommend, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        travelListview = (ListView) view.findViewById(R.id.listview);
        // The thread only posts message 1, so the adapter setup runs later on the handler's Looper
        // instead of inside getview.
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
     * Bound to the Looper of the constructing thread. It depends on travelListview, which initView
     * sets before starting the thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            travelListview.setFocusable(false);
            BookTravelAdapter btAdapter = new BookTravelAdapter(activity, R.layout.fragment_recommend_item, line_trip);
            travelListview.setAdapter(btAdapter);
            // Called after setAdapter so that the helper sizes the list from its actual rows.
            Utilities.setListViewHeightBasedOnChildreno(travelListview);
            showFinishListener.eventType(true);
        }
    };

    /**
     * Caches the four text views of a row so that recycled rows avoid repeated lookups.
     */
    class ViewHolder {
        TextView tv_title, tv_eat, tv_live, tv_item_content;

    }

    public class BookTravelAdapter extends ArrayAdapter<ProductDetailEntity.RecommendReasonDetail> {
        int resourceId;
        LayoutInflater inflater;
        /**
         * Kept as a field but reset at the start of every getView, so no value carries over
         * between calls.
         */
        private ViewHolder holder;

        public BookTravelAdapter(Context context, int resource, List<ProductDetailEntity.RecommendReasonDetail> objects) {
            super(context, resource, objects);
            resourceId = resource;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder =null;
            // A new row is inflated and tagged with its holder. A recycled row reuses the holder
            // stored in its tag.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = inflater.inflate(resourceId, parent, false);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_eat = (TextView) convertView.findViewById(R.id.tv_eat);
                holder.tv_live = (TextView) convertView.findViewById(R.id.tv_live);
                holder.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the entry at the same position from line_trip, the list that also backs the
            // adapter. Only the title text view is filled.
            holder.tv_title.setText(line_trip.get(position).title);
            return convertView;
        }
    }

    /**
     * Receives true once the recommendation list has been filled and sized.
     */
    public interface ShowFinishListener {
        public void eventType(Boolean chargeFinish);
    }
}
