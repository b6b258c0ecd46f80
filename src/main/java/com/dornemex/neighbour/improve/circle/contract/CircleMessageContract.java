/*
 * Contract for the circle message screen. The presenter loads a page of messages, and the view
 * shows them with the page count, or shows the error code and message when the load fails.
 */
package com.dornemex.neighbour.improve.circle.contract;

import com.dornemex.neighbour.improve.circle.bean.CircleMessage;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

/**
 * 朋友圈消息
 */
public interface CircleMessageContract {

    public interface CircleMessagePresenter extends IPresenter {

        void loadMessages(int pageSize, int pageIndex);
    }

    public interface CircleMessageView extends IView {
        void showMessages(List<CircleMessage> items, int cPages);

        void showMessageError(int status, String msg);
    }
}
