/*
 * Shows one travel line's questions with designer answers, ten per page in a pull-to-refresh list,
 * and lets a logged-in user ask a new one through an overlay over the screen. onCreate sets up the
 * title, services and views in that order, then run requests page one; each success goes through
 * refreshData, which replaces or extends list and redraws the adapter. curPage, totalPage and
 * isRef are shared by the callbacks and pull handlers to pick the next page and block a second
 * pull while one is out. A submitted question shows a dialog for two seconds, then closes the
 * overlay.
 */
package com.qq.travel.client.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.normenex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.travel.base.entity.LineInterlocutionEntity;
import com.qq.travel.base.entity.SubmitLineInterlocutionEntity;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.center.LoginActivity;
import com.qq.travel.client.center.UserPrefs;
import com.qq.travel.client.common.ArgsKeyList;
import com.qq.travel.client.util.Utilities;
import com.qq.travel.client.util.imgload.ImageViewDisplayListener;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.blur.MxxBlurView;
import com.qq.travel.client.widget.dialog.DismissDialog;
import com.qq.travel.client.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * 
* @ClassName: QuestionActivity
* @Description: 提问
*
 */
public class QuestionActivity extends QQBaseActivity implements
		XListView.IXListViewListener {
	private TextView tv_center, tv_answer, tv_submit_question;
	private ImageView iv_left;
	private MxxBlurView blurView;
	/**
	 * question is the trimmed text read at submit time; line_id and member_id come from the
	 * launching Intent and go into every list request, while a submit uses the member id stored in
	 * UserPrefs instead.
	 */
	private String question, line_id, member_id;
	private EditText edit_input;
	private XListView listview;
	private UserPrefs userPrefs;
	/**
	 * The ask overlay, inflated apart from the main layout; its visibility doubles as the open
	 * state that the touch listener and onBackPressed test.
	 */
	private View view;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ImageViewDisplayListener mImageViewDisplayListener;
	private NetRequestLayout mNetRequestLayout;
	private DismissDialog dialog;
	/**
	 * list backs the adapter and grows across pages; list_pager only buffers one reply's rows
	 * during an append and is emptied right after.
	 */
	private ArrayList<LineInterlocutionEntity.LineLineInterlocution> list = new ArrayList<LineInterlocutionEntity.LineLineInterlocution>();
	private ArrayList<LineInterlocutionEntity.LineLineInterlocution> list_pager = new ArrayList<LineInterlocutionEntity.LineLineInterlocution>();
	private QuestionAdapter qAdapter = new QuestionAdapter();
	/**
	 * curPage is the next page to request, set to the server's current + 1 after each success.
	 * totalPage takes the reply's page count; the title shows page.total, the answers in all.
	 */
	private int totalPage = 1, curPage = 1;
	/**
	 * Time of the last successful load, formatted into the list's refresh label.
	 */
	private long refreshTime;
	private InputMethodManager imm;
	/**
	 * Set before a pull-triggered request and cleared in every callback, so overlapping pulls are
	 * skipped; run and the retry path request without setting it.
	 */
	private boolean isRef;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_answer);
		initTitle();
		// Order matters: initView inflates with mLayoutInflater from initData, and run calls
		// mNetRequestLayout, which initView creates.
		initData();
		initView();
		run();
	}

	/**
	 * 
	* @Title: initTitle
	* @Description: 初始化头部
	* @param 
	* @return void
	* @throws
	 */
	public void initTitle() {
		tv_center = (TextView) findViewById(R.id.tv_center);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	}

	/**
	 * 
	* @Title: initData
	* @Description: 初始化数据
	* @param 
	* @return void
	* @throws
	 */
	public void initData() {
		line_id = getIntent().getStringExtra("line_id");
		member_id = getIntent().getStringExtra("member_id");
		userPrefs = UserPrefs.getPrefs(this);
		dialog = new DismissDialog(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		// One placeholder drawable stands in while loading, for an empty URI and on failure;
		// RGB_565 uses two bytes per pixel instead of ARGB_8888's four, and images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.test_header)
				.showImageForEmptyUri(R.drawable.test_header)
				.showImageOnFail(R.drawable.test_header)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
				.cacheOnDisc().build();
		mImageViewDisplayListener = new ImageViewDisplayListener(options);

	}

	/**
	 * 
	* @Title: initView
	* @Description: 初始化view
	* @param 
	* @return void
	* @throws
	 */
	private void initView() {
		// 我要提问
		view = mLayoutInflater.inflate(R.layout.ask_desgin, null);
		// The overlay starts hidden; opening sets VISIBLE and closing sets INVISIBLE, so it keeps
		// its layout while closed.
		view.setVisibility(View.INVISIBLE);
		blurView = (MxxBlurView) view.findViewById(R.id.blur);
		edit_input = (EditText) view.findViewById(R.id.edit_input);
		tv_submit_question = (TextView) view
				.findViewById(R.id.tv_submit_question);
		tv_submit_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				question = edit_input.getText().toString().trim();
				if (TextUtils.isEmpty(question)) {

					Toast.makeText(QuestionActivity.this,
							getString(R.string.submit_no_content),
							Toast.LENGTH_SHORT).show();
				} else {
					StatService.onEvent(QuestionActivity.this,"question_dialog_submit", "pass", 1);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
					// 提问
					mNetRequestLayout.showLoading();
					requestPutQuestion();
				}

			}
		});
		// Added on top of the content view so that, when visible, it covers the whole screen
		// including the list.
		QuestionActivity.this.addContentView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// listview
		listview = (XListView) findViewById(R.id.listview);
		listview.setXListViewListener(this);
		// Both pulls stay off until the first successful reply turns them on, so no pull can start
		// before page one arrives.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setAdapter(qAdapter);

		// 我要提问
		tv_answer = (TextView) findViewById(R.id.tv_answer);
		// With the stored login flag set, the overlay opens at once; otherwise LoginActivity
		// starts for a result and onActivityResult opens the overlay after a successful login.
		tv_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否登录
				if (!userPrefs.getGlobalBoolean(UserPrefs.UserLogin)) {
					StatService.onEvent(QuestionActivity.this,"question_login", "pass", 1);
					// 没登陆, 请求码 291
					Intent loginI = new Intent(QuestionActivity.this,
							LoginActivity.class);
					startActivityForResult(loginI, ArgsKeyList.LOGIN_FORRESULT_QUESTION);
					overridePendingTransition(R.anim.bottom_in,
							R.anim.bottom_out);
				} else {
					StatService.onEvent(QuestionActivity.this,"question", "pass", 1);
					// 已经登陆
					blurView.drawBlurOnce();
					view.setVisibility(View.VISIBLE);
					view.requestFocus();
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);

					edit_input.requestFocus();
					edit_input.setFocusable(true);
					edit_input.setFocusableInTouchMode(true);
					imm.showSoftInput(edit_input, InputMethodManager.SHOW_FORCED);
				}

			}
		});

		// 提问dialog点击空白处
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the overlay itself, outside children that handle them, close
				// it; returning true consumes the event so it goes no further.
				StatService.onEvent(QuestionActivity.this,"dialog_go_back_ontouch", "pass", 1);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
				view.setVisibility(View.INVISIBLE);
				tv_answer.setEnabled(true);// 恢复点击
				return true;
			}
		});

		View rootView = findViewById(R.id.desgin_net_view);
		// On the full-screen error view, retry reloads the page curPage names, without setting
		// isRef.
		mNetRequestLayout = new NetRequestLayout(rootView,
				new NetRequestLayout.NetRetryI() {
					@Override
					public void retry() {
						// 重试请求
						mNetRequestLayout.showLoading();
						requestGetData();

					}
				});
	}

	/**
	 * 
	* @Title: run
	* @Description: 启动请求
	* @param 
	* @return void
	* @throws
	 */
	private void run() {
		// 启动请求
		mNetRequestLayout.showLoading();
		requestGetData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child returning LOGIN_SUCCESS opens the overlay,
		// whatever the request code.
		if (resultCode == ArgsKeyList.LOGIN_SUCCESS) {
			// 登陆成功

			blurView.drawBlurOnce();
			view.setVisibility(View.VISIBLE);
			view.requestFocus();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);

			edit_input.requestFocus();
			edit_input.setFocusable(true);
			edit_input.setFocusableInTouchMode(true);

			imm.showSoftInput(edit_input, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * 
	* @Title: onLoad
	* @Description: 更新等操作
	* @param 
	* @return void
	* @throws
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * 
	* @Title: requestGetData
	* @Description: 对话详情
	* @param 
	* @return void
	* @throws
	 */
	private void requestGetData() {
		LineInterlocutionEntity.LineInterlocutionRequestBody mLineInterlocutionRequestBody = new LineInterlocutionEntity.LineInterlocutionRequestBody();
		mLineInterlocutionRequestBody.line_id = line_id;
		mLineInterlocutionRequestBody.member_id = member_id;
		// page_size 10 is the same threshold refreshData uses to decide whether more pages may
		// follow.
		mLineInterlocutionRequestBody.current = curPage + "";
		mLineInterlocutionRequestBody.page_size = "10";
		QQTravelProxy.getInstance().requestLineInterlocution(
				mLineInterlocutionRequestBody, new RequestCallback() {
					@Override
					public void onSuccess(Object data) {
						// 请求成功
						LineInterlocutionEntity.LineInterlocutionResponseBody mLineInterlocutionResponseBody = (LineInterlocutionEntity.LineInterlocutionResponseBody) data;
						// Each callback clears isRef first, releasing the guard in onRefresh and
						// onLoadMore whatever the outcome.
						isRef = false;
						listview.setPullLoadEnable(true);
						listview.setPullRefreshEnable(true);
						refreshData(mLineInterlocutionResponseBody);
					}

					@Override
					public void onFailure(String msg) {
						// 信号太慢
						isRef = false;
						showError(getResources().getString(R.string.net_slow));
						// On failure both pulls are switched off and onLoad stops any running
						// header or footer animation.
						listview.setPullRefreshEnable(false);
						listview.setPullLoadEnable(false);
						onLoad();

					}

					@Override
					public void onError(Object msg) {
						// 没有网络
						isRef = false;
						showError(getResources().getString(R.string.not_net));
						listview.setPullRefreshEnable(false);
						listview.setPullLoadEnable(false);
						onLoad();
					}
				});

	}

	/**
	 * 
	* @Title: requestPutQuestion
	* @Description: 我要提问
	* @param 
	* @return void
	* @throws
	 */
	private void requestPutQuestion() {
		SubmitLineInterlocutionEntity.SubmitLineInterlocutionRequestBody mSubmitLineInterlocutionRequestBody = new SubmitLineInterlocutionEntity.SubmitLineInterlocutionRequestBody();
		mSubmitLineInterlocutionRequestBody.line_id = line_id;
		mSubmitLineInterlocutionRequestBody.member_id = userPrefs
				.getGlobalString(UserPrefs.UserMemberId);
		mSubmitLineInterlocutionRequestBody.questions = question;
		QQTravelProxy.getInstance().requestSubmitLineInterlocution(
				mSubmitLineInterlocutionRequestBody, new RequestCallback() {
					@Override
					public void onSuccess(Object data) {
						// 请求成功
						mNetRequestLayout.showOk();
						dialog.show();
						// The dialog stays up 2 * 1000 = 2000 ms; the delayed task then hides it
						// and closes the overlay, leaving the typed text in edit_input.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								view.setVisibility(View.INVISIBLE);
								tv_answer.setEnabled(true);// 恢复点击
							}
						}, 2 * 1000);
					}

					// Nothing on the failure paths hides the overlay, so the typed question stays
					// in place for another submit.
					@Override
					public void onFailure(String msg) {
						// 信号太慢
						showError(getResources().getString(R.string.net_slow));

					}

					@Override
					public void onError(Object msg) {
						// 没有网络
						showError(getResources().getString(R.string.not_net));
					}
				}, QuestionActivity.this);

	}

	/**
	 * 
	* @Title: showError
	* @Description: 错误提示
	* @param msg
	* @return void
	* @throws
	 */
	private void showError(String msg) {

		// With rows already on screen the error is only a toast and the list stays; with none, the
		// full-screen error view with its retry takes over.
		if (list.size() > 0) {
			Utilities.showCustomToast(msg, this);
			mNetRequestLayout.showOk();
		} else {
			mNetRequestLayout.showNoNet(msg);
		}

	}

	/**
	 * 
	* @Title: refreshData
	* @Description: 刷新数据
	* @param data
	* @return void
	* @throws
	 */
	private void refreshData(LineInterlocutionEntity.LineInterlocutionResponseBody data) {
		mNetRequestLayout.showOk();
		refreshTime = System.currentTimeMillis();
		listview.setRefreshTime(Utilities.getCurrentTime(refreshTime));

		// A null list leaves curPage, totalPage and the title unchanged, so the next request asks
		// for the same page again.
		if (data.list != null) {
			// Page one replaces everything, which is how a pull refresh drops old rows.
			if (curPage == 1) {
				// 第一页清空list
				mNetRequestLayout.showOk();
				list.clear();
				list.addAll(data.list);
			} else {
				// Later pages are appended after existing rows; rows from a repeated page are not
				// filtered out.
				list_pager.addAll(data.list);
				list.addAll(list_pager);
				list_pager.clear();
			}
			// Example: a reply with current 2 and page_count 3 sets curPage to 3, so the next
			// load-more asks for page 3; after that curPage is 4 and onLoadMore reports no more.
			curPage = data.page.current + 1;
			totalPage = data.page.page_count;

			tv_center
					.setText(data.page.total + getString(R.string.book_detail_answer));
			qAdapter.notifyDataSetChanged();

		}

		// A short or missing page disables load-more, but the check below runs next and decides:
		// with 25 rows in all it turns load-more back on, and onLoadMore's page check then ends
		// paging.
		if (data.list == null || data.list.size() < 10) {
			listview.setPullLoadEnable(false);
		}

		if (list.size() >= 10) {
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);

		} else {
			// Fewer than 10 rows in all means less than one full page has arrived, so the footer
			// is removed and only refresh remains.
			listview.delFootView();
			listview.setPullLoadEnable(false);
			listview.setPullRefreshEnable(true);
		}
		onLoad();
	}

	class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows list; getItem and getItemId return fixed values, so getView binds
			// rows from list by position.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Views are inflated only when no recycled row is given; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.question_answer_item, parent, false);
				vh = new ViewHolder();

				vh.circle_iv_question = (ImageView) convertView
						.findViewById(R.id.circle_iv_question);
				vh.tv_user_question = (TextView) convertView
						.findViewById(R.id.tv_user_question);
				vh.tv_question = (TextView) convertView
						.findViewById(R.id.tv_question);
				vh.circle_iv_answer = (ImageView) convertView
						.findViewById(R.id.circle_iv_answer);
				vh.tv_desgin_answer = (TextView) convertView
						.findViewById(R.id.tv_desgin_answer);
				vh.tv_answer = (TextView) convertView
						.findViewById(R.id.tv_answer);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// 提问用户图标
			mImageLoader.displayImage(list.get(position).member.photo1,
					vh.circle_iv_question, options, mImageViewDisplayListener);
			// 用户昵称
			vh.tv_user_question.setText(list.get(position).member.nickName
					+ getString(R.string.dialogue_detail_question));
			// 问题
			vh.tv_question.setText(list.get(position).questions);
			// 回答设计师图标
			mImageLoader.displayImage(list.get(position).designer.photo1,
					vh.circle_iv_answer, options, mImageViewDisplayListener);
			// 设计师
			vh.tv_desgin_answer.setText(list.get(position).designer.name
					+ getString(R.string.dialogue_detail_answer));
			// 设计师回答
			vh.tv_answer.setText(list.get(position).answers);

			return convertView;
		}
	}

	/**
	 * Caches a row's six child views so rebinding skips findViewById.
	 */
	class ViewHolder {
		ImageView circle_iv_question, circle_iv_answer;
		TextView tv_user_question, tv_question, tv_desgin_answer, tv_answer;
	}

	/**
	 * 
	* @Title: onBackPressed
	* @Description: 点击回复框 点击按键
	* @param 
	* @return void
	 */
	@Override
	public void onBackPressed() {
		// The back key closes the overlay only when it is visible and list has rows; with an empty
		// list it leaves the screen even with the overlay open.
		if (view.getVisibility() == View.VISIBLE && list.size() > 0) {
			StatService.onEvent(QuestionActivity.this,"dialog_go_back_backkey", "pass", 1);
			view.setVisibility(View.INVISIBLE);
			tv_answer.setEnabled(true);// 恢复点击
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		edit_input.requestFocus();
		edit_input.setFocusable(true);
		edit_input.setFocusableInTouchMode(true);
		StatService.onPause(this);
	}

	/**
	 * 
	* @Title: onRefresh
	* @Description: 下拉刷新
	* @param 
	* @return void
	* @throws
	 */
	@Override
	public void onRefresh() {
		// Load-more is re-enabled before the guard, so it is on even when this pull is skipped.
		listview.setPullLoadEnable(true);
		StatService.onEvent(QuestionActivity.this,"question_list_down", "pass", 1);
		// Page state resets only with the request it is for, so a load-more reply still in flight
		// keeps its page and is appended.
		if (!isRef) {
			curPage = 1;
			list_pager.clear();
			isRef = true;
			requestGetData();
		}
	}

	/**
	 * 
	* @Title: onLoadMore
	* @Description: 上拉加载更多
	* @param 
	* @return void
	* @throws
	 */
	@Override
	public void onLoadMore() {
		StatService.onEvent(QuestionActivity.this,"question_list_up", "pass", 1);
		// curPage already points at the next page, so a value equal to totalPage still means one
		// page remains; beyond it, load-more turns off and a toast says there is no more.
		if (curPage <= totalPage) {
			if (!isRef) {
				isRef = true;
				requestGetData();
			}
		} else {
			// 没有更多数据
			listview.setPullLoadEnable(false);
			Toast.makeText(QuestionActivity.this,
					getString(R.string.no_desgin_dialogue), Toast.LENGTH_SHORT)
					.show();// 无更多对话
			onLoad();
		}

	}
}
