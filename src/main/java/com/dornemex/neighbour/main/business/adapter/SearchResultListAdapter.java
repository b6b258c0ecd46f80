/*
 * Lists product-name search results, painting each name with the keyword highlighted in the
 * theme's main color and hiding the divider under the last row.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;

import java.util.List;

/**
 * 商品搜索结果
 */

public class SearchResultListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    private List<String >list;
    private String keyWord;
    TypedValue themeValue;


    public SearchResultListAdapter(Context context,List<String> list,String keyWord) {
        super(R.layout.item_list_search_result,list);
        this.keyWord = keyWord;
        this.list = list;
        themeValue = new TypedValue();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder holder, String item) {
        // Resolves the theme attribute on each bind into the one reused TypedValue. Its data field
        // holds the resolved color that is passed to StringUtils.highlightText.
        mContext.getTheme().resolveAttribute(R.attr.main_color,themeValue,true);
        SpannableString ss = StringUtils.highlightText(themeValue.data,item,keyWord);
        ((TextView) holder.getView(R.id.tvProductName)).setText(ss);
        // Compared with the list given at construction, so the last result gets no divider.
        if(holder.getAdapterPosition()==list.size()-1){
            holder.setVisible(R.id.ivDivenLine,false);
        }else {
            holder.setVisible(R.id.ivDivenLine,true);
        }
    }


}
