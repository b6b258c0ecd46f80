/*
 * Fetches mini-program info for an id from the API, applying the shared scheduler transformer, and
 * hands the result to a caller-supplied callback. The callback is invoked only from onSuccess;
 * failures are left to ApiObserver's own handling.
 */
package com.dornemex.neighbour.main.home.navigation;

import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.main.home.bean.MiniProgramInfo;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

public class MiniProgramLoader {

    public void loadMiniProgram(String programId, final MiniProgramCallback callback){
        ApiClient.getApi().getMiniProgramInfo(programId)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver<MiniProgramInfo>() {
                    @Override
                    protected void onSuccess(MiniProgramInfo result) {
                        dispatchInfo(result);
                    }

                    protected void dispatchInfo(MiniProgramInfo info) {
                        callback.onMiniProgramLoaded(info);
                    }
                });

    }

    /**
     * Receives the loaded info, once for each successful load.
     */
    public interface MiniProgramCallback{
        void onMiniProgramLoaded(MiniProgramInfo info);
    }
}
