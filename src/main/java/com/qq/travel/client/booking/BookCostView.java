/*
 * Builds the fee explanation panel. getview inflates the layout, fills a list with two placeholder
 * beans and passes the ListView to initView. initView starts a thread whose only job is to post a
 * message, so the adapter is attached later on the handler's Looper. The handler then sets the
 * adapter, resizes the list through Utilities and reports completion to ShowCostFinishListener.
 * The adapter ignores bean contents and picks the text by row position.
 */
package com.qq.travel.client.booking;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.client.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用说明
 */
public class BookCostView {
    private Activity activity;
    private View view;

    /**
     * Only the size of this list matters, because the beans carry no fields.
     */
    private List<BookCostBean> bookCostBeanList;
    private ShowCostFinishListener showCostFinishListener;
    private ListView costListview;

    private String fee_include;
    private String fee_exclude;


    public BookCostView(Activity activity, String fee_include, String fee_exclude, ShowCostFinishListener showCostFinishListener) {
        this.activity = activity;
        this.showCostFinishListener = showCostFinishListener;
        this.fee_include = fee_include;
        this.fee_exclude = fee_exclude;


    }

    public View getview() {
        view = activity.getLayoutInflater().inflate(R.layout.fragment_cost_text, null);
        bookCostBeanList = new ArrayList<>();
        // Two entries give two rows, which match the position 0 and position 1 branches in
        // getView.
        bookCostBeanList.add(new BookCostBean());
        bookCostBeanList.add(new BookCostBean());
        initView(view);
        return view;
    }

    private void initView(View view) {
        costListview = (ListView) view.findViewById(R.id.listview);
        // The thread posts message 1 and exits. handleMessage never reads what, so the net effect
        // is to defer the list setup until after getview has returned.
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
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * this object. It reads costListview and bookCostBeanList, which getview must already have
     * set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            costListview.setFocusable(false);
            BookCostAdapter bcAdapter = new BookCostAdapter(activity, R.layout.fragment_cost_item, bookCostBeanList);
            costListview.setAdapter(bcAdapter);
            // Runs after setAdapter so that the helper has the two adapter rows to size against.
            Utilities.setListViewHeightBasedOnChildreno(costListview);
            // Always reports true. There is no failure path.
            showCostFinishListener.eventType(true);
        }
    };

    public class BookCostAdapter extends ArrayAdapter<BookCostBean> {
        int resourceId;
        LayoutInflater inflater;

        public BookCostAdapter(Context context, int resource, List<BookCostBean> objects) {
            super(context, resource, objects);
            resourceId = resource;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores any recycled convertView. With only two
            // rows, this costs little.
            convertView = inflater.inflate(resourceId, parent, false);
            TextView tv_incude = (TextView) convertView.findViewById(R.id.tv_incude);
            TextView incude = (TextView) convertView.findViewById(R.id.incude);

            if (position == 0) {
                // Row 0 shows the included fees and row 1 shows the excluded fees. Each HTML
                // string is rendered through Html.fromHtml.
                tv_incude.setText(activity.getString(R.string.fee_include));
                incude.setText(Html.fromHtml(fee_include));
            }
            if (position == 1) {
                tv_incude.setText(activity.getString(R.string.fee_no_include));
                incude.setText(Html.fromHtml(fee_exclude));
            }

            return convertView;
        }
    }

    /**
     * Measures the view with zero-size UNSPECIFIED specs on both axes, so the view takes whatever
     * size it wants. It returns the same instance so that the caller can read getMeasuredWidth and
     * getMeasuredHeight.
     */
    public static View measureWidthHeight(View view) {
        //计算
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view;
    }

    /**
     * Receives true once the fee list has been filled and sized.
     */
    public interface ShowCostFinishListener {
        public void eventType(Boolean chargeFinish);
    }
}
