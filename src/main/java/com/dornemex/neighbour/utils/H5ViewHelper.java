package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.H5ButtonEntity;
import com.dornemex.neighbour.ui.picker.H5ButtonAdapter;
import com.dornemex.neighbour.widget.H5MorePopup;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Carries out an H5 page's title bar requests in the web containers: showing or hiding the bar
 * (lyt_title_bar_bg) and its button area (lyt_title_button_bar), recolouring it, and rendering
 * the page's buttons. The requests come from the page's script thread, so each change runs on the
 * UI thread.
 */
public class H5ViewHelper {

    public void setTitleBarVisible(final Activity activity, final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.lyt_title_bar_bg).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setH5ButtonBarVisible(final Activity activity, final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.lyt_title_button_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Colours are CSS-style hex texts such as "#FFFFFF"; the title and the buttons take color,
     * the bar takes bgColor. A colour that can't be read leaves the bar as it is.
     */
    public void setTitleBarColors(final Activity activity, final String color, final String bgColor) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int textColor;
                int barColor;
                try {
                    textColor = Color.parseColor(color);
                    barColor = Color.parseColor(bgColor);
                } catch (IllegalArgumentException e) {
                    return;
                }
                activity.findViewById(R.id.lyt_title_bar_bg).setBackgroundColor(barColor);
                ((TextView) activity.findViewById(R.id.tv_title)).setTextColor(textColor);
                ViewGroup buttonBar = (ViewGroup) activity.findViewById(R.id.lyt_title_button_bar);
                for (int i = 0; i < buttonBar.getChildCount(); i++) {
                    ((TextView) buttonBar.getChildAt(i)).setTextColor(textColor);
                }
            }
        });
    }

    /**
     * Replaces the buttons in the title bar with the page's ones, each {"type", "name", "cb"}: a
     * single button shows its name and calls h5Bridge(cb) in the page; two or more share one
     * "more" button that lists them in an {@link H5MorePopup}. An empty array clears the area.
     */
    public void renderH5Buttons(final Activity activity, final WebView webView, JSONArray buttons) throws JSONException {
        final ArrayList<H5ButtonEntity> entities = new ArrayList<H5ButtonEntity>();
        for (int i = 0; i < buttons.length(); i++) {
            entities.add(H5ButtonEntity.parse(buttons.getJSONObject(i)));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup buttonBar = (ViewGroup) activity.findViewById(R.id.lyt_title_button_bar);
                buttonBar.removeAllViews();
                if (entities.isEmpty()) {
                    return;
                }
                TextView button = new TextView(activity);
                button.setTextColor(((TextView) activity.findViewById(R.id.tv_title)).getCurrentTextColor());
                if (entities.size() == 1) {
                    final H5ButtonEntity entity = entities.get(0);
                    button.setText(entity.name);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:h5Bridge(" + H5ButtonAdapter.toJsStringLiteral(String.valueOf(entity.cb)) + ")");
                        }
                    });
                } else {
                    button.setText(R.string.h5_more_buttons);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new H5MorePopup(activity, webView, entities).showAsDropDown(v);
                        }
                    });
                }
                buttonBar.addView(button);
                buttonBar.setVisibility(View.VISIBLE);
            }
        });
    }
}
