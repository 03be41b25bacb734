/*
 * Drives a nearby-trip ticket order form with a package counter held between 1 and 3 and an
 * agreement toggle. initView binds the counter's minus and plus buttons and the agreement text to
 * onClick. Each counter tap clamps package_count, writes it and twice its value to the screen,
 * then refreshUI swaps the button backgrounds to match.
 */
package com.qq.travel.client.order.roundtravel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;

/**
 * @ClassName RoundTravelOrderWriteActivity
 * @Description 周边游门票写订单
 */
public class RoundTravelOrderWriteActivity extends QQBaseActivity implements
		OnClickListener {

	private boolean isPaySuccess = true;
	private EditText order_ticket_nu_et;
	private Button order_minus_ticket_btn, order_sub_ticket_btn;
	private int MIN_PACKAGE_COUNT = 1;
	/**
	 * Current package count, kept by onClick between MIN_PACKAGE_COUNT and 3; the edit text shows
	 * it and tv_package_count shows its double.
	 */
	private int package_count = MIN_PACKAGE_COUNT;
	private TextView tv_agree;
	/**
	 * Flipped on every tap of tv_agree, which picks the selected or unselected icon drawn to the
	 * left of its text.
	 */
	private boolean isAggree =false;
	private TextView tv_package_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._roundtravel_order_write_activity);
		initDataFromBundle();
		initView();
	}

	private void initDataFromBundle() {
		setActionBarTitle("周边游订单填写");

	}

	private void initView() {
		order_ticket_nu_et = (EditText) findViewById(R.id.order_ticket_nu_et);
		order_minus_ticket_btn = (Button) findViewById(R.id.order_minus_ticket_btn);
		order_sub_ticket_btn = (Button) findViewById(R.id.order_sub_ticket_btn);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_package_count = (TextView) findViewById(R.id.tv_package_count);
		order_minus_ticket_btn.setOnClickListener(this);
		order_sub_ticket_btn.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		order_ticket_nu_et.setText(MIN_PACKAGE_COUNT + "");
		// The count starts at its minimum, so the minus button begins with the background
		// refreshUI gives case 1.
		order_minus_ticket_btn.setBackgroundResource(R.drawable.minus_shape_2);
	}

	@Override
	public void onClick(View v) {
		if (v == order_minus_ticket_btn) {
			// The lower bound is the literal 1, equal to MIN_PACKAGE_COUNT; a tap at the bound
			// keeps the count but still rewrites the texts. Example: at 2 a tap gives 1 and shows
			// 2 in tv_package_count.
			if (package_count > 1) {
				package_count = package_count - 1;
			}
			order_ticket_nu_et.setText(package_count + "");
			tv_package_count.setText((package_count*2) + "");
			refreshUI();

		} else if (v == order_sub_ticket_btn) {
			// The upper bound is 3; a tap at 3 leaves the count alone and the shown total stays 6.
			if (package_count < 3) {
				package_count = package_count + 1;
			}
			order_ticket_nu_et.setText(package_count + "");
			tv_package_count.setText((package_count*2) + "");
			refreshUI();
		} else if (v==tv_agree) {
			Drawable drawable ;
			if(isAggree){
				drawable = getResources().getDrawable(R.drawable.product_orderwrite_red_bag_no_selected_bg);
				// setBounds is needed because setCompoundDrawables draws a drawable using the
				// bounds already set on it.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				isAggree=false;
			}else{
				drawable = getResources().getDrawable(R.drawable.product_orderwrite_red_bag_selected_bg);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				isAggree=true;
			}
			tv_agree.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Picks the background of both buttons from package_count: 1 and 3 are the bounds, every other
	 * value takes the default branch; it must run after each change to package_count.
	 */
	public void refreshUI() {
		switch (package_count) {
		case 1:
			order_minus_ticket_btn.setBackgroundResource(R.drawable.minus_shape_2);
			order_sub_ticket_btn.setBackgroundResource(R.drawable.add_shape_2);
			break;
		case 3:
			order_minus_ticket_btn.setBackgroundResource(R.drawable.minus_shape);
			order_sub_ticket_btn.setBackgroundResource(R.drawable.add_shape);
			break;
		default:
			order_minus_ticket_btn.setBackgroundResource(R.drawable.minus_shape);
			order_sub_ticket_btn.setBackgroundResource(R.drawable.add_shape_2);
		}
	}

}
