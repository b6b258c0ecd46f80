// Stand-in for the Getui push SDK's GTCmdMessage (not served here): result of a push command.
// Plain stand-in: the push host is not here, so none is ever made.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
