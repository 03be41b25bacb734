/*
 * Inflates a package-item card into this view and wires two tap targets. Tapping the content row
 * opens or closes the introduction section and swaps the arrow icon, with isShowMore recording
 * which way the next tap goes. Tapping the price area opens the round-trip order form from the
 * hosting activity with a left-slide transition.
 */
package com.qq.travel.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.client.order.roundtravel.RoundTravelOrderWriteActivity;

public class TaoCanLayout extends RelativeLayout implements View.OnClickListener{
    private LayoutInflater layoutInflater;
    private ViewGroup myMainlayout;
    private TextView tv_tc_title;
    public TextView tv_tc_content;
    public TextView tv_tc_one_price;
    private TextView tv_taocan_submit;
    private RelativeLayout rl_tc_price;
    private Context context;
    private Activity activity;
    public ImageView iv_more;
    private LinearLayout ll_tc_content_more;
    private LinearLayout ll_tc_introduce;
    /**
     * True while the introduction is hidden, so the first tap on the content row expands it;
     * onClick flips it after each toggle.
     */
    private boolean isShowMore = true;


    public TaoCanLayout(Activity activity) {
        super(activity);
       this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
        // Passing this as the root attaches the layout to this view and returns this view, so
        // myMainlayout is this card and each lookup below searches its own children.
        myMainlayout = (ViewGroup) layoutInflater.inflate(R.layout.toca_item, this);
        tv_tc_title = (TextView) myMainlayout.findViewById(R.id.tv_tc_title);
        tv_tc_content = (TextView) myMainlayout.findViewById(R.id.tv_tc_content);
        tv_tc_one_price = (TextView) myMainlayout.findViewById(R.id.tv_tc_one_price);
        tv_taocan_submit = (TextView) myMainlayout.findViewById(R.id.tv_taocan_submit);
        rl_tc_price = (RelativeLayout) findViewById(R.id.rl_tc_price);
        iv_more = (ImageView) myMainlayout.findViewById(R.id.iv_insurance_content_more);
        ll_tc_content_more = (LinearLayout) myMainlayout.findViewById(R.id.ll_tc_content_more);
        ll_tc_introduce = (LinearLayout) myMainlayout.findViewById(R.id.ll_tc_introduce);
        // Only these two views get this listener, so onClick needs to tell only them apart.
        ll_tc_content_more.setOnClickListener(this);
        rl_tc_price.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        if (view == ll_tc_content_more) {
            if (isShowMore) {
                ll_tc_introduce.setVisibility(View.VISIBLE);
                iv_more.setImageResource(R.drawable.up_jt);
                isShowMore =false;
            } else {
                ll_tc_introduce.setVisibility(View.GONE);
                iv_more.setImageResource(R.drawable.down_jt);
                isShowMore = true;
            }
        }else if (view == rl_tc_price){
        	goToTravelOrderWrite();
        }
    }

    /**
     * Uses the Activity given to the constructor both to start the order screen and to set the
     * transition; the intent carries no extras.
     */
    public void goToTravelOrderWrite() {
		Intent intent = new Intent();
		intent.setClass(activity, RoundTravelOrderWriteActivity.class);
		activity.startActivity(intent);
		// overridePendingTransition must follow startActivity to apply to that launch.
		activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
