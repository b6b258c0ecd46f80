/*
 * Plain mutable holder for a beacon's settings: identifier fields, power and advertising-rate
 * values, version, and old and new passwords, each read and written through a matching getter and
 * setter. Unlike PublicBeaconParams, no setter checks its input, so any value is stored as given.
 */
package com.mt.sdk.ble.model;

/**
 * beacon 信息
 */
public class MTBeaconInfModel {
	/**
	 * The fields start with fixed defaults, so a fresh instance reports measuedPower 64, sendhz
	 * 500 and the UUID string below without any setter being called.
	 */
	private int major=0;
	private int minor=0;
	private int measuedPower=64;
	private String beaconUUID="FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
	private int sendpower=0;
	private int sendhz = 500;
	private String version="";
	private int beaconid = 0;
	private int weight=0;
	/**
	 * Both passwords stay null until they are set.
	 */
	private String oldpwd;
	private String newpwd;


	public String getBeaconUUID() {
		return beaconUUID;
	}

	public int getBeaconid() {
		return beaconid;
	}

	public int getMajor() {
		return major;
	}

	public int getMeasuedPower() {
		return measuedPower;
	}

	public int getMinor() {
		return minor;
	}

	public String getNewpwd() {
		return newpwd;
	}

	public String getOldpwd() {
		return oldpwd;
	}

	public int getSendhz() {
		return sendhz;
	}

	public int getSendpower() {
		return sendpower;
	}

	public String getVersion() {
		return version;
	}
	
	public int getWeight() {
		return weight;
	}

	public void setBeaconUUID(String beaconUUID) {
		this.beaconUUID = beaconUUID;
	}
	
	public void setBeaconid(int beaconid) {
		this.beaconid = beaconid;
	}
	
	public void setMajor(int major) {
		this.major = major;
	}
	
	public void setMeasuedPower(int measuedPower) {
		this.measuedPower = measuedPower;
	}
	
	public void setMinor(int minor) {
		this.minor = minor;
	}
	
	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
	
	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}
	
	public void setSendhz(int sendhz) {
		this.sendhz = sendhz;
	}

	public void setSendpower(int sendpower) {
		this.sendpower = sendpower;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}





}
