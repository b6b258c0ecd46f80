/*
 * Lists the buttons of a popup menu shown over a WebView, one row per H5ButtonEntity, labelled
 * with its name. Tapping a row calls the page's JavaScript function h5Bridge with the entry's cb
 * value as a single-quoted string literal, then dismisses the popup. The constructor attaches the
 * adapter to the given ListView. The entity list is stored as passed, not copied.
 */
package com.dornemex.neighbour.ui.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.H5ButtonEntity;
import com.dornemex.neighbour.widget.H5MorePopup;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class H5ButtonAdapter extends BaseAdapter {

    private Activity mActivity;
    private WebView webView;
    private List<H5ButtonEntity> entities;
    private ListView mListView;
    private H5MorePopup popup;

    public H5ButtonAdapter(ListView listView, Activity activity, WebView webView,
                         List<H5ButtonEntity> entities, H5MorePopup popup) {
        mActivity = activity;
        this.webView = webView;
        this.entities = entities;
        mListView = listView;
        this.popup = popup;
        mListView.setAdapter(this);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        H5ButtonHolder holder;
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.item_h5_more_lst, null);
            holder = new H5ButtonHolder(view);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (H5ButtonHolder) view.getTag();
        }
        final H5ButtonEntity entity  = (H5ButtonEntity) getItem(position);
        holder.getNameView().setText(entity.name);
        holder.getSelector().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cb is turned into text and escaped by toJsStringLiteral, so quotes, backslashes
                // or line breaks in it cannot end the literal early or add script.
                webView.loadUrl("javascript:h5Bridge(" + toJsStringLiteral(String.valueOf(entity.cb)) + ")");
                popup.dismiss();
            }
        });
        return view;
    }

    public static String toJsStringLiteral(String value) {
        // The capacity covers the input plus the two quotes; each escaped character takes six
        // characters, so the builder may grow.
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Caches the row's selector and name views, looking each one up only on first use.
     */
    class H5ButtonHolder {
        private View itemView;
        private LinearLayout selector;
        private TextView nameView;

        public H5ButtonHolder(View itemView) {
            this.itemView = itemView;
        }

        public LinearLayout getSelector() {
            if (selector == null) {
                selector = (LinearLayout) itemView.findViewById(R.id.lyt_selector);
            }
            return selector;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            }
            return nameView;
        }
    }
}
