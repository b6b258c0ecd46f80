/*
 * Mutable holder for an operation's status, error code, payload and message.
 */
package com.dornemex.neighbour.utils;

public class OperationResult {

	public int status;

	public int errorCode;
	
	public Object data;
	
	public String msg;

	public OperationResult() {
		status = -1;
		errorCode = 0;
		data = null;
		msg = "";
	}
}
