/*
 * Feeds line products into product_list_item_style rows. Each row shows the departure city,
 * classify_parent as type text, the name, the preferential price and an image sized to the
 * constructor's width and height. getView reuses a recycled row but looks up every child again on
 * each bind. It then loads a resized image through the shared ImageLoader and sets a click
 * listener that opens ProductDetailActivity with the product's fields as extras, under the same
 * keys LineAdapter uses.
 */
package com.qq.travel.client.adapater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.HomeEntity.LineProductSimple;
import com.qq.travel.client.R;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;

import java.util.List;

public class ProductListAdapater extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private List<LineProductSimple> lineProductSimples;
	private Context mContext;
	private ImageViewDisplayListener mImageViewDisplayListener;
	/**
	 * Pixel size for each row's image, applied on every bind.
	 */
	private int width, height;

	public ProductListAdapater(List<LineProductSimple> lineProductSimples,
			LayoutInflater mLayoutInflater, Context mContext,
			ImageLoader mImageLoader, DisplayImageOptions options,ImageViewDisplayListener mImageViewDisplayListener,int width,int height) {
		this.mLayoutInflater = mLayoutInflater;
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.lineProductSimples = lineProductSimples;
		this.mLayoutInflater = mLayoutInflater;
		this.mContext = mContext;
		this.mImageViewDisplayListener = mImageViewDisplayListener;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return lineProductSimples.size();
	}

	@Override
	public Object getItem(int position) {
		return lineProductSimples.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflated without a parent ViewGroup, so the root's layout_ attributes from XML are not
		// turned into LayoutParams here.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.product_list_item_style, null);
		}
		// 图片
		ImageView product_activity_image = (ImageView) convertView
				.findViewById(R.id.product_activity_image);
		// 出发城市
		TextView product_list_start_city_tv = (TextView) convertView
				.findViewById(R.id.product_list_start_city_tv);
		// 产品类型
		TextView product_list_travel_type_tv = (TextView) convertView
				.findViewById(R.id.product_list_travel_type_tv);

		// 标题
		TextView product_list_main_title_tv = (TextView) convertView
				.findViewById(R.id.product_list_main_title_tv);

		// 价格
		TextView product_list_price_tv = (TextView) convertView
				.findViewById(R.id.product_list_price_tv);
		final LineProductSimple lineProductSimple = (LineProductSimple) getItem(position);
		product_list_start_city_tv.setText(lineProductSimple.departure);
		// classify_parent is shown as stored, without the "1"/"11" mapping that LineAdapter uses
		// for view types.
		product_list_travel_type_tv.setText(lineProductSimple.classify_parent);
		product_list_main_title_tv.setText(lineProductSimple.name);
		product_list_price_tv.setText("¥ " + lineProductSimple.preferential);
		// Unlike LineAdapter, the image size is reset on every bind; this is the size the view
		// gets, independent of the 430x270 file requested below.
		FrameLayout.LayoutParams productImgLayoutParams = new FrameLayout.LayoutParams(
				width, height);
		product_activity_image.setLayoutParams(productImgLayoutParams);
		// Each ".jpg" becomes "_430x270_00.jpg", e.g. "a/b.jpg" becomes "a/b_430x270_00.jpg"; a
		// null from getImageUrl throws here.
		String imageUrl = lineProductSimple.getImageUrl().replace(".jpg", "_430x270_00.jpg");
		mImageLoader.displayImage(imageUrl, product_activity_image,
				options, mImageViewDisplayListener);

		// 查看详情跳转
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				intent.putExtra("tavel_type", lineProductSimple.classify_parent);
				intent.putExtra("product_title", lineProductSimple.title);
				intent.putExtra("activit_id", lineProductSimple.activityId);
				intent.putExtra("line_id", lineProductSimple.tc_no);
				intent.putExtra("image_url", lineProductSimple.photo1);
				intent.putExtra("home_product_period", lineProductSimple.cycleId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
}
