/*
 * Shows search result lines as list rows with a title, departure city, price, tour-type label and
 * a resized thumbnail, and opens ProductDetailActivity when a row is tapped. getView inflates
 * simple_search_result_item only when no recycled row is given, caching its children in a
 * ViewHolder tag, and then rebinds every field from the item at that position. Images load through
 * the supplied ImageLoader with the given options and display listener, while width and height fix
 * the thumbnail size.
 */
package com.qq.travel.client.adapater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.SearchResultEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.specialsale.ProductDetailActivity;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;

import java.util.List;

public class SearchResultProductAdapater extends BaseAdapter {
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private List<SearchResultEntity.SearchLineResult> lineProductSimples;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageViewDisplayListener mImageViewDisplayListener;
	/**
	 * Thumbnail size in pixels, applied as FrameLayout parameters only when a row is first
	 * inflated; recycled rows keep that size.
	 */
	private int width,height;

	public SearchResultProductAdapater(List<SearchResultEntity.SearchLineResult> products,
			LayoutInflater inflater, Context context, ImageLoader imageLoader,
			DisplayImageOptions options,
			ImageViewDisplayListener imageViewDisplayListener,int width,int height) {
		mLayoutInflater = inflater;
		mImageLoader = imageLoader;
		this.options = options;
		lineProductSimples = products;
		mLayoutInflater = inflater;
		mContext = context;
		mImageViewDisplayListener = imageViewDisplayListener;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return lineProductSimples.size();
	}

	@Override
	public SearchResultEntity.SearchLineResult getItem(int position) {
		return lineProductSimples.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView Item
		ViewHolder holder = null;
		if (convertView == null) {
			// 为View指定布局
			convertView = mLayoutInflater.inflate(
					R.layout.simple_search_result_item, parent, false);
			holder = new ViewHolder();
			holder.ll_buy_time = (LinearLayout) convertView
					.findViewById(R.id.ll_buy_time);
			holder.line_product_img = (RoundedImageView) convertView
					.findViewById(R.id.line_product_img);
			FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(width, height);
			holder.line_product_img.setLayoutParams(imgLayoutParams);
			holder.line_now_price_tv = (TextView) convertView
					.findViewById(R.id.line_now_price_tv);
			holder.line_old_price_tv = (TextView) convertView
					.findViewById(R.id.line_old_price_tv);
			holder.line_quick_buy_time_tv = (TextView) convertView
					.findViewById(R.id.line_quick_buy_time_tv);
			holder.line_title_tv = (TextView) convertView
					.findViewById(R.id.line_title_tv);
			holder.line_category_tv = (TextView) convertView
					.findViewById(R.id.line_category_tv);
			holder.line_start_date_tv = (TextView) convertView
					.findViewById(R.id.line_start_date_tv);
			holder.title_city = (TextView) convertView
					.findViewById(R.id.tv_title_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 为View指定内容
		final SearchResultEntity.SearchLineResult sp = getItem(position);
		// setFlags replaces all paint flags, leaving only strike-through and anti-aliasing, and it
		// runs again on every bind; the next line fixes the text height at 10 pixels.
		holder.line_old_price_tv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.line_old_price_tv.setHeight(10);
		holder.line_now_price_tv.setText("" + sp.tcPriceAll);
		holder.line_title_tv.setText(sp.title);
		holder.title_city.setText(sp.portCity+"出发");
		final String lineType;
		// A prop equal to 1 gives the group-tour label and any other value gives the
		// independent-travel label. The same string is shown in the row and passed on to the
		// detail screen.
		if(sp.prop ==1){
			lineType ="跟团游";
		}else{
			lineType ="自由行";
		}
		holder.line_start_date_tv.setText(lineType);
		// imgurl 的后缀加 _430x270_00.jpg
		String imageUrl = sp.imgUrl.replace(".jpg", "_430x270_00.jpg");
		mImageLoader.displayImage(imageUrl, holder.line_product_img, options,
				mImageViewDisplayListener);

		// A new listener is attached on each bind, replacing the one from the row's earlier item.
		// Through the captured final sp and lineType, a recycled row opens the product it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到产品详情
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				intent.putExtra("tavel_type", lineType);
				intent.putExtra("product_title", sp.title);
				// The id is sent as a string, and image_url carries the unmodified imgUrl rather
				// than the resized URL.
				intent.putExtra("line_id", ""+sp.id);
				intent.putExtra("image_url", sp.imgUrl);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	// 控件管理类
	class ViewHolder {
		public RoundedImageView line_product_img;
		public TextView line_now_price_tv, line_old_price_tv,
				line_quick_buy_time_tv, line_title_tv, line_category_tv,
				line_start_date_tv, title_city;
		public LinearLayout ll_buy_time;
	}

}
