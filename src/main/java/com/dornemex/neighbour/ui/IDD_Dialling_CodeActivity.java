/*
 * A screen for choosing an international dialling code from a searchable, paged list. It applies
 * the theme and a light status bar, sets the title, and makes the back icon and the cancel text
 * close the screen. Every change to the search box, and setup itself, calls loadCountryCodes with
 * the current filter. That call builds a new QueryPagedList and a new DiallingCodeAdapter bound to
 * the same list view each time. So typing replaces the list rather than refining the existing one.
 */
package com.dornemex.neighbour.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.ui.picker.DiallingCodeAdapter;
import com.dornemex.neighbour.ui.paging2.QueryPagedList;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.StringChecker;
import com.dornemex.neighbour.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.StatusBarUtil;

public class IDD_Dialling_CodeActivity extends Activity {
    /**
     * 绑定视图，设置事件
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setTheme(this);
        StatusBarUtil.setStatusBarLightMode(this);
        setContentView(R.layout.activity_idd_dialling_code);
        bindCancelButton();
        // The back icon only finishes the screen, while the cancel text hides the keyboard first.
        findViewById(R.id.toolbarBackIv).setOnClickListener(this::onBackClick);
        TextView toolbarTitleTv = (TextView) findViewById(R.id.toolbarTitleTv);
        toolbarTitleTv.setText(R.string.login_title_country_code);
        setupSearch();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 更新页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics library records each
        // period the screen is in front.
        MobclickAgent.onResume(this);
    }

    /**
     * 页面停滞
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 关闭本页面
     */
    private void bindCancelButton() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the clicked view before finishing, so it does not
                // stay open over the previous screen.
                KeyboardUtils.hideKeyboard(v);
                finish();
            }
        });
    }

    /**
     * 监听输入，加载国家地区名称
     */
    private void setupSearch() {
        ((EditText) findViewById(R.id.et_fuzzy)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that StringChecker judges null or empty is passed on as "", so clearing
                // the box brings back the unfiltered list.
                if (StringChecker.isNull(editable.toString())) {
                    loadCountryCodes("");
                } else {
                    loadCountryCodes(editable.toString());
                }
            }
        });
        // The first load uses an empty filter, so the full list appears before anything is typed.
        loadCountryCodes("");
    }

    /**
     * 加载接口，
     *
     * @param fuzzy String
     */
    private void loadCountryCodes(String fuzzy) {
        // The same parent view is handed to both the provider and the adapter.
        View parent = findViewById(R.id.lyt_parent);
        PullToRefreshListView listView = parent.findViewById(R.id.lst_default_list);
// 真正处理显示细节的适配器
        QueryPagedList provider = new QueryPagedList(IDD_Dialling_CodeActivity.this, parent, fuzzy);
        // The adapter is not kept in a field. It gets the list view, a loading and a reloading
        // layout, and the provider for this filter.
        new DiallingCodeAdapter(listView, IDD_Dialling_CodeActivity.this, parent, R.layout.layout_loading, R.layout.layout_reloading, provider);

    }
}
