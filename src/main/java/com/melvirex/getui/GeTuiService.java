package com.melvirex.getui;

import com.igexin.sdk.PushService;

/**
 * 个推的Service
 */
public class GeTuiService extends PushService {
}
