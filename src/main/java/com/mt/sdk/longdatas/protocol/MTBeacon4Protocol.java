/*
 * Builds command frames for a reminder/beacon device and decodes its replies. Each static builder
 * writes a command byte, its parameters and a final check byte, then wraps the array with
 * TransferprotocolHelp.packgeDatas. Incoming bytes go through reviceDatas into this instance's
 * TransferprotocolHelp, which hands each assembled command to onGetcmd. A command that passes
 * checkErro goes to analysisReviceCmd, which matches its first byte against the request codes and
 * reports through the registered MTBeacon4ProtocolCallBack. A reply with its top bit set is
 * treated as that command's failure.
 */
package com.mt.sdk.longdatas.protocol;

import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.tools.MTTools;

/**
 * 提醒器协议
 *
 */
public class MTBeacon4Protocol {
	/**
	 * Only the length of this array is used: it bounds the error code in byte 2 of a failure
	 * reply. Codes 1 through 10 are accepted, and any other code is dropped without a callback.
	 */
	private static  final String[] ERROMSG={
		"指令校验失败",
		"指令ID错误",
		"指令长度错误",
		"提醒器内存不足",
		"指令参数超出范围",
		"指令参数错误",
		"需要验证密码",
		"密码验证失败",
		"文件名错误",
		"文件过大",
	};

	/**
	 * Set through setCallBack. While it is null, analysisReviceCmd returns before reading a reply,
	 * so replies that arrive earlier are lost.
	 */
	private MTBeacon4ProtocolCallBack mProtocolCallBack;

	public  interface  MTBeacon4ProtocolCallBack{
		/**
		 * 获取版本号
		 */
		public  void onGetVersion(String str,boolean isok,int index);

		/**
		 * 设置开发者状态
		 */
		public  void onSetDeverlop(boolean isok,int index);

		/**
		 * 获取私有参数 参数错误isOK==fale
		 */
		public  void onGetPrivateBeaconParams(MTBeaconInfModel beaconinf,boolean isOK,int index);
		/**
		 * 设置私有参数
		 */
		public  void onSetPrivateBeaconParams(boolean isOK,int index);
		
		/**
		 * 获取公开参数
		 */
		public  void onGetPublicBeaconParams(MTBeaconInfModel beaconinf,boolean isOK,int index);
		
		/**
		 * 设置公开参数
		 */
		public  void onSetPublicBeaconParams(boolean isOK,int index);
		
		/**
		 * 验证密码
		 */
		public  void onVerifyPwd(boolean isOK,int index);

		/**
		 * 未知的数据
		 */
		public void unKnowDatas(byte[] datas);
	}


	private TransferprotocolHelp  transprotocolhelp;

	/**
	 * Receives each command TransferprotocolHelp assembles from the bytes fed in by reviceDatas. A
	 * command that fails checkErro is printed as a check error and dropped.
	 */
	private TransferprotocolHelp.TransferprotocolHelpCallBack transcallback = new TransferprotocolHelp.TransferprotocolHelpCallBack() {
		@Override
		public void onGetcmd(byte[] cmddata) {
			if (!TransferprotocolHelp.checkErro(cmddata)) {
				System.out.println("校验错误");
				return ;
			}
			System.out.println("解包数据->"+ MTTools.convertBytearrayToString(cmddata));
			analysisReviceCmd(cmddata);
		}
	};

	/**
	 * Changes data in place when it clears the failure bit. Every callback gets index 0. A first
	 * byte that matches no branch produces no callback, not even unKnowDatas.
	 */
	private void analysisReviceCmd(byte[] data) {
		if (mProtocolCallBack ==null) {
			return;
		}

		boolean iserro =false;
		// A set high bit marks a failure reply of at least 4 bytes. The high bit is cleared in the
		// array so the dispatch below matches the request, e.g. 0x8e is handled as 0x0e and 0x90 as
		// 0x10.
		if (data[0] <0) {
			//错误的数据
			if (data.length<4) {
				return ;
			}
			data[0] =(byte) (data[0] &0x7f);
			if (data[2] <1 || data[2] > ERROMSG.length) {
				return ;
			}
			iserro =true;
		}

		if (data[0] ==0x0e) {
			if (iserro) {
				mProtocolCallBack.onGetPrivateBeaconParams(null, false,0);
			}else {
				// A success reply of any length other than 29 reports only the beacon id, and the
				// model's other fields keep their defaults.
				if (data.length !=29) {
					MTBeaconInfModel beaconinf =new MTBeaconInfModel();
					beaconinf.setBeaconid(MTTools.convertUint8(data[1]));
					mProtocolCallBack.onGetPrivateBeaconParams(beaconinf, true,0);
				}else {
					MTBeaconInfModel beaconinf =new MTBeaconInfModel();
					beaconinf.setBeaconid(MTTools.convertUint8(data[1]));
					beaconinf.setWeight(MTTools.convertUint8(data[2]));
					//7-22
					String  str4=""+MTTools.convertByteToString(data[7])+
							MTTools.convertByteToString(data[8])+
							MTTools.convertByteToString(data[9])+
							MTTools.convertByteToString(data[10])+
							"-" +
							MTTools.convertByteToString(data[11])+
							MTTools.convertByteToString(data[12])+
							"-" +
							MTTools.convertByteToString(data[13])+
							MTTools.convertByteToString(data[14])+
							"-" +
							MTTools.convertByteToString(data[15])+
							MTTools.convertByteToString(data[16])+
							"-" +
							MTTools.convertByteToString(data[17])+
							MTTools.convertByteToString(data[18])+
							MTTools.convertByteToString(data[19])+
							MTTools.convertByteToString(data[20])+
							MTTools.convertByteToString(data[21])+
							MTTools.convertByteToString(data[22]);

					// Bytes 7 to 22 are joined in groups of four, two, two, two and six bytes with
					// dashes between them. This is the same span that setPrivateBeaconParams fills
					// from the UUID string.
					beaconinf.setBeaconUUID(str4);

					//23-26
					beaconinf.setMajor(MTTools.convertUint16(data[23], data[24]));
					beaconinf.setMinor(MTTools.convertUint16(data[25], data[26]));
					//27
					beaconinf.setMeasuedPower(Math.abs((int)data[27]));
					mProtocolCallBack.onGetPrivateBeaconParams(beaconinf, true,0);
				}

			}
		}else if (data[0] ==0x0f) {
			if (iserro) {
				mProtocolCallBack.onSetPrivateBeaconParams(false,0);
			}else {
				mProtocolCallBack.onSetPrivateBeaconParams(true,0);
			}
		}else if (data[0] ==0x09) {
			// A success reply must be exactly 4 bytes. Byte 1 is multiplied by 100 to give sendhz,
			// so 5 becomes 500, which reverses the division in setPublicBeaconParams.
			if (iserro || data.length !=4) {
				mProtocolCallBack.onGetPublicBeaconParams(null, false,0);
			}else {
				MTBeaconInfModel  beaconinf =new MTBeaconInfModel();
				beaconinf.setSendhz(MTTools.convertUint8(data[1])*100);
				beaconinf.setSendpower(MTTools.convertUint8(data[2]));
				mProtocolCallBack.onGetPublicBeaconParams(beaconinf, true,0);
			}
		}else if (data[0] ==0x0a) {
			if (iserro) {
				mProtocolCallBack.onSetPublicBeaconParams(false,0);
			}else {
				mProtocolCallBack.onSetPublicBeaconParams(true,0);
			}
		}else if (data[0] ==0x10) {
			if (iserro) {
				mProtocolCallBack.onSetDeverlop(false,0);
			}else {
				mProtocolCallBack.onSetDeverlop(true,0);
			}
		}else if (data[0] ==0x0D) {
			if (iserro) {
				mProtocolCallBack.onVerifyPwd(false,0);
			}else {
				mProtocolCallBack.onVerifyPwd(true,0);
			}
		}else if (data[0] ==0x6) {
			if (iserro ||data.length<2) {
				mProtocolCallBack.onGetVersion(null, false,0);
			}else{
				// Copies everything between the command byte and the final byte as the version
				// text, using the platform default charset. A 2-byte reply yields an empty string.
				byte[]  srcversion =new byte[data.length-2];
				MTTools.arraycopy(data, 1, srcversion, 0, srcversion.length);
				String  str=new String(srcversion);
				mProtocolCallBack.onGetVersion(str, true,0);
			}
		}
	}

	public   static   byte[]  getPrivateBeaconParams(int beaconid){
		byte[]  sendDatas=new byte[3];
		sendDatas[0] =(byte)0x0e;
		sendDatas[1] =(byte)((beaconid  >> 0)  & 0xFF);
		// Every builder calls getLRCCheckByte with the index of the last slot, and that slot then
		// receives the result, before packgeDatas wraps the frame.
		sendDatas[2] =TransferprotocolHelp.getLRCCheckByte(sendDatas, 2);
		return   TransferprotocolHelp.packgeDatas(sendDatas);
	}

	public  static  byte[]   getPublicBeaconParams(){
		byte[]  sendDatas=new byte[2];
		sendDatas[0] =(byte)0x09;
		sendDatas[1] =TransferprotocolHelp.getLRCCheckByte(sendDatas, 1);
		return TransferprotocolHelp.packgeDatas(sendDatas);
	}
	/**
	 * 获取版本号
	 */
	public  static  byte[]  getVersion(){
		byte[]  sendDatas=new byte[2];
		sendDatas[0] =(byte)0x6;
		sendDatas[1] =TransferprotocolHelp.getLRCCheckByte(sendDatas, 1);
		return TransferprotocolHelp.packgeDatas(sendDatas);
	}

	/**
	 * @param  flag  为 0x42 时附带密码
	 */
	public  static  byte[]  setDeverlop(int flag,String  pwd){
		byte[]  sendDatas=null;
		// With flag 0x42 the frame is the command byte, the flag, the password bytes in the
		// default charset, then the check byte. A null password returns null instead of a frame.
		// Any other flag gives a three-byte frame with no password.
		if( flag ==0x42) {
			if (pwd ==null) {
				return null;
			}
			byte[] pwdbytes =pwd.getBytes();
			sendDatas=new byte[pwdbytes.length+3];
			sendDatas[0] =(byte)0x10;
			sendDatas[1] =(byte)((flag  >> 0)  & 0xFF);
			MTTools.arraycopy(pwdbytes, 0, sendDatas, 2, pwdbytes.length);
		}else {
			sendDatas=new byte[3];
			sendDatas[0] =(byte)0x10;
			sendDatas[1] =(byte)((flag  >> 0)  & 0xFF);
		}

		sendDatas[sendDatas.length-1] =TransferprotocolHelp.getLRCCheckByte(sendDatas, sendDatas.length-1);
		return TransferprotocolHelp.packgeDatas(sendDatas);
	}

	/**
	 * 设置信标私有参数
	 */
	public  static byte[]    setPrivateBeaconParams(MTBeaconInfModel  beaconinf){
		// A fixed 29-byte layout that mirrors the 0x0e reply: id, weight, four constant bytes, the
		// UUID at 7-22, major and minor at 23-26 with the high byte first, measured power at 27,
		// and the check byte at 28.
		byte[]  sendDatas=new byte[29];
		sendDatas[0] =(byte)0x0f;
		sendDatas[1] =(byte)((beaconinf.getBeaconid() >> 0)  & 0xFF);
		sendDatas[2] =(byte)((beaconinf.getWeight() >> 0)  & 0xFF);
		sendDatas[3] =(byte)0x4c;
		sendDatas[4] =(byte)0x00;
		sendDatas[5] =(byte)0x02;
		sendDatas[6] =(byte)0x15;

		// The layout assumes the UUID converts to 16 bytes. minindex places major right after
		// however many bytes come back.
		byte[] buuids=MTTools.convertStringToByteArray(beaconinf.getBeaconUUID());
		MTTools.arraycopy(buuids, 0, sendDatas, 7, buuids.length);
		int  minindex=buuids.length+7;
		sendDatas[minindex++] =MTTools.converHiUint16(beaconinf.getMajor());
		sendDatas[minindex++] =MTTools.converLoUint16(beaconinf.getMajor());
		sendDatas[minindex++] =MTTools.converHiUint16(beaconinf.getMinor());
		sendDatas[minindex++] =MTTools.converLoUint16(beaconinf.getMinor());
		// Stores the negated magnitude, so 59 and -59 both become -59 (0xC5). The reply parser
		// applies Math.abs to the signed byte and reports 59 again.
		sendDatas[minindex++] =(byte)(-Math.abs(beaconinf.getMeasuedPower()));
		sendDatas[28] =TransferprotocolHelp.getLRCCheckByte(sendDatas, 28);
		byte[] allsenddatas=TransferprotocolHelp.packgeDatas(sendDatas);
		System.out.println("发送数据->"+ MTTools.convertBytearrayToString(allsenddatas));
		return allsenddatas;
	}

	public  static  byte[]   setPublicBeaconParams(MTBeaconInfModel beaconinf){
		byte[]  sendDatas=new byte[4];
		sendDatas[0] =(byte)0x0a;
		// Only the low byte is sent, so sendhz is divided by 100 first; for example, 500 is sent
		// as 5. Sendpower is also cut to its low byte.
		sendDatas[1] =MTTools.converLoUint16(beaconinf.getSendhz() / 100);
		sendDatas[2] =MTTools.converLoUint16(beaconinf.getSendpower());
		sendDatas[3] =TransferprotocolHelp.getLRCCheckByte(sendDatas, 3);
		byte[] allsenddatas=TransferprotocolHelp.packgeDatas(sendDatas);
		System.out.println("setPublicBeaconParams->"+ MTTools.convertBytearrayToString(allsenddatas));
		return allsenddatas;
	}

	public  static   byte[]   verifyPwd(String  pwd){
		byte[]  sendDatas=null;

		// A null password returns null instead of a frame. Otherwise the frame is 0x0D, the
		// password bytes in the default charset, then the check byte.
		if (pwd ==null) {
			return null;
		}

		byte[] pwdbytes =pwd.getBytes();
		sendDatas=new byte[pwdbytes.length+2];
		sendDatas[0] =(byte)0x0D;
		MTTools.arraycopy(pwdbytes, 0, sendDatas, 1, pwdbytes.length);

		sendDatas[sendDatas.length-1] =TransferprotocolHelp.getLRCCheckByte(sendDatas, sendDatas.length-1);
		return TransferprotocolHelp.packgeDatas(sendDatas);
	}

	/**
	 * Decoded replies from these bytes come out through the callback set with setCallBack.
	 */
	public    void reviceDatas(byte[]  datas){
		transprotocolhelp.putDatas(datas);
	}
	/**
	 * Wires this instance's own TransferprotocolHelp to transcallback, so instances decode
	 * separately.
	 */
	public    MTBeacon4Protocol(){
		transprotocolhelp=new TransferprotocolHelp();
		transprotocolhelp.setCallback(transcallback);
	}

	public  void  setCallBack(MTBeacon4ProtocolCallBack  callback){
		mProtocolCallBack =callback;
	}

}
