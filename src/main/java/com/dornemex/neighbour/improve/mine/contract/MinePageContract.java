/*
 * Pairs the presenter behind the personal page with its view. The presenter has separate load
 * methods, each fetching one piece: profile, orders, balance, account, settings, messages, coupons
 * or red point. The view has a show method for each piece, plus overall loaded and failed signals.
 */
package com.dornemex.neighbour.improve.mine.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface MinePageContract {

    interface View2 extends IView {

        void showNickname(String name);

        void onMineLoaded();

        void onMineFailed();

        void showBalance(String balance, int ing, int finish);

        void showSettings(boolean hasInited);

        void showCouponCount(int count);

        void showMessageCount(int count);

        void showOrderCount(int count);

        void showRedPoint(boolean pointFlag);
    }

    interface Presenter extends IPresenter {
        void loadMineInfo();

        void refreshProfile();

        void loadOrders();

        void checkRedPoint();

        void loadBalance();

        void loadAccountInfo();

        void loadSettings();

        void loadMessageCount();

        void loadCoupons();
    }

}
