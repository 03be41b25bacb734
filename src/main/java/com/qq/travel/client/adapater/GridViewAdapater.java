/*
 * Backs a grid of text cells from a list of strings. Each cell shows its string with one shared
 * suffix, and at most one cell is highlighted in red. Cells are inflated from a layout and text
 * view id given by the caller. They are recycled through a holder that also keeps each cell's
 * original text colors and background, so a cell that was highlighted can be restored.
 */
package com.qq.travel.client.adapater;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.travel.client.R;

import java.util.List;

public class GridViewAdapater extends BaseAdapter {
	private Activity activity;
	private List<String> showTextList;
	private String appTitleString;
	/**
	 * Position of the highlighted cell as a decimal string; null or empty highlights no cell.
	 */
	private String index;
	private int resid, itemId;

	public GridViewAdapater(Activity activity,List<String> showTextList,int resid,String appTitleString,int itemId,String index){
		this.activity = activity;
		this.showTextList = showTextList;
		this.resid = resid;
		this.appTitleString = appTitleString;
		this.itemId = itemId;
		this.index = index;
	}
	@Override
	public int getCount() {
		return showTextList.size();
	}

	@Override
	public Object getItem(int position) {
		return showTextList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater()
					.inflate(resid, parent, false);
			holder.tView = (TextView) convertView.findViewById(itemId);
			// Captured once per inflated cell, before any highlight is applied, so these hold the
			// layout's own look.
			holder.textColors = holder.tView.getTextColors();
			holder.background = convertView.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Integer.parseInt throws NumberFormatException for a non-numeric index; with index "2",
		// only the third cell (position 2) turns red.
		holder.tView.setText(showTextList.get(position)+appTitleString);
		// 高亮选中的位置
		if(!TextUtils.isEmpty(index) && position==Integer.parseInt(index)){
			holder.tView.setTextColor(activity.getResources().getColor(R.color.red));
			convertView.setBackgroundResource(R.drawable.border_shap_red);
		} else {
			// A recycled cell may have been the highlighted one: it gets the layout's look back.
			holder.tView.setTextColor(holder.textColors);
			convertView.setBackgroundDrawable(holder.background);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tView;
		public ColorStateList textColors;
		public Drawable background;
	}
}
