/*
 * Shows one insurance option as a title plus HTML detail text that collapses to three ellipsized
 * lines and expands on tap. The constructor inflates the layout into this view, fills the text
 * through refreshUI, then applies the collapsed state. showMoreIntros flips between the two states
 * using isShowMore. A tap on the more area both flips the state and reports pos to the listener.
 * isTop hides the separator line above the first item, and ifopen makes the item start expanded.
 */
package com.qq.travel.client.widget;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.order.insurence.InsuranceListEntity;

public class InsuranceLayout extends RelativeLayout implements OnClickListener{
	private ViewGroup myMainlayout;
	private LayoutInflater layoutInflater;
	private TextView top_line;
	public TextView tv_insurance_title, tv_insurance_content;
	public ImageView iv_more;
	private LinearLayout ll_insurance_content_more;
	private Activity activity;
	
	private InsurenceClickListener listener;
	private InsuranceListEntity.Insurance insurance;
	private int pos;
	/**
	 * True while collapsed, so the next showMoreIntros call expands; the collapsed setup in the
	 * constructor relies on this starting value of true.
	 */
	private boolean isShowMore = true;
	
	public InsuranceLayout (Activity activity, boolean isTop, InsuranceListEntity.Insurance insurance,
			int pos, boolean ifopen, InsurenceClickListener listener) {
		super (activity);
		this.activity = activity;
		this.insurance = insurance;
		this.listener = listener;
		this.pos = pos;
		layoutInflater = LayoutInflater.from(activity);
		myMainlayout = (ViewGroup) layoutInflater.inflate(R.layout.insurance_layout, this);
		top_line = (TextView) myMainlayout.findViewById(R.id.top_line);
		if (isTop) {
			top_line.setVisibility(View.GONE);
		} else {
			top_line.setVisibility(View.VISIBLE);
		}
		
		tv_insurance_title = (TextView) myMainlayout.findViewById(R.id.tv_insurance_title);
		tv_insurance_content = (TextView) myMainlayout.findViewById(R.id.tv_insurance_content);
		iv_more = (ImageView) myMainlayout.findViewById(R.id.iv_more);
		ll_insurance_content_more = (LinearLayout) myMainlayout.findViewById(R.id.ll_insurance_content_more);
		
		ll_insurance_content_more.setOnClickListener(this);
		refreshUI();
		tv_insurance_content.setMaxLines(3);
		tv_insurance_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        iv_more.setImageResource(R.drawable.arrow_more_down);
        // This runs after the collapsed setup above, so ifopen flips isShowMore from true to false
        // and shows the up arrow.
        if(ifopen) {
        	
        	showMoreIntros();
        }
	}
	
	/**
	 * 刷新页面数据
	 */
	public void refreshUI(){
		if(insurance != null && insurance.detail != null){
			tv_insurance_title.setText(insurance.name);
			
			String content =  insurance.detail;
			String last_cont = null;
			// Text after the first "a><br>" is kept only when that marker is found past index 0;
			// for "<a>x</a><br>Cover<br>" the content becomes "Cover<br>".
			int a_pos = insurance.detail.indexOf("a><br>");
			if(a_pos > 0) {
				
				content = content.substring(a_pos + "a><br>".length());
			}
			
			// 去掉末尾的<br>
			if(content.length() >= "<br>".length() && content.charAt(content.length()-1) == '>' && content.charAt(content.length()-2) == 'r') {
				
				// Only the last two characters are checked against "r>", then four characters are
				// dropped, so "Cover<br>" becomes "Cover".
				last_cont = content.substring(0, content.length()-"<br>".length());
			}
			
			if(last_cont != null) {
				
			    tv_insurance_content.setText(Html.fromHtml(last_cont));
			}else {
				
				tv_insurance_content.setText(Html.fromHtml(content));
			}

		}
	}

	public interface InsurenceClickListener{
		public void insurence_item_selected(int pos);
	}

	@Override
	public void onClick(View v) {
		if(v == ll_insurance_content_more){
			showMoreIntros();
			// The listener is called without a null check, so each instance needs a non-null
			// listener before the area is tapped.
			listener.insurence_item_selected(pos);
		}
	}
	
	public void showMoreIntros(){
		if(isShowMore){

			isShowMore = false;
			// A limit of 1000 lines serves as the expanded state; clearing the ellipsis stops the
			// end of the text from being cut off.
			tv_insurance_content.setMaxLines(1000);
			tv_insurance_content.setEllipsize(null);
			iv_more.setImageResource(R.drawable.arrow_more_up);;
		}else{
			tv_insurance_content.setMaxLines(3);
			tv_insurance_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			iv_more.setImageResource(R.drawable.arrow_more_down);
			isShowMore = true;
		}
	}
}
