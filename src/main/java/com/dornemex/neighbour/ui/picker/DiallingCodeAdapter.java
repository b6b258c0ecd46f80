/*
 * Shows a pull-to-refresh list of dialling-code entries, each with an optional letter header, a
 * name and a short number. Tapping an entry hands its name and number back to the calling activity
 * as an OK result and finishes it. The constructor makes this adapter the list's adapter, refresh
 * listener and scroll listener, and it registers a load listener on the loader. After each load,
 * that listener wires the side index bar to jump to the first entry with the chosen letter. Items
 * come from the base class through getItem and are cast to IDD_Dialling_CodeEntity.
 */
package com.dornemex.neighbour.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.ui.QuickIndexBar;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.model.IDD_Dialling_CodeListEntity;
import com.dornemex.neighbour.ui.paging.PageLoader;
import com.dornemex.neighbour.ui.paging.PagedAdapter;
import com.dornemex.neighbour.ui.paging2.PagedListController;
import com.dornemex.neighbour.ui.paging2.QueryPagedList;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.StringChecker;
import com.dornemex.neighbour.widget.PullToRefreshListView;

public class DiallingCodeAdapter extends PagedAdapter<BaseEntity> implements PullToRefreshListView.OnRefreshListener2 {

    private Activity mActivity;
    private PullToRefreshListView listView;
    private View headerView;
    /**
     * The same loader passed to the base class, kept as a QueryPagedList so it can take the load
     * listener and refresh calls.
     */
    private QueryPagedList owner;

    public DiallingCodeAdapter(PullToRefreshListView listView, Activity activity, View headerView,
                         int FIRST_PAGE, int PAGE_SIZE, PageLoader<BaseEntity> loader) {
        super(listView, activity, FIRST_PAGE, PAGE_SIZE, loader);
        mActivity = activity;
        this.listView = listView;
        this.headerView = headerView;
        // The cast throws ClassCastException for any other PageLoader, so callers must pass a
        // QueryPagedList.
        owner = (QueryPagedList) loader;
        this.listView.setAdapter(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnScrollListener(this);
        this.listView.setDivider(mActivity.getResources().getDrawable(R.drawable.ic_driver));

        // The index bar handler is installed only from onDataLoaded, and it is set again on every
        // load; the handler reads getItems() at the moment a letter is picked.
        owner.setListener(new PagedListController.LoadListener() {
            @Override
            public void onDataLoaded() {
                setupIndexBar(mActivity, DiallingCodeAdapter.this.listView);
            }

            @Override
            public void onLoadingStarted() {

            }
        });
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        DiallingCodeHolder holder;
        // A recycled row keeps its holder in the tag, and the holder finds each child view once on
        // first use, so rebinding skips repeated lookups.
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.item_idd_dialling_code_with_index_lst_type2, null);
            holder = new DiallingCodeHolder(view);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (DiallingCodeHolder) view.getTag();
        }
        final IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity entity = (IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity) getItem(position);

        // A recycled row may still show an earlier header, so both branches set visibility.
        // Entries without a first letter hide the header with GONE, so it takes no space.
        if (!StringChecker.isNull(entity.firstCharAt)) {
            holder.getIndexView().setVisibility(View.VISIBLE);
            holder.getIndexView().setText(entity.firstCharAt);
            holder.getIndexView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        else {
            holder.getIndexView().setVisibility(View.GONE);
        }
        holder.getArrowView().setVisibility(View.GONE);
        holder.getTitleView().setText(entity.cnName);
        holder.getCodeView().setText(entity.shortNumber);

        // The listener is replaced on every bind so a recycled row returns the entry it now shows,
        // not the one it held before.
        holder.getSelector().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(v);

                // The caller reads the extras under the keys cnName and shortNumber after
                // RESULT_OK. finish() then closes this picker.
                Intent intent = new Intent();
                intent.putExtra("cnName", entity.cnName);
                intent.putExtra("shortNumber", entity.shortNumber);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });
        return view;
    }


    /**
     * Finds both views in the activity layout, so the activity must contain views with ids
     * tv_center and qib_bar.
     */
    private void setupIndexBar(final Activity activity, final PullToRefreshListView listView) {
        final TextView centerView = (TextView) activity.findViewById(R.id.tv_center);
        QuickIndexBar indexBar = (QuickIndexBar) activity.findViewById(R.id.qib_bar);
        indexBar.setListener(new QuickIndexBar.IndexListener() {
            @Override
            public void onIndexSelected(String index) {
                centerView.setVisibility(View.VISIBLE);
                centerView.setText(index);

                // Linear scan that stops at the first match. For example, if the first entry with
                // letter B is item 5, picking B selects list row 6. If no entry matches, the
                // scroll position stays as it was.
                for (int i = 0; i < getItems().size(); i++) {
                    IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity entity =
                            (IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity) getItem(i);
                    if (TextUtils.equals(index, entity.firstCharAt)) {
                        // list position is shifted by one relative to the item index
                        listView.setSelection(i + 1);
                        break;
                    }
                }
            }

            @Override
            public void onFinished() {
                // Hides the centre letter overlay again when the bar reports that the selection
                // has finished.
                centerView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Caches one row's child views, finding each by id only the first time it is asked for.
     */
    class DiallingCodeHolder{
        private View itemView;
        private TextView indexView;
        private TextView titleView;
        private TextView codeView;
        private View arrowView;
        private LinearLayout selector;

        public DiallingCodeHolder(View itemView) {
            this.itemView = itemView;
        }

        public LinearLayout getSelector() {
            if (selector == null) {
                selector = (LinearLayout) itemView.findViewById(R.id.lyt_selector);
            }
            return selector;
        }

        public TextView getIndexView() {
            if (indexView == null) {
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
            }
            return indexView;
        }

        public TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }
            return titleView;
        }

        public TextView getCodeView() {
            if (codeView == null) {
                codeView = (TextView) itemView.findViewById(R.id.tv_code);
            }
            return codeView;
        }

        public View getArrowView() {
            if (arrowView == null) {
                arrowView = itemView.findViewById(R.id.iv_arrow);
            }
            return arrowView;
        }

    }

    @Override
    public void onRefresh() {
        // A pull to refresh asks the loader to reload, passing the current time in milliseconds.
        owner.refresh(System.currentTimeMillis());
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they change meaning whenever the list reloads.
        return position;
    }
}
