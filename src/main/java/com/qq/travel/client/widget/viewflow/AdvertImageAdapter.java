/*
 * Feeds the home-page advert banner by reporting a practically endless item count and mapping each
 * position onto the advert list by modulo, so the adverts repeat without end. The constructor
 * copies the given entries into its own list, sets up the image display options and reads the user
 * prefs once. getView loads each picture through the shared ImageLoader and attaches a click
 * listener that calls startWebView. startWebView opens WebViewActivity with that advert's title,
 * link and picture and logs a statistics event. Both methods use position % mData.size(), so the
 * entry that is shown is also the one that is opened.
 */
package com.qq.travel.client.widget.viewflow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.HomeEntity;
import com.qq.travel.client.R;
import com.qq.travel.client.WebViewActivity;
import com.qq.travel.client.center.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告适配器
 */
public class AdvertImageAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	public ImageLoader mImageLoader;//图片加载工具
	private DisplayImageOptions topOptions;//顶部广告的图片缓存配置
	/**
	 * Filled once in the constructor and must not be empty, because every lookup takes position
	 * modulo its size.
	 */
	private ArrayList<HomeEntity.ActivityList> mData = new ArrayList<HomeEntity.ActivityList>();//广告列表数据
	private UserPrefs mUserPrefs;//用户配置信息

	public AdvertImageAdapter(Context context,
			List<HomeEntity.ActivityList> ids) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = ImageLoader.getInstance();
		/*
		 * topOptions得到一个DisplayImageOptions.Builder，通过这个Builder，可以构建出一个配置；
				一般来说，这里就是要在这里面设置我们展示图片时要用到的各种参数的具体值；
				最后通过build()方法得到这个配置。
				配置当然不止ImageLoader使用（也可以相对独立的使用），
				但是它是一个固定不可更改的东西
		 */
		topOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_default_list)
				.showImageForEmptyUri(R.drawable.icon_default_list)
				.showImageOnFail(R.drawable.icon_default_list).cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();

		mUserPrefs = UserPrefs.getPrefs(mContext);
		// Entries are added to the adapter's own list, so ids must be non-null.
		mData.addAll(ids);
	}

	public int getCount() {
		// Works together with the modulo in getView: with 3 adverts, position 7 shows entry 1.
		return Integer.MAX_VALUE; // 最大值，防止未滚动到正确位置就用尽了图片
	}

	public Object getItem(int position) {
		// Returns the raw position, not an advert object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				// A view is inflated only when none is recycled; recycled views get their image
				// and click listener replaced below.
				convertView = mInflater.inflate(R.layout.main_adverts_item, null);
			}
		final ImageView iv = (ImageView) convertView.findViewById(R.id.main_adverts_image);//图片控件
		iv.setScaleType(ImageView.ScaleType.FIT_START);//设置图片显示的方式

		// Wraps the position onto the list, e.g. 3 adverts and position 5 give entry 2; the
		// options show the default icon while loading, for an empty URI and on failure.
		mImageLoader.displayImage(
				mData.get(position % mData.size()).actPic, iv, topOptions);

		// 点击Banner打开链接
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// position is captured as final, so the click resolves the same wrapped entry that
				// was displayed.
				startWebView(position);
			}
		});
		return convertView;
	}

	// 打开WebView的方法
	private void startWebView(int position) {
		//点击广告位后，跳转到WebViewActivity,加载行程详情数据
		Intent intent = new Intent(mContext, WebViewActivity.class);
		// The member id is read from prefs at click time, not when the adapter was built.
		intent.putExtra("transer_member_id", mUserPrefs.getGlobalString(UserPrefs.UserMemberId));
		intent.putExtra("NAME", mData.get(position % mData.size()).actName);//广告标题
		// One statistics event is counted per click, labelled with the advert title.
		StatService.onEvent(mContext, "shouye_action_onclick", "活动标题：" + mData.get(position % mData.size()).actName, 1);//统计
		intent.putExtra("URL", mData.get(position % mData.size()).actUrl);//广告url
		intent.putExtra("ACTIONIAMGE",
				mData.get(position % mData.size()).actPic);//广告图片
		intent.putExtra("webview_from", "main_adver");



		// Started directly from the adapter's context with no extra intent flags.
		mContext.startActivity(intent);
	}
}
