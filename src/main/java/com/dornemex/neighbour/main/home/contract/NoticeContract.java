/*
 * Declares a notice presenter whose only added call dismisses a notice by its id; HomeContract's
 * presenter extends it.
 */
package com.dornemex.neighbour.main.home.contract;

import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

public interface NoticeContract {

    interface NoticeView extends IView {
    }

    interface NoticePresenter extends IPresenter {
        void dismissNotice(String noticeId);
    }
}
