/*
 * Binds a list of member coupon entries to list rows, one item_red_package_center row per entry.
 * getView reuses recycled rows through a ViewHolder stored as the row's tag. It then fills in the
 * face value, the threshold text, a category label picked from the batch name and the validity
 * range. The status passed to the constructor applies to every row and decides the background and
 * whether the iv_hasuse icon shows.
 */
package com.qq.travel.client.adapater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.travel.base.entity.MemberCouponInfoEntity;
import com.qq.travel.client.R;

import java.util.List;

public class RedpackageAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<MemberCouponInfoEntity.MemberCouponInfo> listredpackage;
	/**
	 * Adapter-wide mode checked in getView: 1 and 3 use the bg_layout background, any other value
	 * uses bg_layout_dis, and only 3 shows iv_hasuse.
	 */
	private int status;

	public RedpackageAdapter(Context context,
			List<MemberCouponInfoEntity.MemberCouponInfo> products, LayoutInflater inflater, int status) {
		listredpackage = products;
		mLayoutInflater = inflater;
		mContext = context;
		this.status = status;
	}

	@Override
	public int getCount() {
		return listredpackage.size();
	}

	@Override
	public MemberCouponInfoEntity.MemberCouponInfo getItem(int position) {
		return listredpackage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Suppresses the lint API-level check for View.setBackground, which is used below.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView Item
		ViewHolder holder = null;
		// Each child view is looked up once per inflated row and cached in the holder, so recycled
		// rows skip the findViewById calls.
		if (convertView == null) {
			// 为View指定布局
			convertView = mLayoutInflater.inflate(
					R.layout.item_red_package_center, parent, false);
			holder = new ViewHolder();
			holder.tv_parvalue = (TextView) convertView
					.findViewById(R.id.tv_parvalue);
			holder.tv_smallamount = (TextView) convertView
					.findViewById(R.id.tv_smallamount);
			holder.tv_batchname = (TextView) convertView
					.findViewById(R.id.tv_batchname);
			holder.tv_usertime = (TextView) convertView
					.findViewById(R.id.tv_usertime);
			holder.layout_type = (RelativeLayout) convertView
					.findViewById(R.id.layout_type);
			holder.iv_hasuse = (ImageView) convertView
					.findViewById(R.id.iv_hasuse);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 为View指定内容
		MemberCouponInfoEntity.MemberCouponInfo couponInfo = getItem(position);

		Log.e("红包——批次",couponInfo.batchNo);

		// 满减金额
		String smallamount = String
				.format(mContext.getResources().getString(
						R.string.smallamount), couponInfo.smallAmount);

		// 有效时间
		String active = couponInfo.activeTime.substring(0, 10);
		String activestartTime = String.format(
				mContext.getResources().getString(R.string.usertime),
				active);

		// Keeps the first ten characters of each time string; a string shorter than ten characters
		// throws StringIndexOutOfBoundsException, and a null one throws NullPointerException.
		String beginTime = couponInfo.beginTime.substring(0, 10);
		String endTime = couponInfo.endTime.substring(0, 10);
		// 使用时间
		String usertime = String.format(
				mContext.getResources().getString(R.string.usertime2),
				beginTime, endTime);
		
		// Every branch sets both the background and the icon visibility, so a recycled row never
		// keeps the state of its previous binding.
		if(status == 1){
			holder.layout_type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_layout));
			holder.iv_hasuse.setVisibility(View.GONE);
		}else if(status ==3){
			holder.layout_type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_layout));
			holder.iv_hasuse.setVisibility(View.VISIBLE);
		}else{
			holder.layout_type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_layout_dis));
			holder.iv_hasuse.setVisibility(View.GONE);
		}
		
		holder.tv_parvalue.setText("￥"+couponInfo.parValue);
		holder.tv_smallamount.setText(smallamount);
		
		String redpackagetype = "";
		// Keywords are checked in this order and the first one contained in batchName wins, so a
		// name holding two keywords gets the earlier label. A name with none of them falls through
		// to the last label, and a null batchName throws NullPointerException.
		if(couponInfo.batchName.contains("程意")){ 
			redpackagetype = "程意正品红包";
		}else if(couponInfo.batchName.contains("满就减")){
			redpackagetype = "全场通用红包";
		}else if(couponInfo.batchName.contains("预售")){
			redpackagetype = "预售红包";
		}else{
			redpackagetype = "中国好礼包";
		}
		holder.tv_batchname.setText(redpackagetype);
		
		holder.tv_usertime.setText(usertime);
		return convertView;
	}

	// 控件管理类
	class ViewHolder {
		TextView tv_parvalue;
		TextView tv_smallamount;
		TextView tv_batchname;
		TextView tv_usertime;
		RelativeLayout layout_type;
		ImageView iv_hasuse;
	}
}
