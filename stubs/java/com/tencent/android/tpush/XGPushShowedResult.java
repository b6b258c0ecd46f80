// Stand-in for the XG push SDK's XGPushShowedResult (not served here): a notification that was
// shown. Plain stand-in: the push host is
// not here, so none is ever made.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
