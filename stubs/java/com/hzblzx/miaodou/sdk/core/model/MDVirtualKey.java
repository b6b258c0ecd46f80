// Stand-in for the Miaodou door key SDK's MDVirtualKey (not served here): one user's key to a
// door; id is the key id it was made with.
package com.hzblzx.miaodou.sdk.core.model;

public class MDVirtualKey {
    public final String id;

    public MDVirtualKey(String id) {
        this.id = id;
    }
}
