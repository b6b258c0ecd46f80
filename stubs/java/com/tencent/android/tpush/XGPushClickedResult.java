// Stand-in for the XG push SDK's XGPushClickedResult (not served here): a notification the user
// clicked. Plain stand-in: the push host is
// not here, so none is ever made.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
