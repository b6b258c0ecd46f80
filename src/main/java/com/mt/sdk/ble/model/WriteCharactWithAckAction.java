/*
 * Writes a byte array in pieces on one characteristic while another characteristic carries
 * replies. getPerdatas slices the data the same way as WriteCharactAction. onSendDatas and
 * onReciveDatas are empty hooks, one for each piece sent and one for each reply.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mt.sdk.tools.MTTools;

public class WriteCharactWithAckAction extends BLEBaseAction {
	private BluetoothGattCharacteristic sendCharact;
	private BluetoothGattCharacteristic reviceCharact;
	private byte[] datas;
	/**
	 * Offset of the next unsent byte; only getPerdatas moves it, and only forward.
	 */
	private int point=0;
	public WriteCharactWithAckAction(
			BluetoothGattCharacteristic sendCharact,
			BluetoothGattCharacteristic reviceCharact, byte[] datas,
			Option option) {
		super(ActionType.WRITECHACTWITHACK, option);
		this.sendCharact=sendCharact;
		this.reviceCharact=reviceCharact;
		this.datas=datas;
	}

	/**
	 * 获取 要传输的数据中的一个单元
	 * @return
	 */
	public byte[] getPerdatas(){
		if ((this.datas == null) || (point >=this.datas.length)) {
			return null;
		}else {
			byte[] temp;
			// The final piece may be shorter: with 30 bytes at length 20, calls return 20 bytes,
			// then 10, then null.
			if ((point + this.option.getPerlenght()) > this.datas.length) {
				temp = new byte[this.datas.length - point];
				MTTools.arraycopy(this.datas, point, temp, 0, temp.length);
			}else {
				temp = new byte[this.option.getPerlenght()];
				MTTools.arraycopy(this.datas, point, temp, 0, temp.length);
			}
			// Once point reaches the array length, every later call returns null.
			this.point+=temp.length;
			return temp;
		}
	}
	/**
	 * 获取 接收回传数据的特征值
	 * @return
	 */
	public BluetoothGattCharacteristic getReviceCharact() {
		return reviceCharact;
	}
	/**
	 * 获取 传输数据的特征值
	 * @return
	 */
	public BluetoothGattCharacteristic getSendCharact() {
		return sendCharact;
	}
	/**
	 * 收到回传的数据 此函数不能为耗时操作 
	 * @param charact
	 * @param datas
	 */
	public void onReciveDatas(BluetoothGattCharacteristic charact, byte[] datas){
		
	}
	
	/**
	 * 每发送一包后的回调  此函数不能为耗时操作 
	 */
	public void onSendDatas(byte[] perdatas){
		
	}
	
	/**
	 * 设置 接收回传数据的特征值
	 * @param reviceCharact
	 */
	public void setReviceCharact(BluetoothGattCharacteristic reviceCharact) {
		this.reviceCharact = reviceCharact;
	}
	/**
	 * 设置 传输数据的特征值
	 * @param sendCharact
	 */
	public void setSendCharact(BluetoothGattCharacteristic sendCharact) {
		this.sendCharact = sendCharact;
	}


	
}
