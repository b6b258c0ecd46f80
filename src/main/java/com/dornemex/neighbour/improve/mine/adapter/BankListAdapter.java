/*
 * Shows a list of Bank items in rows built from item_list_bank. BaseQuickAdapter calls convert for
 * each row, and convert passes the work to bindBankItem, which loads the logo and sets the name.
 * The Context given to the constructor is kept only for Glide image loading.
 */
package com.dornemex.neighbour.improve.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.mine.bean.Bank;
import com.dornemex.neighbour.utils.AppConstants;

import java.util.List;

public class BankListAdapter extends BaseQuickAdapter<Bank, BaseViewHolder> {
    private Context context;
    public BankListAdapter(Context context, List<Bank> data) {
        super(R.layout.item_list_bank, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Bank item) {
        bindBankItem(helper, item);
    }

    protected void bindBankItem(BaseViewHolder holder, Bank bank) {
        ImageView ivLogo = holder.getView(R.id.ivLogo);
        // The logo path is appended to the server base URL. The default image shows while loading
        // and again if the load fails.
        Glide.with(context).load(AppConstants.getBaseUrl() + bank.getBankLogo())
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .into(ivLogo);
        holder.setText(R.id.tvName, bank.getName());
    }
}
