/*
 * Pairs the presenter and view roles for the welcome screen: the presenter's loadWelcomeInfo
 * request ends in the view's showWelcomeInfo.
 */
package com.dornemex.neighbour.improve.welcome;

import com.dornemex.neighbour.improve.welcome.bean.WelcomeInfoEntity;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface WelcomeContract {

    interface WelcomeContractPresenter extends IPresenter {
        void loadWelcomeInfo();
    }

    interface WelcomeContractView extends IView {
        void showWelcomeInfo(WelcomeInfoEntity entity);
    }
}
