/*
 * Shows the insurance choices from the intent as a vertical list of rows and hands the tapped
 * choice back to the screen that opened it. onCreate reads the insurance list and the preselected
 * position, then bindInsruance inflates one row per insurance into a LinearLayout and highlights
 * the preselected one. A row's arrow toggles its detail text. A tap on a row's title moves the
 * highlight to that row and sets result 1025 with its price, id and position.
 */
package com.qq.travel.client.order.insurence;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.travel.client.R;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.order.WriteOrderActivity;

import java.util.ArrayList;

public class InsuranceListActivity extends QQBaseActivity {
    private InsuranceListEntity.InsuranceResponseBody insureanceBody;

    private int selectedInsurancePosition;
    private LinearLayout write_order_insurance_lv;
    private ArrayList<TextView> insuranceTextViews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_order_insurance_list);

        insureanceBody = (InsuranceListEntity.InsuranceResponseBody) this.getIntent().getSerializableExtra("order_write_insurance");
        write_order_insurance_lv = (LinearLayout) findViewById(R.id.write_order_insurance_lv);
        // Defaults to 0, so with no extra the first insurance starts highlighted; a value outside
        // the list highlights none.
        selectedInsurancePosition = getIntent().getIntExtra("order_selected_insuranceId", 0);
        this.bindInsruance();
    }

    /*
    将意图传入的保险列表逐条填充到布局中，
    点击标题选中该保险并设置返回结果，点击右侧图标展开或收起详情
     */
    private void bindInsruance() {
        insuranceTextViews = new ArrayList<TextView>();

        for (int i = 0; i < insureanceBody.insurances.size(); i++) {
            // These final copies let the click listeners capture this row's index and insurance.
            final int position = i;
            final InsuranceListEntity.Insurance insurance = insureanceBody.insurances.get(i);

            // Inflated with no parent, so layout parameters on the row's root are not applied;
            // addView at the end of the loop attaches the row.
            View convertView = layoutInflater.inflate(R.layout.insurance_list_item, null);
            final TextView insurance_title_tv = (TextView) convertView.findViewById(R.id.write_order_insurance_title_tv);
            insurance_title_tv.setText(insurance.name);

            final TextView write_order_insurance_detail_tv = (TextView) convertView.findViewById(R.id.write_order_insurance_detail_tv);
            write_order_insurance_detail_tv.setText(Html.fromHtml(insurance.detail));

            final ImageView iv_r = (ImageView) convertView.findViewById(R.id.write_order_insurance_title_right_imageView);
            iv_r.setVisibility(View.VISIBLE);
            // The last row hides its arrow, so its detail cannot be opened; with 3 insurances, for
            // example, only index 2 loses the arrow.
            if (i == insureanceBody.insurances.size() - 1) {
                iv_r.setVisibility(View.GONE);
            }

            TextView insurance_price_tv = (TextView) convertView.findViewById(R.id.write_order_insurance_price_tv);
            insurance_price_tv.setText(insurance.priceUpdate);
            insurance_price_tv.setVisibility(View.VISIBLE);
            if (selectedInsurancePosition == i) {
                insurance_title_tv.setTextColor(mContext.getResources().getColor(R.color.write_order_insurance_title_selected));
                Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.insurance_item_selected);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                        leftDrawable.getMinimumHeight());
                insurance_title_tv.setCompoundDrawables(leftDrawable, null, null, null);
            }
            iv_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail's starting visibility comes from the row layout. Any state other
                    // than GONE counts as open, so the first tap on an open detail hides it.
                    if (write_order_insurance_detail_tv.getVisibility() == View.GONE) {
                        iv_r.setImageDrawable(mContext.getResources().getDrawable(R.drawable.about_up65));
                        write_order_insurance_detail_tv.setVisibility(View.VISIBLE);
                    } else {
                        write_order_insurance_detail_tv.setVisibility(View.GONE);
                        iv_r.setImageDrawable(mContext.getResources().getDrawable(R.drawable.about_down65));
                    }
                }
            });
            // Every title is collected before any click can run, so the click handler can also
            // reset rows added after this one.
            insuranceTextViews.add(insurance_title_tv);
            insurance_title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every title is first reset to the unselected color and icon, then the tapped
                    // one is highlighted, which leaves exactly one row highlighted.
                    for (TextView tv : insuranceTextViews) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.write_order_insurance_title_noselected));
                        Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.insurance_item_normal);
                        defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),
                                defaultDrawable.getMinimumHeight());
                        tv.setCompoundDrawables(defaultDrawable, null, null, null);
                    }
                    Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.insurance_item_selected);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                            leftDrawable.getMinimumHeight());
                    insurance_title_tv.setCompoundDrawables(leftDrawable, null, null, null);
                    insurance_title_tv.setTextColor(mContext.getResources().getColor(R.color.write_order_insurance_title_selected));
                    Intent intent = new Intent(mContext, WriteOrderActivity.class);
                    // The int price goes out as a string; for example, 30 becomes "30".
                    intent.putExtra("selectedInsurancePrice", insurance.price + "");
                    intent.putExtra("selectedInsuranceType", insurance.id);
                    intent.putExtra("selectedInsurancePosition", position);
                    // The activity stays open; the result reaches the caller when it finishes, and
                    // a later tap replaces it.
                    setResult(1025, intent);//将选中的保险作为结果返回
                }
            });

            write_order_insurance_lv.addView(convertView);
        }
    }

}
