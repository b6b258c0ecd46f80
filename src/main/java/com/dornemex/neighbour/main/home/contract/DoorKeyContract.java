/*
 * Declares the door-key view/presenter pair: the presenter takes a list of DoorKey objects, and
 * the view shows one key string and ends loading.
 */
package com.dornemex.neighbour.main.home.contract;

import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.xh.lib.vp.IPresenter;
import com.xh.lib.vp.IView;

import java.util.List;

public interface DoorKeyContract {

    interface DoorKeyView extends IView {
        void showDoorKey(String doorKey);

        void dismissLoading();
    }

    interface DoorKeyPresenter extends IPresenter {

        void loadDoorKeys(List<DoorKey> keys);
    }
}
