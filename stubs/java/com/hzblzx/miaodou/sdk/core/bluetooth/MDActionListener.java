// Stand-in for the Miaodou door key SDK's MDActionListener (not served here): progress and outcome
// of scans and door openings.
package com.hzblzx.miaodou.sdk.core.bluetooth;

import com.hzblzx.miaodou.sdk.core.model.BigSurprise;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public interface MDActionListener {
    void onError(int action, int code, MDVirtualKey key);

    void onError(int action, int code);

    void onOpendoorGetSurpirsed(List<BigSurprise> surprises);

    void scaningDevices();

    void onComplete(int type, MDVirtualKey key);

    void onDisconnect();

    void findAvaliableKey(MDVirtualKey key);
}
