package com.dornemex.neighbour.improve.common.collection;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleTransformer;

public class LifecycleUtils {

     /**
      * 供 activity/fragment 使用, 与生命周期同步, 在 ON_DESTROY 时解除绑定
      *
      * @param lifecycleOwner 多为 activity/fragment, 其他不常用
      * @return compose
      */
     public static <T> LifecycleTransformer<T> bindToLifecycle(LifecycleOwner lifecycleOwner) {
          // Completes the stream only at the owner's ON_DESTROY, not at pause or stop, so updates
          // keep arriving while in the background.
          return AndroidLifecycle.createLifecycleProvider(lifecycleOwner).bindUntilEvent(Lifecycle.Event.ON_DESTROY);
     }
}
