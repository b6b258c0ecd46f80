/*
 * An Android Handler base whose handleMessage only defers to Handler; subclasses override it to
 * receive XGFaceDetect's result messages.
 */
package com.ixlerix.xgcameralib.export;

import android.os.Handler;
import android.os.Message;

public class ReceiverHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		//子类实现业务回调
	}
}
