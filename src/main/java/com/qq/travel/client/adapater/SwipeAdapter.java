/*
 * Lists destination strings in rows that each have a full-width left part and a right part of
 * fixed width mRightWidth, with the destination name set on tv_destination. Taps on the right part
 * are forwarded, with the row position, to the listener set through setOnRightItemClickListener.
 * If no listener is set, those taps are ignored.
 */
package com.qq.travel.client.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.travel.client.R;

import java.util.List;

public class SwipeAdapter extends BaseAdapter  {

    private Context mContext = null;
    // 目的地集合
	private List<String> data;
	/**
	 * Pixel width given to the right part of every row.
	 */
	private int mRightWidth = 0 ;
    public SwipeAdapter(Context ctx, List<String> destinations,int rightWidth){
        mContext = ctx;
        data = destinations;
        mRightWidth = rightWidth;
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns null for every position; getView reads the destination straight from data instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_swipe_layout, parent, false);

            viewHolder.item_left=(RelativeLayout)convertView.findViewById(R.id.item_left);
            viewHolder.item_right=(RelativeLayout)convertView.findViewById(R.id.item_right);

            viewHolder.destination_tv=(TextView)convertView.findViewById(R.id.tv_destination);
            viewHolder.item_delete_txt=(TextView)convertView.findViewById(R.id.item_delete_txt);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        // Layout parameters are rebuilt as LinearLayout parameters on each bind: the left part
        // fills the row and the right part takes mRightWidth.
        LinearLayout.LayoutParams leftParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.item_left.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams=new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.item_right.setLayoutParams(rightParams);

        viewHolder.destination_tv.setText(data.get(position));

        // 设置监听器
        viewHolder.item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mListener is read at click time, so a listener set after the rows are bound
                // still receives clicks. position is the final parameter captured on this bind.
                if(mListener!=null){
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder{
         TextView destination_tv,item_delete_txt;
         RelativeLayout item_left,item_right;
    }

    // 单击事件监听器
    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener){
        mListener = listener;
    }

    public  interface onRightItemClickListener {
        public void onRightItemClick(View v, int position);
    }
}
