package com.dornemex.neighbour.main.home.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface SectionContract {

    interface SectionView extends IView {

    }

    /**
     * Click-count calls take only the item id; SectionView declares no callbacks.
     */
    interface SectionPresenter extends IPresenter {
        void addAdvertClick(String id);
        void addShopBannerClick(String id);
    }
}
