// Stand-in for the Miaodou door key SDK's BigSurprise (not served here): a bonus a door opening may
// bring. Plain stand-in: no door opens here, so none is ever made.
package com.hzblzx.miaodou.sdk.core.model;

public class BigSurprise {
}
