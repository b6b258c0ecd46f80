/*
 * Drop-down popup that lists the user's residences in a two-column grid. When one is tapped, it
 * stores that residence as the current login project and reports its id. createContentView builds
 * the grid, its spacing and the adapter; showAtAnchor fills the adapter from the object cached
 * under "my_residence" and shows the popup below the anchor. The row whose id matches the stored
 * login project id is drawn selected. The two listener interfaces let the owner react to a pick or
 * to the separate "other residence" entry.
 */
package com.dornemex.neighbour.main.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.PrefsObjectUtils;
import com.dornemex.neighbour.improve.widget.OverlayPopupWindow;
import com.dornemex.neighbour.model.HouseBean;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.Utils;

import java.util.List;

/**
 * 弹框选择住宅
 */
public class ResidencePopup extends OverlayPopupWindow {

  private BaseQuickAdapter<HouseBean, BaseViewHolder> residenceAdapter;
  private OnResidenceSelectedListener residenceSelectedListener;
  private OnOtherResidenceClickListener otherResidenceClickListener;

  public ResidencePopup(Context context) {
    super(context);
  }

  @Override
  protected int getContentWidth() {
    return ViewGroup.LayoutParams.MATCH_PARENT;
  }

  @Override
  protected int getContentHeight() {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  @Override
  protected View createContentView() {
    View view = LayoutInflater.from(context).inflate(R.layout.index_popup_residence, null);
    final RecyclerView rvResidences = (RecyclerView) view.findViewById(R.id.rv_popup_residence);

    View tvOther = view.findViewById(R.id.tv_other_residence);
    tvOther.setOnClickListener(this::onOtherResidenceClick);
    // Ten dp converted to pixels, used both as half the gap between the columns and as the gap
    // between rows.
    final int itemSpacing = Utils.dip2px(10f);
    rvResidences.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Left-column items get right padding and right-column items get left padding, so adjacent
        // cells end up two spacings apart. For example, position 3 is odd and gets left padding.
        if (position % 2 == 0) {
          outRect.right = itemSpacing;
        } else {
          outRect.left = itemSpacing;
        }
        // Positions 0 and 1 form the first row and get no top padding; every later position does.
        if (position > 2 - 1) {
          outRect.top = itemSpacing;
        }
      }
    });
    rvResidences.setLayoutManager(new GridLayoutManager(context, 2));
    residenceAdapter = new BaseQuickAdapter<HouseBean, BaseViewHolder>(R.layout.item_popup_residence, null) {

      @Override
      protected void convert(BaseViewHolder helper, HouseBean item) {
        convertItem(helper, item);
      }

      protected void convertItem(BaseViewHolder helper, HouseBean item) {
        TextView tvPopupResidence = helper.getView(R.id.tv_popup_residence);
        tvPopupResidence.setText(item.getName());
        // The current theme type picks the background selector. Values without a case keep the
        // background from the item layout.
        switch (ThemeUtils.currentThemeType) {
          case 0:
            tvPopupResidence.setBackgroundResource(R.drawable.selector_rect_theme0);
            break;
          case 1:
            tvPopupResidence.setBackgroundResource(R.drawable.selector_rect_theme1);
            break;
          case 2:
            tvPopupResidence.setBackgroundResource(R.drawable.selector_rect_theme2);
            break;
          case 3:
            tvPopupResidence.setBackgroundResource(R.drawable.selector_rect_theme3);
            break;
          case 5:
            tvPopupResidence.setBackgroundResource(R.drawable.selector_rect_theme4);
            break;
        }
        // Marks the stored current project as selected, so the selector drawable highlights the
        // residence already in use.
        if (item.getId().equals(PreferenceStore.getLoginProjectId(mContext))) {
          tvPopupResidence.setSelected(true);
        } else {
          tvPopupResidence.setSelected(false);
        }
      }
    };
    residenceAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int i) {
        HouseBean bean = residenceAdapter.getData().get(i);
        String id = bean.getId();
        // The id and name are saved before the listener runs, so a listener that reads the
        // preferences sees the new residence.
        PreferenceStore.setLoginProjectId(context, id);
        PreferenceStore.setLoginName(context, bean.getName());
        if (residenceSelectedListener != null) {
          residenceSelectedListener.onItemSelected(id);
        }
        dismiss();
      }
    });
    rvResidences.setAdapter(residenceAdapter);

    return view;
  }

  private void onOtherResidenceClick(View view) {
    // Only forwards the tap; this popup does not dismiss itself here.
    if (otherResidenceClickListener != null) {
      otherResidenceClickListener.onOtherItemClick();
    }
  }

  public void showAtAnchor(View anchor) {
    List<HouseBean> cachedResidences
        = (List<HouseBean>) PrefsObjectUtils.getObject(context, "my_residence");

    // The list comes from the preference cache, not from the network, and replaces whatever the
    // adapter showed before.
    residenceAdapter.setNewData(cachedResidences);
    showAsDropDown(anchor, 0, 0);
  }

  public void setOnResidenceSelectedListener(OnResidenceSelectedListener l) {
    this.residenceSelectedListener = l;
  }

  public void setOnOtherResidenceClickListener(OnOtherResidenceClickListener l) {
    this.otherResidenceClickListener = l;
  }

  @FunctionalInterface
  public interface OnResidenceSelectedListener {
    void onItemSelected(String residenceId);
  }

  @FunctionalInterface
  public interface OnOtherResidenceClickListener {
    void onOtherItemClick();
  }
}
