/*
 * Feeds a list of line products into product_tm_list rows. Each row shows an image, a
 * struck-through market price, the preferential price, the departure city, the name and the
 * lowest-price date. getView inflates a row once, stores its views in a ViewHolder tag and fixes
 * the image to the constructor's width and height; later binds reuse those views. Each bind loads
 * a resized image through the shared ImageLoader and installs a click listener that opens
 * ProductDetailActivity with the product's fields as extras.
 */
package com.qq.travel.client.adapater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.HomeEntity.LineProductSimple;
import com.qq.travel.client.R;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;

import java.util.List;

public class LineAdapter extends BaseAdapter {
	/**
	 * View type codes; getItemViewType returns only TYPE_TM or TYPE_JX, and every returned code
	 * has to stay below TYPE_COUNT.
	 */
	final int TYPE_TM = 0;
	final int TYPE_JX = 1;
	final int TYPE_TOP = 2;
	final int TYPE_COUNT = 3;
	private List<LineProductSimple> products;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private int itemWidth;
	private int itemHeight;
	private Context mContext;
	private ImageViewDisplayListener mImageViewDisplayListener;

	public LineAdapter(Context mContext, int itemWidth, int itemHeight,
			List<LineProductSimple> products, LayoutInflater mLayoutInflater,
			ImageLoader mImageLoader, DisplayImageOptions options,
			ImageViewDisplayListener mImageViewDisplayListener) {
		super();
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.products = products;
		this.mLayoutInflater = mLayoutInflater;
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.mContext = mContext;
		this.mImageViewDisplayListener = mImageViewDisplayListener;
	}

	@Override
	public int getCount() {
		return products.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// classify_parent "1" maps to 0, "11" maps to 1, and any other value falls back to 0; a
		// null classify_parent throws NullPointerException.
		return products.get(position).classify_parent.equals("1") ? TYPE_TM
				: products.get(position).classify_parent.equals("11") ? TYPE_JX
						: TYPE_TM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public LineProductSimple getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder_tm;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.product_tm_list, parent, false);
			holder_tm = new ViewHolder();
			holder_tm.ll_buy_time = (LinearLayout) convertView
					.findViewById(R.id.ll_buy_time);
			holder_tm.line_product_img = (RoundedImageView) convertView
					.findViewById(R.id.line_product_img);
			// The image size is set only when the row is first inflated; recycled rows keep it, so
			// itemWidth and itemHeight apply to every row alike.
			FrameLayout.LayoutParams productImgLayoutParams = new FrameLayout.LayoutParams(
					itemWidth, itemHeight);
			holder_tm.line_product_img.setLayoutParams(productImgLayoutParams);
			holder_tm.line_now_price_tv = (TextView) convertView
					.findViewById(R.id.line_now_price_tv);
			holder_tm.line_old_price_tv = (TextView) convertView
					.findViewById(R.id.line_old_price_tv);
			holder_tm.line_quick_buy_time_tv = (TextView) convertView
					.findViewById(R.id.line_quick_buy_time_tv);
			holder_tm.line_title_tv = (TextView) convertView
					.findViewById(R.id.line_title_tv);
			holder_tm.line_category_tv = (TextView) convertView
					.findViewById(R.id.line_category_tv);
			holder_tm.line_start_date_tv = (TextView) convertView
					.findViewById(R.id.line_start_date_tv);
			holder_tm.title_city = (TextView) convertView
					.findViewById(R.id.title_city);
			convertView.setTag(holder_tm);
		} else {
			holder_tm = (ViewHolder) convertView.getTag();
		}

		final LineProductSimple sp = getItem(position);
		// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing, and
		// this is redone on each bind because the view may be reused.
		holder_tm.line_old_price_tv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder_tm.line_old_price_tv.setText("¥" + sp.market_price);

		SpannableString msp = new SpannableString(sp.preferential);
		// Spans only the character at index 1, at 50 pixels; setSpan throws if preferential has
		// fewer than two characters.
		msp.setSpan(new AbsoluteSizeSpan(50), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder_tm.line_now_price_tv.setText(" " + msp);

		holder_tm.title_city.setText(sp.departure + "出发");
		holder_tm.line_title_tv.setText(sp.name);
		holder_tm.line_start_date_tv.setText(sp.lowestPriceDate);

		// Every ".jpg" in the URL becomes "_430x270_00.jpg", so "x/p.jpg" loads
		// "x/p_430x270_00.jpg"; a URL without ".jpg" passes through unchanged.
		String imageUrl = sp.getImageUrl().replace(".jpg", "_430x270_00.jpg");

		mImageLoader.displayImage(imageUrl, holder_tm.line_product_img,options,mImageViewDisplayListener);

		// A new listener is set on every bind, so a recycled row opens the product it now shows;
		// the receiving activity finds these extras only under these exact key strings.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				intent.putExtra("tavel_type", sp.classify_parent);
				intent.putExtra("product_title", sp.title);
				intent.putExtra("activit_id", sp.activityId);
				intent.putExtra("line_id", sp.tc_no);
				intent.putExtra("image_url", sp.photo1);
				intent.putExtra("home_product_period", sp.cycleId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	/**
	 * Caches the row's child views so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		public TextView line_category_tv;
		public TextView line_now_price_tv;
		public TextView line_old_price_tv;
		public RoundedImageView line_product_img;
		public TextView line_quick_buy_time_tv;
		public TextView line_start_date_tv;
		public TextView line_title_tv;
		public LinearLayout ll_buy_time;
		public TextView title_city;
	}
}
