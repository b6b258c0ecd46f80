/*
 * Shows a paged list of trade records that the user can filter by year-month and by trade type.
 * initView builds the list, the bottom type dialog and the month picker; initListener wires
 * pull-to-refresh, load-more and taps; initData asks TradeRecordPresenter for page 1. Every
 * request sends the shared date, type and pageIndex fields, and the presenter answers through
 * showTradeRecords or onRecordsFailed. Those callbacks read pageIndex to decide whether to replace
 * or append rows and whether more pages can be loaded. A new month, a new type or a
 * pull-to-refresh sets pageIndex back to 1 before reloading.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.mine.adapter.TradeRecordListAdapter;
import com.dornemex.neighbour.improve.mine.bean.TradeRecordEntity;
import com.dornemex.neighbour.improve.mine.contract.TradeRecordContract;
import com.dornemex.neighbour.improve.mine.presenter.TradeRecordPresenter;
import com.dornemex.neighbour.improve.widget.YearMonthPickerDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for the two filter labels, the type list, row taps, the presenter
 * callbacks of View2 and the month picker result.
 */
public class TradeRecordListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, TradeRecordContract.View2, YearMonthPickerDialog.OnYearMonthSelectedListener {

    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.layoutRefresh)
    SmartRefreshLayout layoutRefresh;
    @BindView(R.id.rv)
    RecyclerView rv;
    private TradeRecordListAdapter tradeRecordAdapter;

    private YearMonthPickerDialog datePickerDialog;


    private Dialog typeDialog;

    /**
     * One-based page of the latest request: load-more raises it before requesting, a failed load
     * lowers it again, and a refresh or filter change sets it to 1.
     */
    private int pageIndex = 1;

    /**
     * Both start empty and are sent as-is on every load; onYearMonthSelected fills date and
     * onItemClick sets type to a code or back to empty.
     */
    private String date = "";
    private String type = "";

    @Override
    protected IPresenter getPresenter() {
        return getTradeRecordPresenter();
    }

    /**
     * Creates the presenter on first use and keeps it in the base class field mPresenter, so
     * getPresenter and every load call share one instance.
     */
    protected TradeRecordPresenter getTradeRecordPresenter(){
        if (mPresenter == null){
            mPresenter = new TradeRecordPresenter(this);
        }
        return (TradeRecordPresenter) mPresenter;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_trade_record;
    }


    @Override
    protected void initView() {
        mTitleTv.setText("交易记录");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);

        // Starts with no rows, so the empty layout shows until showTradeRecords adds data.
        tradeRecordAdapter = new TradeRecordListAdapter(null);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_default_trade_record, rv, false);
        tradeRecordAdapter.setEmptyView(emptyView);
        rv.setAdapter(tradeRecordAdapter);

        initDatePicker();
        initTypeDialog();

    }

    private void initDatePicker(){
        Calendar ca = Calendar.getInstance();
        int month = ca.get(Calendar.MONTH);//获取月份，0表示1月份
        int year = ca.get(Calendar.YEAR);//获取年份

        datePickerDialog = new YearMonthPickerDialog(this,2015,year,year,month);
        // Routes the picked month to onYearMonthSelected, which reloads the list.
        datePickerDialog.setListener(this);
    }

    @Override
    public void onYearMonthSelected(String year, String month) {
        tvDate.setTextColor(getResources().getColor(R.color.common_text));
        // The filter is the picker's year and month strings joined with a dash, and it is also the
        // text shown on the date label.
        date = year+"-"+month;
        tvDate.setText(date);
        // Back to page 1 so showTradeRecords clears the old rows instead of appending to them.
        pageIndex = 1;
        getTradeRecordPresenter().loadTradeRecords(date,type,pageIndex);
    }

    private void initTypeDialog(){
        typeDialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_select_trade_type, null);
        ListView lvType = root.findViewById(R.id.lvType);

        // The order of these labels must match the positions in onItemClick(AdapterView...), which
        // turns a position into a type code.
        List<String> data = new ArrayList();
        data.add("全部");
        data.add("充值");
        data.add("提现");
        data.add("支付");

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item_trade_type, data);
        lvType.setAdapter(adapter);
        lvType.setOnItemClickListener(this);

        Window window = typeDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//在底部显示
            window.setContentView(root);
            //自定义添加的布局默认大小不是全屏的，需要设置宽
            WindowManager.LayoutParams lp = window.getAttributes();
            //屏幕宽
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(lp);
        }
    }

    @Override
    protected void initListener() {
        layoutRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                getTradeRecordPresenter().loadTradeRecords(date,type,pageIndex);
            }
        });

        // Load-more stays off until showTradeRecords learns there is a page after the current one.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so showTradeRecords sees the page that was asked
                // for; onRecordsFailed undoes this step.
                pageIndex += 1;
                ((TradeRecordPresenter) mPresenter).loadTradeRecords(date,type,pageIndex);
            }
        });
        tvDate.setOnClickListener(this);
        tvType.setOnClickListener(this);
        tradeRecordAdapter.setOnRecyclerViewItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load asks for page 1 with the initial empty date and type.
        getTradeRecordPresenter().loadTradeRecords(date,type,pageIndex);
    }


    @Override
    public void showTradeRecords(List<TradeRecordEntity> tradeRecordEntityList, int totalPage) {
        // Both finish calls are made because one response may answer either a refresh or a
        // load-more.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // Page 1 replaces the list; any later page is appended.
        if (pageIndex == 1){
            tradeRecordAdapter.getData().clear();
        }
        // For example, with totalPage 3, pages 1 and 2 keep load-more on and page 3 turns it off;
        // a totalPage of 0 or 1 turns it off at once.
        if (pageIndex < totalPage){
            layoutRefresh.setEnableLoadMore(true);
        }else{
            layoutRefresh.setEnableLoadMore(false);
        }
        tradeRecordAdapter.getData().addAll(tradeRecordEntityList);
        // Rows go straight into the adapter's own list, so a full notify is needed to redraw them.
        tradeRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecordsFailed() {
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // Rolls back the load-more step so the next pull retries the same page: a failure on page
        // 3 falls back to 2, and the next load-more asks for 3 again; page 1 is never lowered.
        if (pageIndex > 1){
            pageIndex -= 1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvType:
                // Skips show() while the dialog is already open, so repeated taps do not stack it.
                if (typeDialog != null && !typeDialog.isShowing()){
                    typeDialog.show();
                }
                break;
            case R.id.tvDate:
                if (datePickerDialog != null && !datePickerDialog.isShowing()){
                    datePickerDialog.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 clears type, and positions 1, 2 and 3 set the codes 3, 0 and 2, each with the
        // matching label on tvType.
        switch (position){
            case 0:
                type = "";
                tvType.setText("全部");
                break;
            case 1:
                type = "3";
                tvType.setText("充值");
                break;
            case 2:
                type = "0";
                tvType.setText("提现");
                break;
            case 3:
                type = "2";
                tvType.setText("支付");
                break;
        }
        // Closes the dialog and reloads from page 1, even when the same entry is picked again.
        typeDialog.dismiss();
        pageIndex = 1;
        getTradeRecordPresenter().loadTradeRecords(date,type,pageIndex);
    }



    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this,TradeRecordDetailActivity.class);
        // Sends the tapped entity under the key tradeDetail; the cast requires TradeRecordEntity
        // to be Parcelable.
        intent.putExtra("tradeDetail",(Parcelable) tradeRecordAdapter.getItem(position));
        startActivity(intent);
    }

}
