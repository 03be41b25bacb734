/*
 * Builds a scrollable itinerary view from a list of trip entries, one row per entry. Callers
 * construct it with an activity, the entries and a finish listener, then call getview. That call
 * inflates the layout, keeps its ListView and starts a thread whose only job is to post a message.
 * The handler then attaches the row adapter on the thread that owns the handler, resizes the list
 * and reports completion. Each row shows one entry's title, meals, lodging and HTML introduction,
 * reusing recycled row views.
 */
package com.qq.travel.client.specialsale;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normenex.R;
import com.qq.travel.base.entity.ProductDetailEntity.LineTrip;
import com.qq.travel.client.util.Utilities;

import java.util.ArrayList;

/**
 * 精品团行程
 *
 */

public class SpecialSaleTravelView {

	private Activity activity;
	private ArrayList<LineTrip> line_trip;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the adapter work runs there. It ignores the message contents and needs initView to have set
	 * travelListview first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			travelListview.setFocusable(false);
			BookTravelAdapter adapter = new BookTravelAdapter(activity, R.layout.fragment_travel_item, line_trip);
			travelListview.setAdapter(adapter);
			Utilities.setListViewHeightBasedOnChildreno(travelListview);
			// The listener is told true only after the adapter is attached and the list resized,
			// so it sees populated rows.
			showFinishListener.eventType(true);
		} 
	};
	private ShowFinishListener showFinishListener;
	private ListView travelListview;
	
	public SpecialSaleTravelView(Activity activity,ArrayList<LineTrip> line_trip,ShowFinishListener showFinishListener) {
		this.activity = activity;
		this.showFinishListener = showFinishListener;
		this.line_trip = line_trip;
    }
	
	public View getview() {
			// Inflating with a null parent means the root's layout parameters are not applied
			// until the caller adds the view.
			View view = activity.getLayoutInflater().inflate(R.layout.fragment_travel, null);
			initView(view);
			return view;
	}
	
	private void initView(View view) {
		travelListview = (ListView) view.findViewById(R.id.listview);
		// The thread does no loading itself. Posting through the handler means the adapter is set
		// in a later message, after getview has returned the view.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}
	
	class ViewHolder {
		TextView tv_live,tv_eat,tv_title,tv_item_content;
	};

	public interface ShowFinishListener{
		void eventType(Boolean isFinish);
	}
	
	/**
	 * 行程
	 *
	 */
	public class BookTravelAdapter extends ArrayAdapter<LineTrip>
	{
		int resourceId;
		LayoutInflater inflater;
		private ViewHolder holder;

		public BookTravelAdapter(Context context, int textViewResourceId,
				ArrayList<LineTrip> objects) {
			super(context, textViewResourceId, objects);
			this.resourceId = textViewResourceId;
			inflater = activity.getLayoutInflater();
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			// The holder is a shared field but is reset on every call, so each row binds only to
			// its own holder.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(resourceId, parent, false);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_eat = (TextView)convertView.findViewById(R.id.tv_eat);
				holder.tv_live = (TextView)convertView.findViewById(R.id.tv_live);
				holder.tv_item_content = (TextView)convertView.findViewById(R.id.tv_item_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(line_trip.get(position).title);
			holder.tv_eat.setText(line_trip.get(position).dinner);
			holder.tv_live.setText(line_trip.get(position).stay);
			// The introduction is parsed as HTML, so markup in it is rendered as styled text
			// rather than shown literally.
			holder.tv_item_content.setText(Html.fromHtml(line_trip.get(position).introduction));
			return convertView;
		}
	}
}
