/*
 * Shows the designer replies for one line as a paged list, ten rows per request, using the line_id
 * and member_id extras. onCreate shows the loading state and asks for page 1. Each reply goes
 * through refreshData, which replaces or appends rows, moves curPage to the next page and sets
 * which pulls are allowed. Pull to refresh resets to page 1 and load more asks for curPage, with
 * isRef stopping a second pulled request while one is out. NetRequestLayout switches between
 * loading, content, no-network and no-data states, and tapping a row marks it read and opens
 * QuestionActivity.
 */
package com.qq.travel.client.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.qq.travel.base.entity.LineInterlocutionEntity;
import com.qq.travel.base.entity.ReadLineInterlocutionEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;

public class QuestionListActivity extends QQBaseActivity implements XListView.IXListViewListener {

	// 线路ID
	private String line_id;
	private String member_id;
	private XListView listview;
	private ArrayList<LineInterlocutionEntity.LineLineInterlocution> list = new ArrayList<LineInterlocutionEntity.LineLineInterlocution>();
	/**
	 * Holds a later page's rows only between receiving them and appending them to list;
	 * refreshData empties it each time, and onRefresh clears it too.
	 */
	private ArrayList<LineInterlocutionEntity.LineLineInterlocution> list_pager = new ArrayList<LineInterlocutionEntity.LineLineInterlocution>();
	private int totalPage = 1;// 总页数
	/**
	 * Page number the next request asks for, counting from 1; after each success it becomes the
	 * server's current page plus one, so it is already past the last page shown.
	 */
	private int curPage = 1;// 当前页
	private QuestionAdapter qAdapter = new QuestionAdapter();
    private NetRequestLayout mNetRequestLayout;
    private long refreshTime;
    /**
     * True while a request started by onRefresh or onLoadMore is out, and every callback clears
     * it; the first load and the retry button never set it.
     */
    private boolean isRef = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_list);
		initView();
		run();
	}

	/** 初始化控件 **/
	public void initView() {
		setActionBarTitle(getString(R.string.desgin_reply));
		line_id = getIntent().getStringExtra("line_id");
		member_id = getIntent().getStringExtra("member_id");
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		// Both pulls stay off until the first reply arrives, so no pull can start while the
		// initial request is out; the callbacks turn them back on.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setAdapter(qAdapter);
        final View view = findViewById(R.id.list_net_view);
	    // Retry sends the current curPage again, which is still 1 if the first load failed.
	    mNetRequestLayout = new NetRequestLayout(view, new NetRequestLayout.NetRetryI() {
	          @Override
	          public void retry() {
	            mNetRequestLayout.showLoading();
	            requestGetData();
	          }
	        });
	}

	private void run() {
		mNetRequestLayout.showLoading();
		requestGetData();
	}

	private void requestGetData() {
		RequestCallback mRequestCallback = new RequestCallback() {
			@Override
			public void onSuccess(Object obj) {
				LineInterlocutionEntity.LineInterlocutionResponseBody body = (LineInterlocutionEntity.LineInterlocutionResponseBody) obj;
				isRef = false;
                // Load more is enabled here first, and refreshData's size checks may then turn it
                // off again.
                listview.setPullLoadEnable(true);
				listview.setPullRefreshEnable(true);
			    refreshData(body);
			}

			@Override
			public void onFailure(String str) {
			  // On either kind of failure, refresh stays available as the way to try again, load
			  // more is turned off, and onLoad stops the pull indicators.
			  showError(getResources().getString(R.string.net_slow));
			  isRef = false;
			  listview.setPullRefreshEnable(true);
              listview.setPullLoadEnable(false);
			  onLoad();
			}
			
			@Override
			public void onError(Object arg0) {
			  showError(getResources().getString(R.string.not_net));
			  isRef = false;
			  listview.setPullRefreshEnable(true);
              listview.setPullLoadEnable(false);
			  onLoad();
			}
		};

		LineInterlocutionEntity.LineInterlocutionRequestBody requestBody = new LineInterlocutionEntity.LineInterlocutionRequestBody();
		requestBody.line_id = line_id;
		requestBody.member_id = member_id;
		// The page size of 10 matches the thresholds in refreshData that decide whether more pages
		// may follow.
		requestBody.current = curPage + "";
		requestBody.page_size = "10";
		QQTravelProxy.getInstance().requestLineInterlocution(requestBody, mRequestCallback);

	}
	private void onLoad() {
		  listview.stopRefresh();
		  listview.stopLoadMore();
		}
	
	private void showError(String str){
       // With rows already shown, the error is only a toast over the kept list; with none, the
       // whole area shows the no-network state and its retry.
       if(list.size()>0){
            Utilities.showCustomToast(str, this);
            mNetRequestLayout.showOk();
          }else {
            mNetRequestLayout.showNoNet(str);
          }
	}
	
	private void refreshData(LineInterlocutionEntity.LineInterlocutionResponseBody body){
	  mNetRequestLayout.showOk();
      refreshTime = System.currentTimeMillis();
      listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));
      // Page 1 replaces everything, which is how a refresh drops stale rows; any other page is
      // appended after the existing rows.
      if (curPage == 1) {
        mNetRequestLayout.showOk();
        list.clear();
        list.addAll(body.list);
      } else {
        list_pager.addAll(body.list);
        list.addAll(list_pager);
        list_pager.clear();
      }
      // A short page means the server sent its last rows, but the total-size check below runs
      // after this and wins. For example, a page 2 of 4 rows leaves 14 rows, so load more is
      // turned back on, and onLoadMore's page check then decides.
      if (body.list.size() < 10) {
        listview.setPullLoadEnable(false);
      }
      if(list.size()>=10 ){
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
       }else{
        // With fewer than 10 rows in total, the footer is removed and only refresh remains.
        listview.delFootView();
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
       }
       // An empty reply on any page shows the no-answer state.
       if (body.list.size() <=0) {
        mNetRequestLayout.showNoData(getResources().getString(R.string.desgin_no_answer));
       }

      // A reply to page 2 sets curPage to 3; totalPage comes from the server's page count.
      curPage = body.page.current + 1;
      totalPage = body.page.page_count;
      qAdapter.notifyDataSetChanged();
      onLoad();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	  }
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	  }
	@Override
	public void onRefresh() {
		listview.setPullLoadEnable(true);
		StatService.onEvent(this, "question_list_down", "pass", 1);
		// The reset comes only with the request it is for, so a load-more reply still in flight
		// keeps its page and is appended.
		if(!isRef){
			curPage = 1;
			list_pager.clear();
			isRef = true;
			requestGetData();
		}
	}

	@Override
	public void onLoadMore() {
		StatService.onEvent(this, "question_list_up", "pass", 1);
		// curPage is the next page. With 3 pages, loading stops once page 3 has arrived and
		// curPage is 4.
		if (curPage <= totalPage) {
			if(!isRef){
				isRef = true;
				requestGetData();
			}
		} else {
			listview.setPullLoadEnable(false);
			Toast.makeText(this, getString(R.string.no_reply_dialogue), Toast.LENGTH_SHORT).show();
			onLoad();
		}

	}

	class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse the TextViews stored in the tag instead of looking them up
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.question_list_item, null);
				holder = new ViewHolder();
				holder.tv_question_title = (TextView) convertView.findViewById(R.id.tv_question_title);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				holder.tv_question_time = (TextView) convertView.findViewById(R.id.tv_question_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_question_title.setText(list.get(position).line.name);
            holder.tv_answer.setText(list.get(position).designer.name);
            holder.tv_question_time.setText(list.get(position).reply_time);

			// The listener is set again on every bind, so a recycled row opens the entry at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReadLineInterlocutionEntity.ReadLineInterlocutionRequestBody body = new ReadLineInterlocutionEntity.ReadLineInterlocutionRequestBody();
					body.id =list.get(position).id;
					body.member_id = list.get(position).member.id;
	                // The read mark is sent without waiting for it: all three callbacks are empty,
	                // and the next screen opens at once whatever the result.
	                QQTravelProxy.getInstance().requestReadLineInterlocution(body, new RequestCallback() {
	                    @Override
	                    public void onSuccess(Object data) {
	                    }

	                    @Override
	                    public void onFailure(String str) {
	                    }

	                    @Override
	                    public void onError(Object str) {
	                    }
	                });
					Intent intent = new Intent(QuestionListActivity.this, QuestionActivity.class);
				    // The question screen gets the row's own line id and the asking member's id,
				    // not the extras this screen was opened with.
				    intent.putExtra("line_id", list.get(position).line_id);
					intent.putExtra("member_id", list.get(position).member.id);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_question_title, tv_answer, tv_question_time;
	}
}
