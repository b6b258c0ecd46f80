/*
 * Collects parameters for configuring a beacon and checks each one as it is set. A rejected value
 * is not stored, so the field keeps its earlier value, and a shared flag is cleared for good.
 * isParamsOK therefore reports whether every set call so far was accepted and whether a MAC was
 * given.
 */
package com.mt.sdk.ble.model;

public class PublicBeaconParams {
	private String connectMac = null;
	private String connectPwd = null;
	private int sendPower = 0;
	/**
	 * This stays -1 unless setSendHz receives a value in range.
	 */
	private int sendHz = -1;
	private String newpwd = null;
	private String version = null;
	private Character deverloptype='Z';
	/**
	 * Once this is false it never returns to true, because no setter resets it.
	 */
	private boolean isParamsOK=true;
	
	/**
	 * 是否合法
	 * @return
	 */
	public boolean isParamsOK(){
		// This is also false while connectMac is still null, even if no setter was rejected.
		return isParamsOK && connectMac != null;
	}
	
	public String getConnectMac() {
		return connectMac;
	}
	/**
	 * 必须设置,否则参数错误
	 * @param connectMac
	 */
	public void setConnectMac(String connectMac) {
		if (connectMac == null) {
			System.out.println("connectMac == null");
			isParamsOK=false;
		}else {
			this.connectMac = connectMac;
		}
	}
	public String getConnectPwd() {
		return connectPwd;
	}
	
	/**
	 * 可无需设置
	 * @param connectPwd
	 */
	public void setConnectPwd(String connectPwd) {
		// Accepts null, an empty string or exactly six characters. A value such as "12345" fails
		// and leaves connectPwd unchanged.
		if ((connectPwd != null) && ((connectPwd.length() != 6) && (connectPwd.length() != 0))) {
			System.out.println("(connectPwd != null) && ((connectPwd.length() != 6) && (connectPwd.length() != 0))");
			isParamsOK=false;
		}else {
			this.connectPwd = connectPwd;
		}
	}
	public int getSendPower() {
		return sendPower;
	}
	
	
	public void setSendPower(int sendPower) {
		// Only 0 to 3 inclusive are accepted.
		if ((sendPower < 0) || (sendPower > 3)) {
			isParamsOK=false;
		}else {
			this.sendPower = sendPower;
		}
	}
	public int getSendHz() {
		return sendHz;
	}
	/**
	 * 100--1200
	 * @param sendHz
	 */
	public void setSendHz(int sendHz) {
		if ((sendHz < 100) || (sendHz > 1200)) {
			System.out.println("(sendHz < 100) || (sendHz > 1200)");
			isParamsOK=false;
		}else {
			this.sendHz = sendHz;
		}
	}
	public String getNewpwd() {
		return newpwd;
	}
	
	public void setNewpwd(String newpwd) {
		if (newpwd == null) {
			System.out.println("(newpwd == null)");
			isParamsOK=false;
		}else {
			this.newpwd = newpwd;
		}
	}
	public String getVersion() {
		return version; 
	}
	public void setVersion(String version) {
		if (version == null) {
			isParamsOK=false;
		}else {
			this.version = version;
		}
	}
	public Character getDeverloptype() {
		return deverloptype;
	}
	/**
	 * 可无需设置
	 * @param deverloptype
	 */
	public void setDeverloptype(Character deverloptype) {
		this.deverloptype = deverloptype;
	}
	
	
}
