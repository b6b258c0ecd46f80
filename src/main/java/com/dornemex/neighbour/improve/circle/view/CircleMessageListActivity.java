/*
 * Shows a paged list of circle messages with pull-to-refresh, and opens a message's detail screen
 * when a row is tapped. The first load, refresh and load-more all ask the presenter for a page
 * using the shared pageNumber and rowCount. The presenter answers through showMessages or
 * showMessageError, which stop the spinners, fill or clear the adapter and decide whether
 * load-more stays on. pageNumber is advanced before a request and stepped back on error. While the
 * activity lives, an EventBus subscription drops rows whose timeline id matches a posted item.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.adapter.BaseListAdapter;
import com.dornemex.neighbour.improve.circle.adapter.CircleMessageAdapter;
import com.dornemex.neighbour.improve.circle.bean.CircleMessage;
import com.dornemex.neighbour.improve.circle.contract.CircleMessageContract;
import com.dornemex.neighbour.improve.circle.action.CircleMessagePresenterImpl;
import com.dornemex.neighbour.improve.circle.event.CircleItemEvent;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.CircleConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class CircleMessageListActivity extends BaseActivity implements CircleMessageContract.CircleMessageView {
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.rvMessage)
    RecyclerView rvMessage;

    private CircleMessageAdapter adapter;
    /**
     * Page size sent with every request.
     */
    private int rowCount = 15;
    //    当前页码
    private int pageNumber = 1;
    /**
     * Page count from the last response; compared with pageNumber to turn load-more on or off.
     */
    private int totalPage;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The matching unregister in onDestroy stops the bus from delivering events to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        CircleConstants.handleCircleEvent(this, "进入邻里圈消息", "enterCircleMessage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initBundleData() {

    }

    protected CircleMessagePresenterImpl createPresenter() {
        return new CircleMessagePresenterImpl(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_circle_message_list;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("消息");
        adapter = new CircleMessageAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessage.setLayoutManager(linearLayoutManager);
        rvMessage.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(CircleMessageListActivity.this,CircleDetailActivity.class);
                // position indexes the adapter's own list, so the tapped row's timeline id goes to
                // the detail screen under the key "id".
                intent.putExtra("id",adapter.getDatas().get(position).getTimeLineId());
                startActivity(intent);
            }
        });
        smartRefresh.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        // Load-more stays off until a response shows that more pages exist.
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes showMessages clear the old rows before it adds the fresh first
        // page.
        pageNumber = 1;
        ((CircleMessagePresenterImpl) mPresenter).loadMessages(pageNumber, rowCount);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request; showMessageError steps it back if this page fails.
        pageNumber++;
        ((CircleMessagePresenterImpl) mPresenter).loadMessages(pageNumber, rowCount);
    }

    @Override
    protected void initData() {
        ((CircleMessagePresenterImpl) mPresenter).loadMessages(pageNumber, rowCount);
    }

    @Override
    public void showMessages(List<CircleMessage> messageList, int totalPage) {
        this.totalPage = totalPage;
        // Both are finished whichever gesture started the request, so any spinning indicator
        // stops.
        smartRefresh.finishRefresh();
        smartRefresh.finishLoadMore();
        // The empty placeholder appears only when the first page has no rows, and then no page
        // is left to load. A later empty page hides it and leaves the shown list as it is.
        if (pageNumber == 1 && StringUtils.isListEmpty(messageList)) {
            adapter.getDatas().clear();
            adapter.notifyDataSetChanged();
            smartRefresh.setEnableLoadMore(false);
            llEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_person_circle_empty, 0, 0);
            tvEmpty.setText("暂无消息");
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        if (!StringUtils.isListEmpty(messageList)) {
            if (pageNumber == 1) {
                adapter.getDatas().clear();
            }
            // For example, page 2 of 3 keeps load-more on, and page 3 of 3 turns it off. An empty
            // later page skips this block, so load-more and pageNumber stay as they were.
            if (pageNumber < totalPage) {
                smartRefresh.setEnableLoadMore(true);
            } else {
                smartRefresh.setEnableLoadMore(false);
            }
            adapter.getDatas().addAll(messageList);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CircleItemEvent event) {
        // remove through the iterator so the list can be modified while walking it
        Iterator<CircleMessage> iterator = adapter.getDatas().iterator();
        while (iterator.hasNext()) {
            CircleMessage item = iterator.next();
            if (item.getTimeLineId().equals(event.getCircleItem().getId())) {
                iterator.remove();
                // Called once per removed row; every row with a matching id is removed, not just
                // the first.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showMessageError(int position, String msg) {
        // The guard keeps pageNumber at least 1. For example, a failed request for page 3 resets
        // it to 2, so the next load-more asks for page 3 again; a failed first load or refresh
        // leaves it at 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        ToastUtils.show(msg);
    }
}
