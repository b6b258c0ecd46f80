/*
 * Declares the service screen's view-presenter pair: the presenter loads service data and recent
 * uses, and the view receives a ServiceBean, a menu prompt and the recent-use list to display.
 */
package com.dornemex.neighbour.main.service.contract;

import com.dornemex.neighbour.main.service.bean.RecentUseBean;
import com.dornemex.neighbour.main.service.bean.ServiceBean;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface ServiceContract {

    interface ServicePresenter extends IPresenter {
        void loadServiceData();

        void loadRecentUse();
    }

    interface ServiceView extends IView {
        void showServiceData(ServiceBean serviceBean);

        void showServiceMenu();

        void showRecentUse(List<RecentUseBean> latestUseServiceList);
    }
}
