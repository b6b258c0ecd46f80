package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

public class ReadCharactAction extends BLEBaseAction {
	private BluetoothGattCharacteristic charact;   
	
	/**
	 * 读特征值的 action
	 * @param charact  要读取的特征值
	 * @param option   参数配置
	 */
	public ReadCharactAction(BluetoothGattCharacteristic charact , Option option) {
		super(ActionType.READCHACT, option);
		this.charact=charact;
	}

	/**
	 * 获取 读取的特征值
	 * @return
	 */
	public BluetoothGattCharacteristic getCharact() {
		return charact;
	}

	/**
	 * 数据读取完成时的回调  此函数不能为耗时操作 
	 * @param charact
	 * @param datas
	 */
	public void onReadDatas(BluetoothGattCharacteristic charact, byte[] datas){
		
	}
	/**
	 * 配置 读取的特征值
	 * @param charact
	 */
	public void setCharact(BluetoothGattCharacteristic charact) {
		this.charact = charact;
	}


}
