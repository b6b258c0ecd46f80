// Stand-in for the XG push SDK's XGPushRegisterResult (not served here): the result of a push
// registration. Plain stand-in: the push host is
// not here, so none is ever made.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
