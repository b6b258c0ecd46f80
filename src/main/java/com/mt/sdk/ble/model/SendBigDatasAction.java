/*
 * Sends a large byte array in chunks. The constructor computes a one-byte additive checksum and
 * the block count. getDatas then hands out one block per call and advances an internal counter.
 * The action holds one characteristic to send on and one named for receiving, and onSendProcess is
 * an empty progress hook.
 */
package com.mt.sdk.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mt.sdk.tools.MTTools;

public class SendBigDatasAction extends BLEBaseAction {
	private byte[] datas;
	private byte checkDatas=0; 
	private int blocks=0 ;
	private int blocking=0 ;
	private BluetoothGattCharacteristic sendCharact;
	private BluetoothGattCharacteristic reviceCharact;
	
	
	public SendBigDatasAction(byte[] datas, BluetoothGattCharacteristic sendCharact, BluetoothGattCharacteristic reviceCharact,
			Option option) {
		super(ActionType.SENDBIGDATAS, option);
		this.datas=datas;
		this.sendCharact = sendCharact;
		this.reviceCharact = reviceCharact;
		
		// datas and option must be non-null here. The sum wraps within a byte, so 0x7F plus 0x02
		// gives 0x81.
		for (byte item:datas) {
			checkDatas+=item;
		}
		// This is ceiling division: 45 bytes at chunk length 20 gives 2 blocks plus one for the
		// 5-byte remainder, so 3. A chunk length of 0 throws ArithmeticException.
		blocks=(datas.length /(int)option.getPerlenght());
		if ((datas.length %(int)option.getPerlenght()) !=0) {
			blocks++;
		}
	}



	/**
	 * Computes the same wrapping sum as the constructor for any array; null yields 0.
	 */
	public static byte getCheckDatasFromBytes(byte[] datas){
		if (datas == null) {
			return 0x00;
		}else {
			byte temp=0x00;
			for (byte item : datas) {
				temp+=item;
			}
			return temp;
		}
	}


	/**
	 * 获取 数据可分次数
	 * @return
	 */
	public int getBlocks() {
		return blocks;
	}

	/**
	 * 获取 全部数据的校验字节
	 * @return
	 */
	public byte getCheckDatas() {
		return checkDatas;
	}


	/**
	 * 获取 要传输的数据中的一个单元
	 * @return
	 */
	public byte[] getDatas() {
		// The offset is recomputed from blocking and the current chunk length, so changing
		// perlenght after construction makes blocks and the slices disagree. With 45 bytes at
		// length 20, calls return 20, 20 and 5 bytes, then null.
		int lenght =blocking*this.option.getPerlenght();
		if ((this.datas == null) || (lenght >=this.datas.length)) {
			System.out.println("point->"+lenght+"    datas.length->"+this.datas.length);
			return null;
		}else {
			byte[] temp;
			if ((lenght + this.option.getPerlenght()) >this.datas.length) {
				temp = new byte[this.datas.length - lenght];
				MTTools.arraycopy(this.datas, lenght, temp, 0, temp.length);
			}else {
				temp = new byte[this.option.getPerlenght()];
				MTTools.arraycopy(this.datas, lenght, temp, 0, temp.length);
			}
			blocking++;
			return temp;
		}
	}
	/**
	 * 获取 分包时的回写特征值
	 * @return
	 */
	public BluetoothGattCharacteristic getReviceCharact() {
		return reviceCharact;
	}
	/**
	 * 获取 分包时的传输特征值
	 * @return
	 */
	public BluetoothGattCharacteristic getSendCharact() {
		return sendCharact;
	}
	/**
	 * 获取 已取出的块数
	 * @return
	 */
	public int getSendingIndex() {
		return blocking;
	}
	
	/**
	 * 传输进度的监听 此函数不能为耗时操作 
	 * @param percent
	 */
	public void onSendProcess(int percent){
		
	}
	
	/**
	 * 配置 接收特征值
	 * @param reviceCharact
	 */
	public void setRevicedatasCharact(BluetoothGattCharacteristic reviceCharact) {
		this.reviceCharact = reviceCharact;
	}
	/**
	 * 配置 传输的特征值
	 * @param sendCharact
	 */
	public void setSenddatasCharact(BluetoothGattCharacteristic sendCharact) {
		this.sendCharact = sendCharact;
	}


	
	
	
}
