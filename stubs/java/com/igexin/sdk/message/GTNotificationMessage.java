// Stand-in for the Getui push SDK's GTNotificationMessage (not served here): a push notification.
// Plain stand-in: the push host is not here, so none is ever made.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
