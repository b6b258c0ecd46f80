/*
 * Drives a product search screen that switches among three panels: history and hot keywords, a
 * suggestion list, and a product result list. Typed text goes through the TextWatcher into
 * onKeywordChanged, which asks the presenter for suggestions or brings back the history panel when
 * the box is empty. The presenter answers through the SearchView callbacks, which toggle panel
 * visibility and install adapters. Tapping a history, hot or suggestion keyword goes through
 * searchKeyword, which clears skipNextTextChange so the watcher ignores the setText that follows.
 * Taps on products in either list pass a login check and then open a web page for that product's
 * shelf id.
 */
package com.dornemex.neighbour.main.business.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.MultipleTextView;
import com.dornemex.neighbour.improve.widget.MyGridView;
import com.dornemex.neighbour.improve.widget.MyListView;
import com.dornemex.neighbour.main.business.adapter.HotSaleListAdapter;
import com.dornemex.neighbour.main.business.adapter.ProductListAdapter;
import com.dornemex.neighbour.main.business.adapter.SearchResultListAdapter;
import com.dornemex.neighbour.main.business.bean.HistoryAndHotKeyWord;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.contract.SearchContract;
import com.dornemex.neighbour.main.business.presenter.SearchPresenterImpl;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.List;

/**
 * Acts as its own listener for clicks, keyword chips, list items and presenter results, so each
 * callback below belongs to one of those sources.
 */
public class BusinessSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BaseQuickAdapter.OnRecyclerViewItemClickListener,
        MultipleTextView.OnMultipleTVItemClickListener, MyListView.OnCustomItemClickListener,
        SearchContract.SearchView {
    /**
     * The annotated view fields are filled by BusinessSearchActivity_ViewBinding; they are null
     * before binding and after unbind.
     */
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivClearEditText)
    ImageView ivClearEditText;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.llHistoryAndHot)
    LinearLayout llHistoryAndHot;
    @BindView(R.id.ivDeleteHistory)
    ImageView ivDeleteHistory;
    @BindView(R.id.mtvSearchHistory)
    MultipleTextView mtvSearchHistory;
    @BindView(R.id.mtvSearchHot)
    MultipleTextView mtvSearchHot;
    @BindView(R.id.rvSearchMatchList)
    RecyclerView rvSearchMatchList;
    @BindView(R.id.svProduct)
    ScrollView svProduct;
    @BindView(R.id.lvSearchProductResult)
    MyListView lvSearchProductResult;
    @BindView(R.id.rlHotSaleRecomendTag)
    RelativeLayout rlHotSaleRecomendTag;
    @BindView(R.id.gvProductHot)
    MyGridView gvProductHot;
    private View emptyView;
    private SearchResultListAdapter searchAdapter;
    /**
     * The latest hot keyword list from the presenter; its first entry becomes the hint and
     * defaultHint.
     */
    private List<String> hotKeywords;
    /**
     * Stays null until a non-empty hot list arrives, and keeps its old value if a later hot list
     * is empty.
     */
    private String defaultHint;
    /**
     * The current search text, updated on every edit; showSuggestions passes it to the suggestion
     * adapter.
     */
    private String keyword;
    /**
     * Starts true, so typed text is handled; searchKeyword sets it false, and onKeywordChanged
     * sets it back to true after skipping one call.
     */
    private boolean skipNextTextChange=true;//为false时，忽略下一次输入框文字变化（由点击关键字触发的setText）

    @Override
    protected int getContentViewId() {
        return R.layout.activity_business_search;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected IPresenter getPresenter() {
        // Delegates to createPresenter, whose SearchPresenterImpl return type matches the casts of
        // mPresenter used throughout this class.
        return createPresenter();
    }

    protected SearchPresenterImpl createPresenter() {
        return new SearchPresenterImpl(this);
    }

    @Override
    protected void initView() {
        // Starting state: only the history and hot panel is visible until text is typed or a
        // search runs.
        llHistoryAndHot.setVisibility(View.VISIBLE);
        rvSearchMatchList.setVisibility(View.GONE);
        svProduct.setVisibility(View.GONE);

        //无搜索匹配结果视图，即无关键字搜索到的商品
        emptyView= LayoutInflater.from(this).inflate(R.layout.layout_empty_default_search,null);

        rvSearchMatchList.setLayoutManager(new LinearLayoutManager(this));

        // Waits 200 ms before opening the soft keyboard, which lets the window and the edit box
        // finish setting up first.
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(BusinessSearchActivity.this);
            }
        }, 200);
    }

    @Override
    protected void initListener() {
        ivClearEditText.setOnClickListener(this);
        ivDeleteHistory.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mtvSearchHistory.setOnMultipleTVItemClickListener(this);
        mtvSearchHot.setOnMultipleTVItemClickListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; any other action returns
                // false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = etSearch.getText().toString();
                    if (!StringUtils.isEmptyOrNull(text)) {
                        // A non-blank entry runs a full search right away and passes true as the
                        // second argument, the same value used for hot-keyword taps.
                        keyword = text;
                        ((SearchPresenterImpl) mPresenter).search(keyword, true);
                    } else {
                        //如果默认hint为空，直接不处理
                        if (!StringUtils.isEmptyOrNull(defaultHint)) {
                            // An empty box falls back to the hint keyword but only loads
                            // suggestions for it; the box text is not changed.
                            keyword = defaultHint;
                            onKeywordChanged(keyword);
                        }
                    }
                    KeyboardUtils.hideKeyboard(BusinessSearchActivity.this);
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText from the clear button and from
                // searchKeyword, so all edits go through onKeywordChanged.
                keyword = etSearch.getText().toString();
                onKeywordChanged(keyword);
            }
        });

        lvSearchProductResult.setOnCustomItemClickListener(this);
        gvProductHot.setOnItemClickListener(this);

    }

    /**
     * 输入关键字变化处理
     */
    private void onKeywordChanged(String keyword) {
        // Consumes one skip: when the flag is false, this call is ignored and the flag is set back
        // to true, so only the next change is dropped.
        if(!skipNextTextChange){
            skipNextTextChange=true;
            return;
        }
        // Each non-empty edit sends a new suggestion request; for example, typing "ab" sends two
        // requests, one for "a" and one for "ab".
        if (!StringUtils.isEmptyOrNull(keyword)) {//有关键字输入
            ivClearEditText.setVisibility(View.VISIBLE);
            ((SearchPresenterImpl) mPresenter).loadSuggestions(keyword);
        } else {//无关键字输入
            // Clearing the text returns the screen to its starting state and hides the clear icon.
            ivClearEditText.setVisibility(View.GONE);
            llHistoryAndHot.setVisibility(View.VISIBLE);
            rvSearchMatchList.setVisibility(View.GONE);
            svProduct.setVisibility(View.GONE);
        }

    }


    /**
     * History and hot products load once when the screen starts; later history reloads come from
     * the suggestion and clear callbacks.
     */
    @Override
    protected void initData() {
        //加载历史搜索记录
        ((SearchPresenterImpl) mPresenter).loadHistory();
        //加载热销推荐商品
        ((SearchPresenterImpl) mPresenter).loadHotProducts();

    }


    @Override
    public void showHistory(HistoryAndHotKeyWord history) {
        //历史搜索记录
        List<String> historyKeyWords = history.getUserHistories();
        //热搜关键字
        hotKeywords = history.getHotHistories();
        // The delete icon uses INVISIBLE rather than GONE, so it keeps its place in the layout
        // when there is no history.
        if (StringUtils.isListEmpty(historyKeyWords)) {
            ivDeleteHistory.setVisibility(View.INVISIBLE);
            mtvSearchHistory.setVisibility(View.GONE);
        } else {
            ivDeleteHistory.setVisibility(View.VISIBLE);
            mtvSearchHistory.setVisibility(View.VISIBLE);
            // Removes the old chips before adding new ones, so reloading the history does not add
            // duplicate rows.
            mtvSearchHistory.removeAllViews();
            mtvSearchHistory.setTextViews(historyKeyWords);
        }

        if (StringUtils.isListEmpty(hotKeywords)) {
            mtvSearchHot.setVisibility(View.GONE);
        } else {
            mtvSearchHot.setVisibility(View.VISIBLE);
            mtvSearchHot.removeAllViews();
            mtvSearchHot.setTextViews(hotKeywords);
            // The first hot keyword becomes both the visible hint and the term used when search is
            // pressed on an empty box.
            defaultHint = hotKeywords.get(0);
            etSearch.setHint(hotKeywords.get(0));
        }

    }

    @Override
    public void showHotProducts(List<Product> msg) {
        // The heading and the grid are shown or hidden together, so an empty list hides the whole
        // hot-sale section.
        if (StringUtils.isListEmpty(msg)) {
            rlHotSaleRecomendTag.setVisibility(View.GONE);
            gvProductHot.setVisibility(View.GONE);
        } else {
            rlHotSaleRecomendTag.setVisibility(View.VISIBLE);
            gvProductHot.setVisibility(View.VISIBLE);
            gvProductHot.setAdapter(new HotSaleListAdapter(this, msg));
        }

    }

    /**
     * Reloading after a clear makes showHistory see an empty list and hide the history row and its
     * delete icon.
     */
    @Override
    public void onHistoryCleared() {
        ((SearchPresenterImpl) mPresenter).loadHistory();
    }

    @Override
    public void showSuggestions(List<String> msg) {
        // The history panel is hidden even when there are no suggestions, which leaves all three
        // panels hidden in that case.
        llHistoryAndHot.setVisibility(View.GONE);
        if (!StringUtils.isListEmpty(msg)) {
            svProduct.setVisibility(View.GONE);
            rvSearchMatchList.setVisibility(View.VISIBLE);
            // A new adapter is built for each result and holds the keyword in effect when the
            // reply arrives.
            searchAdapter = new SearchResultListAdapter(this, msg, keyword);
            searchAdapter.setOnRecyclerViewItemClickListener(this);
            rvSearchMatchList.setAdapter(searchAdapter);
        } else {//搜索匹配关键字为空
            rvSearchMatchList.setVisibility(View.GONE);
            svProduct.setVisibility(View.GONE);
        }
        //更新搜索历史
        reloadHistory();

    }

    @Override
    public void showSearchResults(List<Product> msg) {
        // Results replace both other panels, whether or not any products were found.
        llHistoryAndHot.setVisibility(View.GONE);
        rvSearchMatchList.setVisibility(View.GONE);
        svProduct.setVisibility(View.VISIBLE);
        if (!StringUtils.isListEmpty(msg)) {
            lvSearchProductResult.setAdapter(new ProductListAdapter(this, msg),true);
        } else {//无关键字搜索到的商品数据，显示空视图
            // Clears the list's child views and shows the shared empty view in their place.
            lvSearchProductResult.removeAllViews();
            lvSearchProductResult.addView(emptyView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeleteHistory:
                //清空历史记录
                ((SearchPresenterImpl) mPresenter).clearHistory();
                break;
            case R.id.ivClearEditText:
                // The cleared text fires the TextWatcher, which hides the clear icon and brings
                // back the history panel.
                etSearch.setText("");
                break;
            case R.id.tvCancel:
                //点击取消按钮并退出当前界面
                KeyboardUtils.hideKeyboard(BusinessSearchActivity.this);
                finish();
                // Passing 0 for both animations closes the screen with no transition, the same as
                // onBackPressed.
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 重新加载搜索历史
     */
    private void reloadHistory() {
        ((SearchPresenterImpl) mPresenter).loadHistory();
    }


    /**
     * Order matters here: the skip flag must be cleared before setText, or the TextWatcher would
     * also request suggestions for the chosen keyword.
     */
    private void searchKeyword(String keyword, boolean fromHotWord) {
        //点击关键字搜索后，隐藏键盘
        KeyboardUtils.hideKeyboard(BusinessSearchActivity.this);
        ivClearEditText.setVisibility(View.VISIBLE);
        //点击关键字后，无需onKeywordChanged()处理
        skipNextTextChange = false;
        etSearch.setText(keyword);
        // Moves the cursor to the end of the inserted keyword; for "milk" the selection index is
        // 4.
        etSearch.setSelection(keyword.length());
        etSearch.clearFocus();
        ((SearchPresenterImpl) mPresenter).search(keyword, fromHotWord);
    }

    /**
     * 多关键字搜索TextView项点击事件
     */
    @Override
    public void onTagClick(MultipleTextView parent, TextView itemView, int position) {
        // History chips search with false and hot chips with true; taps on any other
        // MultipleTextView are ignored.
        if (parent == mtvSearchHistory) {//点击历史搜索关键字
            searchKeyword(itemView.getText().toString(), false);
        } else if (parent == mtvSearchHot) {//点击热搜关键字
            searchKeyword(itemView.getText().toString(), true);
        }
    }

    /**
     * 热销推荐列表项点击处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //不允许游客进入详情界面
        if (LoginHelper.checkLoginOrRedirect(this)) return;
        // When the login check returns true, the method returns here; otherwise it reads the
        // Product at the tapped position from the grid's adapter.
        Product item = (Product) gvProductHot.getAdapter().getItem(position);
        openProductDetail(item.getPrdtShelftId());
    }

    /**
     * 关键字搜索到的商品列表项目点击处理
     */
    @Override
    public void onCustomItemClick(MyListView listView, int position, View view) {
        //不允许游客进入详情界面
        if (LoginHelper.checkLoginOrRedirect(this)) return;
        // Reads from the list's current adapter, which is the ProductListAdapter installed by
        // showSearchResults.
        Product item = (Product) lvSearchProductResult.getAdapter().getItem(position);
        openProductDetail(item.getPrdtShelftId());
    }

    /**
     * 打开商品详情界面
     */
    private void openProductDetail(String shelfId) {
        // The login check runs here as well, so every path that opens the detail page is gated by
        // it.
        if (LoginHelper.checkLoginOrRedirect(this)) return;
        //跳转到商品详情界面前，先关闭键盘
        KeyboardUtils.hideKeyboard(BusinessSearchActivity.this);

        // Builds baseUrl/mobile?access_token=TOKEN#/commerce/product/detail/ID, with the token in
        // the query and the product route in the fragment; for shelf id 42 it ends with
        // #/commerce/product/detail/42.
        StringBuilder sb = new StringBuilder(AppConstants.getBaseUrl()).append("/mobile");
        sb.append("?access_token=").append(PreferenceStore.getAccessToken(this))
                .append("#/commerce/product/detail/")
                .append(shelfId);

        WebPageLauncher.openPage(BusinessSearchActivity.this, sb.toString());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Turns off the exit animation, matching the cancel button.
        overridePendingTransition(0, 0);
    }

    /**
     * 搜索关键字列表项点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // Reads the keyword at the tapped position from the suggestion adapter's data and searches
        // it with true.
        String keyword = (String) searchAdapter.getData().get(position);
        searchKeyword(keyword, true);
    }

}
