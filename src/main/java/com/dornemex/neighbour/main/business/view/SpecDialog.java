/*
 * A bottom sheet that lets the user pick a product specification and a quantity, then reports them
 * through SpecSelectListener. The constructor wires the views, sets up a three-column spec grid
 * and requests the product's specs from ApiClient. The reply fills in the image and name, and
 * either a single price or the selectable spec list. Tapping a spec makes it the only checked one
 * through selectSpec, which also updates the hint and the price. Confirm passes the checked spec
 * and the count to the listener, or null as the spec when the list is empty.
 */
package com.dornemex.neighbour.main.business.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.business.bean.SpecResp;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.utils.Utils;

import java.util.ArrayList;

public class SpecDialog extends BottomSheetDialog {

    private ImageView productImage;
    private TextView productNameView;
    private TextView priceView;
    private TextView countView;

    private TextView selectedHintView;
    private RecyclerView specRecyclerView;

    /**
     * Stays empty for single-spec products and until the spec request succeeds; onConfirmClicked
     * uses that emptiness to decide whether a choice is required.
     */
    private BaseQuickAdapter<SpecResp.SpecBean, BaseViewHolder> specAdapter;
    private View specContainer;

    /**
     * The quantity starts at 1; minus stops at 1, and plus has no upper limit.
     */
    private int count = 1;

    private String productID;

    public SpecDialog(Context context, String productId) {
        super(context);
        setContentView(R.layout.dialog_cart);
        productImage = findViewById(R.id.iv_product);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        productNameView = findViewById(R.id.tv_product_name);
        priceView = findViewById(R.id.tv_price);
        countView = findViewById(R.id.tv_count);
        selectedHintView = findViewById(R.id.tv_hint_selected);
        specContainer = findViewById(R.id.spec_container);
        specRecyclerView = findViewById(R.id.rv_product_spec);
        findViewById(R.id.iv_minus).setOnClickListener(this::onMinusClicked);
        findViewById(R.id.iv_add).setOnClickListener(this::onAddClicked);
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClicked);

        specAdapter = new BaseQuickAdapter<SpecResp.SpecBean, BaseViewHolder>(R.layout.item_spec_text, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, SpecResp.SpecBean item) {
                bindSpecHolder(helper, item);
            }

            protected void bindSpecHolder(BaseViewHolder helper, final SpecResp.SpecBean model) {
                CheckBox cb = helper.getView(R.id.cb_spec);
                cb.setText(model.productShelfName);
                cb.setChecked(model.isCheck);
                cb.setOnClickListener(v -> onSpecChecked(model, v));
            }

            // Clearing every item before selectSpec leaves exactly one spec checked;
            // notifyDataSetChanged then rebinds every check box from isCheck.
            private void onSpecChecked(SpecResp.SpecBean model, View view) {
                for (SpecResp.SpecBean spec : getData()) {
                    spec.isCheck = false;
                }
                selectSpec(model);
                notifyDataSetChanged();
            }
        };
        specRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 5 dp of space to the left of and above each cell.
                outRect.left = Utils.dip2px(5);
                outRect.top = Utils.dip2px(5);
            }
        });
        specRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        specRecyclerView.setAdapter(specAdapter);

        // The request starts as soon as the dialog is constructed, before it is shown, and the
        // callback writes to the views found above.
        ApiClient.getApi().getProductSpec(productId)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<SpecResp>() {
                    @Override
                    protected void onSuccess(SpecResp data) {
                        bindSpecResp(data);
                    }

                    protected void bindSpecResp(SpecResp model) {
                        Glide.with(SpecDialog.this.getContext())
                                .load(model.picBase)
                                .into(productImage);
                        productNameView.setText(model.productName);
                        if (!ListUtils.isEmpty(model.specsSubVoList)) {
                            SpecResp.SpecBean specBean = model.specsSubVoList.get(0);
                            // A single spec with an empty shelf name counts as no choice: the list
                            // stays hidden and empty, so confirm reports a null spec. Otherwise
                            // the first spec is preselected before the list is shown.
                            if (ListUtils.getSize(model.specsSubVoList) == 1 && TextUtils.isEmpty(specBean.productShelfName)) {
                                // 单规格
                                specContainer.setVisibility(View.GONE);
                                selectedHintView.setVisibility(View.GONE);
                                priceView.setText(String.valueOf(specBean.priceDiscount));
                            } else {
                                specContainer.setVisibility(View.VISIBLE);
                                selectedHintView.setVisibility(View.VISIBLE);
                                selectSpec(specBean);
                                specAdapter.setNewData(model.specsSubVoList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String failureMessage) {
                        super.onFailure(errCode, failureMessage);
                        // On failure the server message is shown, but the dialog stays open with
                        // an empty spec list, so confirm would report a null spec.
                        Toast.makeText(SpecDialog.this.getContext(), failureMessage,Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onMinusClicked(View v) {
        if (count > 1) {
            count--;
            countView.setText(String.valueOf(count));
        }
    }

    private void onAddClicked(View v) {
        count++;
        countView.setText(String.valueOf(count));
    }

    private void onConfirmClicked(View v) {
        // With specs listed, the first checked one is sent; if none is checked, the dialog stays
        // open. With no specs, the listener gets null and the count, e.g. (null, 3) after two taps
        // on plus.
        if (!ListUtils.isEmpty(specAdapter.getData())) {
            for (SpecResp.SpecBean specBean : specAdapter.getData()) {
                if (specBean.isCheck) {
                    // The listener is optional; without one the dialog still closes.
                    if (listener != null) {
                        listener.perform(specBean, count);
                    }
                    dismiss();
                    return;
                }
            }
            // no spec selected: keep the dialog open
            return;
        } else {
            if (listener != null) {
                listener.perform(null, count);
            }
        }
        dismiss();
    }

    private void selectSpec(SpecResp.SpecBean model) {
        model.isCheck = true;
        // The hint and price always follow the most recently selected spec.
        selectedHintView.setText("已选：" + model.productShelfName);
        priceView.setText(String.valueOf(model.priceDiscount));
    }

    /**
     * Set by the caller through setSpecSelectListener; it may stay null.
     */
    private SpecSelectListener listener;

    public void setSpecSelectListener(SpecSelectListener listener) {
        this.listener = listener;
    }

    public interface SpecSelectListener {
        void perform(SpecResp.SpecBean model, int count);
    }
}
