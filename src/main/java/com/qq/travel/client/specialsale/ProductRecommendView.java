/*
 * Shows a recommender header (name, title and round avatar) above one row per recommendation
 * reason, and each row has an HTML title, HTML content and up to three images. onCreateView runs
 * first: it keeps the inflater, reads every value from the fragment arguments and sets up the
 * image loader and display options. onViewCreated then passes the inflated view to initView, which
 * reads those fields to fill the header and build the rows. setImageView is the per-image helper,
 * and it shows a view only when its URL is non-empty.
 */
package com.qq.travel.client.specialsale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.ProductDetailEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.widget.RoundImageView;

import java.util.List;

@SuppressLint("ValidFragment")
public class ProductRecommendView extends Fragment {

	/**
	 * Recommendation reasons, one inflated row each; a null or empty list gives the header with no
	 * rows.
	 */
	private List<ProductDetailEntity.RecommendReasonDetail> recommendReasonDetails;
	private LinearLayout travelListview;
	private Activity activity;
	private ProductDetailActivity mActivity;
	private LayoutInflater inflater;
	private String recommenderImage;
	private String refferName;
	private String refferTitile;
	private ImageLoader mImageLoader;
	private ImageViewDisplayListener mImageViewDisplayListener;
	private DisplayImageOptions options;
		/**
		 * Image width in pixels from the "recommend_dm" argument; it is 0 when the key is absent,
		 * which makes every row image 0 by 0.
		 */
		public int imagewidth;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		TextView recommenderTv = (TextView) view.findViewById(R.id.detail_recommend_name);
		recommenderTv.setText(refferName);
		TextView recommendTitle = (TextView) view.findViewById(R.id.detail_recommend_title);
		recommendTitle.setText(refferTitile);
		RoundImageView circle_iv = (RoundImageView) view.findViewById(R.id.circle_iv);
		mImageLoader.displayImage(recommenderImage, circle_iv, options, mImageViewDisplayListener);
		travelListview = (LinearLayout) view.findViewById(R.id.travel_listview);
		// The hosting activity must be a ProductDetailActivity, or this cast throws.
		mActivity = (ProductDetailActivity) getActivity();

		if (recommendReasonDetails != null && recommendReasonDetails.size() != 0) {
			// Height is half the width with integer division: 600 gives 300, and 601 gives 180300
			// / 600 = 300. This one params object is shared by every image in every row.
			LinearLayout.LayoutParams productImgLayoutParams = new LinearLayout.LayoutParams(imagewidth,
					(imagewidth * 300) / 600);
			
			for (int i = 0; i < recommendReasonDetails.size(); i++) {
				// Inflated with no parent, then attached by addView at the end of the loop, so
				// rows keep list order.
				View convertView = inflater.inflate(R.layout.product_travel_recommend_content, null, false);
				TextView resource_title_tv = (TextView) convertView.findViewById(R.id.resource_title_tv);
				TextView resource_content_tv = (TextView) convertView.findViewById(R.id.resource_content_tv);
				
				ImageView recommend_image_1 = (ImageView) convertView.findViewById(R.id.recommend_image_1);
				ImageView recommend_image_2 = (ImageView) convertView.findViewById(R.id.recommend_image_2);
				ImageView recommend_image_3 = (ImageView) convertView.findViewById(R.id.recommend_image_3);
				
				resource_title_tv.setText(Html.fromHtml(recommendReasonDetails.get(i).title));
				resource_content_tv.setText(Html.fromHtml(recommendReasonDetails.get(i).content));
				// The image field is a comma-separated URL list. String.split drops trailing empty
				// pieces, so "a.jpg," counts 1, while an empty string still gives one empty
				// element.
				String[] imageUrls = recommendReasonDetails.get(i).imageUrl.split(",");
				int imageUrlsCount = imageUrls.length;
				// All three images start hidden, so only a non-empty URL turns one on;
				// "a.jpg,,c.jpg" counts 3 and leaves the middle slot hidden.
				recommend_image_1.setVisibility(View.GONE);
				recommend_image_2.setVisibility(View.GONE);
				recommend_image_3.setVisibility(View.GONE);
				recommend_image_1.setLayoutParams(productImgLayoutParams);
				recommend_image_2.setLayoutParams(productImgLayoutParams);
				recommend_image_3.setLayoutParams(productImgLayoutParams);
			
				// Only counts of exactly 1, 2 or 3 show images; any other count keeps all three
				// slots hidden.
				if(imageUrlsCount == 1){
					
					if (!TextUtils.isEmpty(imageUrls[0])) {
						recommend_image_1.setVisibility(View.VISIBLE);
						mImageLoader.displayImage(imageUrls[0], recommend_image_1,options,mImageViewDisplayListener);
					}
				}
				
				if(imageUrlsCount == 2){
					
					setImageView(imageUrls[0],recommend_image_1);
					setImageView(imageUrls[1],recommend_image_2);
				}
				if(imageUrlsCount == 3){
					setImageView(imageUrls[0],recommend_image_1);
					setImageView(imageUrls[1],recommend_image_2);
					setImageView(imageUrls[2],recommend_image_3);
				}
				travelListview.addView(convertView);
			}

		}
	}
	
	/**
	 * Makes imageView visible and starts loading imageUrl into it; an empty or null URL leaves the
	 * view hidden, as initView set it.
	 */
	private void setImageView(String imageUrl,ImageView imageView){
		
		if (!TextUtils.isEmpty(imageUrl)) {
			imageView.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(imageUrl, imageView,options,mImageViewDisplayListener);
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for initView, which inflates the rows after this method has returned.
		this.inflater = inflater;
		View recommendView = inflater.inflate(R.layout.product_travel_recommend, container, false);
		Bundle args = getArguments();
		mImageLoader = ImageLoader.getInstance();
        // The same placeholder is shown while loading, for an empty URL and on failure. RGB_565
        // uses 2 bytes per pixel against 4 for ARGB_8888, and images are cached both in memory and
        // on disc.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.qq_claim)
                .showImageForEmptyUri(R.drawable.qq_claim)
                .showImageOnFail(R.drawable.qq_claim)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().build();
        mImageViewDisplayListener = new ImageViewDisplayListener(options);

		activity = getActivity();
		if (args != null) {
			// 旅游路线列表
			recommendReasonDetails = (List<ProductDetailEntity.RecommendReasonDetail>) args.getSerializable("detail_line_trip");
			// 评语内容
			refferTitile = args.getString("recoment_content");
			// 荐人名字
			refferName = args.getString("detail_nick_name");
			// 推荐人头像
			recommenderImage = args.getString("recommend_photo");
			
			imagewidth = args.getInt("recommend_dm", 0);
		}
		return recommendView;
	}
}
