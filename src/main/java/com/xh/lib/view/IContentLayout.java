/*
 * Contract for a container that switches between numbered layers for loading, content, empty,
 * server error, network error and no-network states.
 */
package com.xh.lib.view;

import android.view.View;

public interface IContentLayout {


    int LAYER_LOADING = 0;

    int LAYER_CONTENT = 1;

    int LAYER_EMPTY = 2;

    int LAYER_SERVER_ERROR = 3;

    int LAYER_NETWORK_ERROR = 4;

    int LAYER_NO_NETWORK = 5;




    int getCurrentLayer();

    void showViewLayer(int currentLayer);

    void hideViewLayer(int i);

    void setViewLayer(int mCurrentLayer);

    View getView(int layer);
}
