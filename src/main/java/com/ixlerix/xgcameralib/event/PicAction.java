/*
 * Two integer action codes, INIT (0) and PROCESS (1).
 */
package com.ixlerix.xgcameralib.event;

public class PicAction {
	public final static int INIT = 0;
	public final static int PROCESS = 1;
}
