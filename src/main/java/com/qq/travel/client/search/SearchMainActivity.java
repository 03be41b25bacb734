/*
 * Search screen for choosing a destination: a text box with a search button, a swipe-to-delete
 * history list, and tags for hot destinations laid out in rows that wrap. History lives in
 * SharedPreferencesHelper as one comma-separated string under historykey. onCreate calls inital to
 * bind views and listeners; every window focus change calls getAllCountries, whose first success
 * while focused builds the tag rows and then shows the history. A typed search, a history item or
 * the retry button calls toSearchResult, which opens SearchResultProductListActivity for a result;
 * returned data switches the screen to a no-network or no-results state.
 */
package com.qq.travel.client.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.travel.base.entity.SearchAllCountryEntity;
import com.qq.travel.client.QQtravelMainActivity;
import com.qq.travel.client.R;
import com.qq.travel.client.adapater.SwipeAdapter;
import com.qq.travel.client.base.QQBaseActivity;
import com.qq.travel.client.util.SharedPreferencesHelper;
import com.qq.travel.client.util.network.QQTravelProxy;
import com.qq.travel.client.util.network.RequestCallback;
import com.qq.travel.client.widget.NetRequestLayout;
import com.qq.travel.client.widget.scroll.VerticalScrollView;
import com.qq.travel.client.widget.xlistview.SwipeListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索界面
 *
 */
public class SearchMainActivity extends QQBaseActivity {

    private Context mContext;
    private EditText searchEditText;
    private ImageView closeImageView;
    private List<String> destinations;
    private TextView clear_search_history_tv;
    private VerticalScrollView myscroll_search_history;

    private LinearLayout search_history_ll;
    private SwipeListView listview_history;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private TextView search_tv, tvTitleHot;
    private ViewGroup container;
    private NetRequestLayout mNetRequestLayout;
    private boolean isSearchDestination = false;
    private String historykey = "search_history_key";
    private String destinationResult;
    /**
     * Both in pixels: itemMargins is each tag's right margin and is also taken off the space left
     * in a row; lineMargins is the top margin of each row after the first.
     */
    final int itemMargins = 50;
    final int lineMargins = 50;
    /**
     * Cleared on the first focused success, so the tag rows are built once although the request is
     * sent on every focus change.
     */
    private boolean isFristTime = true;

    private SearchAllCountryEntity.HotDestination[] countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        setActionBarTitle("选择目的地");
        mContext = this;
        inital();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; any returned data hides the history, tags
        // and title and shows one of two states, whose retry runs the search again.
        if (data != null) {
            boolean isSearchError = data.getExtras().getBoolean("isSearchError");
            if (isSearchError) {
                mNetRequestLayout.showNoNet();
            } else {
                mNetRequestLayout.showNoDataNotify("没有找到符合条件的结果", "重新搜索", R.drawable.search);
            }
            search_history_ll.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            tvTitleHot.setVisibility(View.GONE);
        }
    }


    private void inital() {
        myscroll_search_history = (VerticalScrollView) findViewById(R.id.myscroll_search_history);
        listview_history = (SwipeListView) findViewById(R.id.listview_history);
        search_history_ll = (LinearLayout) findViewById(R.id.search_history_ll);
        sharedPreferencesHelper = new SharedPreferencesHelper(mContext);

        search_tv = (TextView) findViewById(R.id.search_tv);
        search_tv.setOnClickListener(mListener);
        tvTitleHot = (TextView) findViewById(R.id.tvTitleHot);
        tvTitleHot.setOnClickListener(mListener);

        searchEditText = (EditText) findViewById(R.id.searchTextEt);
        closeImageView = (ImageView) findViewById(R.id.cancelEnterImage);
        closeImageView.setOnClickListener(mListener);
        container = (ViewGroup) findViewById(R.id.parent_linearLayout);
        View articleLayout = findViewById(R.id.articleLayout);
        clear_search_history_tv = (TextView) findViewById(R.id.clear_search_history_tv);
        clear_search_history_tv.setOnClickListener(mListener);

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The search button and clear icon are shown only while the box has text.
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    search_tv.setVisibility(View.VISIBLE);
                    closeImageView.setVisibility(View.VISIBLE);
                } else {
                    search_tv.setVisibility(View.GONE);
                    closeImageView.setVisibility(View.GONE);
                }
            }
        });
        mNetRequestLayout = new NetRequestLayout(articleLayout, new NetRequestLayout.NetRetryI() {
            @Override
            public void retry() {
                // All spaces are removed before searching, so "New York" is sent as "NewYork".
                String keyword = searchEditText.getText().toString().replace(" ", "");
                toSearchResult(keyword);
            }
        });
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Separate ifs rather than else-if; the ids differ, so one branch runs per click.
            if (v.getId() == R.id.cancelEnterImage) {
                //清空输入框
                searchEditText.setText("");
                container.setVisibility(View.VISIBLE);
                tvTitleHot.setText(mContext.getResources().getString(R.string.recommed_destination));
                mNetRequestLayout.showOk();
                closeImageView.setVisibility(View.GONE);
                // Rebuilds the history list from storage, so entries saved since the screen opened
                // appear.
                displaySearchHistory();
            }
            if (v.getId() == R.id.clear_search_history_tv) {
                // Empties the history storage, then hides the history block.
                sharedPreferencesHelper.clear();
                search_history_ll.setVisibility(View.GONE);
            }
            if (v.getId() == R.id.search_tv) {
                String keyword = searchEditText.getText().toString().replace(" ", "");
                toSearchResult(keyword);
            }
            //热门目的地右边
            if (v.getId() == R.id.tvTitleHot) {
                Intent intent = new Intent(mContext, SearchResultProductListActivity.class);
                intent.putExtra("Search_Destination", destinationResult);
                startActivity(intent);
            }
        }
    };

    /**
     * When the stored value is absent or empty nothing changes, so a history block already hidden
     * stays hidden.
     */
    private void displaySearchHistory() {
        search_history_ll = (LinearLayout) findViewById(R.id.search_history_ll);
        String values = sharedPreferencesHelper.getValue(historykey);
        if (!TextUtils.isEmpty(values)) {
            search_history_ll.setVisibility(View.VISIBLE);
            String[] elements = values.split(",");
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // would throw on remove.
            destinations = new ArrayList<String>(Arrays.asList(elements));
            final SwipeAdapter historyAdapater = new SwipeAdapter(mContext, destinations, listview_history.getRightViewWidth());
            historyAdapater
                    .setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
                        @Override
                        public void onRightItemClick(View v, int position) {
                            listview_history.deleteItem(listview_history.getChildAt(position));
                            String value = sharedPreferencesHelper.getValue(historykey);
                            String destination = destinations.get(position);
                            destinations.remove(position);
                            // The key is rewritten from the edited string. "a,b,c" minus b gives
                            // "a,c"; a trailing comma would be cut to give "a,b".
                            sharedPreferencesHelper.clear();
                            // The whole entry is removed, once, so an entry that holds it as part
                            // of its text ("泰国游" beside "泰国") stays as it is.
                            List<String> entries = new ArrayList<String>(Arrays.asList(value.split(",")));
                            entries.remove(destination);
                            value = TextUtils.join(",", entries);

                            if (value.endsWith(",")) {
                                int index = value.lastIndexOf(",");
                                value = value.substring(0, index);
                            }
                            sharedPreferencesHelper.putValue(historykey, value);
                            // The list in memory and the stored string are both updated before the
                            // adapter is told to redraw.
                            historyAdapater.notifyDataSetChanged();
                            // Hides the block once the last entry is removed.
                            if (listview_history.getCount() == 0) {
                                search_history_ll.setVisibility(View.GONE);
                            }
                        }
                    });
            listview_history.setAdapter(historyAdapater);
            listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A history item is searched exactly as stored, with no space removal.
                    String keyword = destinations.get(position);
                    toSearchResult(keyword);
                }
            });
        }
    }

    private void toSearchResult(String keyword) {
        // Started for a result with request code 1024; onActivityResult acts on whatever data
        // comes back.
        Intent intent = new Intent(mContext, SearchResultProductListActivity.class);
        intent.putExtra("activityCode", 1024);
        intent.putExtra("Search_Destination", keyword);
        intent.putExtra("is_entered", true);
        startActivityForResult(intent, 1024);
    }

    /**
     * 获取总的热门目的地列表
     */
    private void getAllCountries(final boolean isSelected) {
        final SearchAllCountryEntity.SearchCountryRequestBody srRequestBody = new SearchAllCountryEntity.SearchCountryRequestBody();
        srRequestBody.usePlatform = 4;
        QQTravelProxy.getInstance().requestAllCountry(srRequestBody, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                SearchAllCountryEntity.SearchCountryResponseBody response = (SearchAllCountryEntity.SearchCountryResponseBody) object;
                // countries is replaced on every success, but only the first focused success draws
                // it.
                countries = response.destinations.toArray(new SearchAllCountryEntity.HotDestination[response.destinations.size()]);
                if (isSelected && isFristTime) {
                    isFristTime = false;
                    //要动态添加Text的容器的宽度
                    int lineContainerWidth = container.getMeasuredWidth()
                            - container.getPaddingRight()
                            - container.getPaddingLeft();
                    LayoutInflater inflater = getLayoutInflater();
                    Paint mPaint = new Paint();
                    // Inflated only to read compound padding and text size for measuring; this
                    // view is never added.
                    TextView destinationView = (TextView) inflater.inflate(R.layout.view_destination_layout, null);
                    int textPadding = destinationView.getCompoundPaddingLeft()
                            + destinationView.getCompoundPaddingRight();
                    LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    textViewLayoutParams.setMargins(0, 0, itemMargins, 0);

                    mPaint.setTextSize(destinationView.getTextSize());

                    int existedWidth = lineContainerWidth;//剩余长度
                    float textWidth = 0;
                    LinearLayout line = new LinearLayout(mContext);
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    line.setLayoutParams(lineLayoutParams);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    // The first row has no top margin. Later rows use nextLineLayoutParams, with
                    // lineMargins above them.
                    container.addView(line);
                    // 为每一行创建布局参数
                    LinearLayout.LayoutParams nextLineLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    nextLineLayoutParams.setMargins(0, lineMargins, 0, 0);
                    for (int i = 0; i < countries.length; i++) {
                        String elementName = countries[i].destinationName;
                        if (!TextUtils.isEmpty(elementName)) {
                            // Example with row width 1000, textPadding 40 and itemMargins 50: a
                            // name measuring 160 gives 200, fits since 1000 > 200, and leaves
                            // (int)(800 + 0.5) − 50 = 750. A next tag of 800 does not fit, so it
                            // starts a new row, which leaves 1000 − 800 − 50 = 150.
                            textWidth = mPaint.measureText(elementName) + textPadding;
                            // The test is strict, so a tag exactly as wide as the space left goes
                            // to a new row.
                            if (existedWidth > textWidth) {
                                addItemView(inflater, line, textViewLayoutParams, elementName);
                            } else {
                                // The finished row's last tag loses its right margin so it sits
                                // flush with the edge.
                                resetTextViewMarginsRight(line);
                                line = new LinearLayout(mContext);
                                line.setLayoutParams(nextLineLayoutParams);
                                line.setOrientation(LinearLayout.HORIZONTAL);
                                addItemView(inflater, line, textViewLayoutParams, elementName);
                                // Added only after its first tag, so no row is ever added empty.
                                container.addView(line);
                                existedWidth = lineContainerWidth;
                            }
                            existedWidth = (int) (existedWidth - textWidth + 0.5f);
                            existedWidth = existedWidth - itemMargins;
                        }
                    }
                    // The last row gets the same right-margin trim.
                    resetTextViewMarginsRight(line);
                    mNetRequestLayout.showOk();
                    // History is shown only after the tags, so both appear together.
                    displaySearchHistory();
                }
            }

            // Left empty, so an error response changes nothing on screen.
            @Override
            public void onError(Object object) {

            }

            @Override
            public void onFailure(String message) {
                if (SearchMainActivity.this != null) {
                    // Shows the network-error text in the no-data state of mNetRequestLayout.
                    showError(mContext.getResources().getString(R.string.error_network));
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus also sends a request; its result only refreshes countries, since drawing
        // needs hasFocus true.
        getAllCountries(hasFocus);
    }

    private void resetTextViewMarginsRight(ViewGroup viewgroup) {
        // Fresh WRAP_CONTENT params drop the right margin. A row with no tag (no destination, or
        // none with a name) has nothing to change.
        if (viewgroup.getChildCount() == 0) {
            return;
        }
        // The last child is always a TextView, because addItemView adds every child these rows
        // get.
        TextView tempTextView = (TextView) viewgroup.getChildAt(viewgroup.getChildCount() - 1);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every tag shares one LayoutParams object, so fresh params are given to this tag alone
        // instead of changing the shared margin.
        tempTextView.setLayoutParams(textViewLayoutParams);
    }

    private void addItemView(LayoutInflater inflater, ViewGroup viewgroup,
                             LinearLayout.LayoutParams textViewLayoutParams, String elementName) {
        final TextView tvItem = (TextView) inflater.inflate(R.layout.view_destination_layout, null);
        // The name is kept as the view tag too, so the one shared mCountryListener can read it on
        // click.
        tvItem.setText(elementName);
        // The size is in sp and the padding in pixels, and both replace the values from the layout
        // file.
        tvItem.setTextSize(16);
        tvItem.setBackgroundResource(R.drawable.search_country);
        tvItem.setPadding(20, 10, 20, 10);
        viewgroup.addView(tvItem, textViewLayoutParams);
        tvItem.setTag(elementName);
        tvItem.setOnClickListener(mCountryListener);
    }

    private View.OnClickListener mCountryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String countryName = v.getTag().toString();
            Intent intent = new Intent(mContext, SearchResultProductListActivity.class);
            intent.putExtra("Search_Destination", countryName);
            startActivity(intent);
        }
    };

    private void showError(String errorMsg) {
        mNetRequestLayout.showNoData(errorMsg);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it plays the left_in/right_out transition and starts
        // the main activity.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        Intent intent = new Intent(mContext, QQtravelMainActivity.class);
        startActivity(intent);
    }
}
