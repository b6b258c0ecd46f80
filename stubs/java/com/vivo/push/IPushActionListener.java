// Stand-in for the vivo push SDK's IPushActionListener (not served here): the state a push
// request ended in.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
