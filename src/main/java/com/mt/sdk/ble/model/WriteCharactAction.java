/*
 * Writes a byte array to one characteristic in pieces. getPerdatas walks the array from the front,
 * and onSendDatas is an empty hook for each piece.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mt.sdk.tools.MTTools;

public class WriteCharactAction extends BLEBaseAction {
	private BluetoothGattCharacteristic charact;   
	private byte[] datas;
	private int point = 0;
	
	public WriteCharactAction(BluetoothGattCharacteristic charact, byte[] datas,
			Option option) {
		super(ActionType.WRITECHACT, option);
		this.charact = charact;
		this.datas = datas;
	}
	
	/**
	 * 获取 特征值
	 * @return
	 */
	public BluetoothGattCharacteristic getCharact() {
		return charact;
	}
	
	/**
	 * 获取 要传输的数据中的一个单元
	 * @return
	 */
	public byte[] getPerdatas(){
		// Returns null once all bytes are taken, or at once for an empty or null array. point
		// never resets, so the data can be read through only once.
		if ((this.datas == null) || (point >=this.datas.length)) {
			return null;
		}else {
			byte[] temp;
			if ((point + this.option.getPerlenght()) > this.datas.length) {
				temp = new byte[this.datas.length - point];
				MTTools.arraycopy(this.datas, point, temp, 0, temp.length);
			}else {
				temp = new byte[this.option.getPerlenght()];
				MTTools.arraycopy(this.datas, point, temp, 0, temp.length);
			}
			// Advances by the piece's actual length, so 45 bytes at length 20 yields 20, 20, 5,
			// then null.
			this.point+=temp.length;
			return temp;
		}
	}
	
	/**
	 * 每发送一包后的回调   此函数不能为耗时操作 
	 */
	public void onSendDatas(byte[] perdatas){
		
	}
	
	/**
	 * 配置 特征值
	 * @param charact
	 */
	public void setCharact(BluetoothGattCharacteristic charact) {
		this.charact = charact;
	}


}
