/*
 * Drives one Bluetooth door lock session. submitAction queues an action and, when the session is
 * idle, starts a connect; the lock then sends a challenge frame that triggers a password login,
 * and only a confirmed login starts the polling loop that writes queued data and matches replies.
 * Short-lived threads do each step and share connectState, which moves from New through Loading,
 * Success and Verify to VerifySuccess, and returns to New through disconnect or clearQueue.
 * pendingActions is the shared queue, changed only while holding the one ReentrantLock, and
 * completed replies go to LockResponseParser, which reports to the caller's callback.
 */
package com.pritatec.smartsdk.bleself.b;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import com.pritatec.smartsdk.bleself.IBluetoothApiCallback;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.base.MTSeriaBase;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.WriteCharactAction;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DoorLockService {
	
	// Polls the pending actions every 500 ms: sends queued data, counts down timeouts and delivers results
	private class KeepAliveThread extends Thread {
		
		/**
		 * Read by this thread and set by cancel from other threads; once set, the loop exits after
		 * its current sleep and pass.
		 */
		private Boolean stopped;
		
		public KeepAliveThread() {
			this.stopped = false;
		}
		
		public void cancel(){
			stopped = true;
		}

		@Override
		public void run() {
			try{
				while(stopped != true){
					Thread.sleep(500);
					// The pass holds the lock that guards the list wherever it is changed.
					lock.lock();
					try{
						// Status values as this loop uses them: 1 queued and unsent, 3 sent, 4
						// reply complete, 5 finished and skipped; finished entries stay in the
						// list until clearQueue empties it.
						for(int i=0;i<pendingActions.size();i++){
							if(pendingActions.get(i).getStatus() != 5){
								// Mode 0 actions expect a reply: they go from 1 to 3, then to 5 by
								// timeout, by a complete reply, or at once when isWaiting is
								// false. Mode 1 actions are sent and finished in the same pass.
								if(pendingActions.get(i).getMode() == 0){
									if(pendingActions.get(i).getStatus() == 1){
										ArrayList<byte[]> datas = pendingActions.get(i).getDatas();
										for(int j=0;j<datas.size();j++){
											// Each chunk is its own write with a 1000 ms option,
											// with an 80 ms pause between chunks and none after
											// the last; the lock stays held across the pauses, so
											// incoming replies wait until the whole action is
											// written.
											seriaBase.addWriteDatasAction(new WriteCharactAction(null, datas.get(j), new BLEBaseAction.Option(1000)));
											if(j<(datas.size()-1)){
												Thread.sleep(80);
											}
										}
										pendingActions.get(i).setStatus(3);
									}
									else if(pendingActions.get(i).getStatus() == 3 && pendingActions.get(i).isWaiting() == false){
										pendingActions.get(i).setStatus(5);
										if(pendingActions.get(i).isLast() == true){
											// clearQueue takes the lock this pass already holds,
											// which ReentrantLock allows. It empties the list, so
											// the for loop stops at its next size check, and it
											// cancels this thread, so the while loop ends after
											// this pass.
											disconnect();
											clearQueue();
										}
									}
									else if(pendingActions.get(i).getStatus() == 3 && pendingActions.get(i).isWaiting()){
										// The remaining time drops by the 500 ms poll interval
										// each pass: a timeout of 3000 fails on the sixth pass
										// after the one that sent, with code 2020.
										int timeout = pendingActions.get(i).getTimeout();
										timeout = timeout - 500;
										if(timeout <= 0){
											pendingActions.get(i).setStatus(5);
										
											pendingActions.get(i).getCommand();
											if(pendingActions.get(i).isLast() == true){
												disconnect();
												clearQueue();
											}
										
											callback.onFailure(2020, "\u84dd\u7259\u901a\u8baf\u8d85\u65f6");
										}
										else{
											pendingActions.get(i).setTimeout(timeout);
										}
									}
									else if(pendingActions.get(i).getStatus() == 4){
										pendingActions.get(i).setStatus(5);
									
										// The command and frames are read out before clearQueue
										// can empty the list, and then they are parsed.
										byte command = pendingActions.get(i).getCommand();
										ArrayList<byte[]> responses = pendingActions.get(i).getResponses();
										if(pendingActions.get(i).isLast() == true){
											disconnect();
											clearQueue();
										}
									
										responseParser.parseResults(command, responses, callback);
									}
								}
								else if(pendingActions.get(i).getMode() == 1 && pendingActions.get(i).getStatus() == 1){
									ArrayList<byte[]> datas = pendingActions.get(i).getDatas();
									for(int j=0;j<datas.size();j++){
										seriaBase.addWriteDatasAction(new WriteCharactAction(null, datas.get(j), new BLEBaseAction.Option(1000)));
										if(j<(datas.size()-1)){
											Thread.sleep(80);
										}
									}
									pendingActions.get(i).setStatus(5);
									if(pendingActions.get(i).isLast() == true){
										disconnect();
										clearQueue();
									}
								}
							}
						}
					}
					finally{
						lock.unlock();
					}
				}
			}
			catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Handles one checked frame on its own thread, with byte 2 as a flag and byte 3 as the
	 * command. Command 0x13 is answered with a login; any other command is stored as a reply to
	 * the matching sent action.
	 */
	private class ReceiveThread extends Thread {
		private byte[] data = null;
		public ReceiveThread(){
			
		}
		
		public void cancel(){
			
		}

		public void setData(byte[] d){
			data = d;
		}
		
		@Override
		public void run() {
			try{
				// Five or more bytes are needed so that indexes 2 and 3 exist and a payload can
				// follow.
				if(data != null && data.length > 4){
					byte flag = data[2];
					byte command = data[3];
					if(command == 0x13){
						// The login text wraps the cipher's result for the whole challenge frame
						// and the session password.
						String command_login = "AT+PWD[" + passwordCipher.encrypt(data, password) + "]"; 
						startLogin(command_login);
					}
					else{
						lock.lock();
						try{
							for(int i=0;i<pendingActions.size();i++){
								// A reply matches a sent action whose command has bit 7 flipped:
								// request 0x01 is answered by 0x81, which is -127 as a signed
								// byte, so the XOR result is cast to byte before the compare.
								if(pendingActions.get(i).getStatus() == 3 && command == (byte)(pendingActions.get(i).getCommand()^0x80)){
									pendingActions.get(i).addResponse(data);
									// Flag 0x00 marks the last frame of a reply. Earlier frames
									// only accumulate, and the polling loop picks up status 4 on
									// its next pass.
									if(flag == 0x00){
										pendingActions.get(i).setStatus(4);
									}
								}
							}
						}
						finally{
							lock.unlock();
						}
						data = null;
					}
				}
			}
			catch(Exception e){
				Log.e(TAG, "ReceiveThread stopped", e);
			}
		}
	}
	
	/**
	 * Sends the login command only when the link has just connected, and handles the device's text
	 * reply in the receive callback of the write action.
	 */
	private class LoginThread extends Thread {	
		private String command = "";
		public LoginThread(){
			
		}
		
		public void cancel(){
			
		}

		public void setCommand(String c){
			command = c;
		}
		
		@Override
		public void run() {
			try{
				if(connectState == Connect_Success){
					// Moving to Verify first means that a second challenge arriving before the
					// reply finds a state other than Success and sends no second login.
					connectState = Connect_Verify;
					Log.i("===========setBleLogin==========",command);
					byte[] data = command.getBytes();
					seriaBase.addWriteCmdsAction(new WriteCharactWithAckAction(null, null, data, new BLEBaseAction.Option(1000)){
						@Override
						public void onFail(ErroCode error) {
							super.onFail(error);
						}

						@Override
						public void onReciveDatas(BluetoothGattCharacteristic rechar, byte[] Value) {
							super.onReciveDatas(rechar, Value);
							this.setStatues(BLEBaseAction.ActionStatues.DONE);
							try{
								// extractText keeps the text before the first newline, so a reply
								// of OK+PWD:Y followed by a newline compares equal.
								String response = extractText(Value);
								if(response.equals("OK+PWD:Y")){
									connectState = Connect_VerifySuccess;
									// An earlier loop is cancelled before a fresh one starts, so a
									// repeated login does not leave the old loop polling beyond
									// its current pass.
									if(keepAliveThread != null){
										keepAliveThread.cancel();
										keepAliveThread = null;
									}
									keepAliveThread = new KeepAliveThread();
									keepAliveThread.start();
								}
								else if(response.equals("OK+PWD:N")|| response.equals("ERR+PARA")){
									disconnect();
									clearQueue();
									callback.onFailure(2010, "\u84dd\u7259\u9a8c\u8bc1\u5931\u8d25");
								}
								else if(response.equals("AT+DISC")){
									disconnect();
									clearQueue();
								}
							}
							catch(Exception e){
							}
						}
					});
				}
			}
			catch(Exception e){
				Log.e(TAG, "LoginThread stopped", e);
			}
		}
		
	}	
	
	/**
	 * Makes one connect attempt for the stored address through the serial layer.
	 */
	private class ConnectThread extends Thread{

		private String address = "";
		public ConnectThread(){
			
		}
		
		public void cancel(){
			
		}

		public void setAddress(String a){
			address = a;
		}
		
		@Override
		public void run() {
			try{
				boolean isConnected = seriaBase.isConnected();
				// A live link, or any state past New, means a connect or login is already under
				// way, so no second connect is started.
				if(isConnected == true || connectState > Connect_New){
					return;
				}
				
				// A 12-character address gets ':' separators inserted
				String finalAddress = "";
				if(address.length() == 12){
					StringBuffer buffer = new StringBuffer(address);
					  // Inserting from index 10 down to 2 keeps the earlier positions unshifted:
					  // A1B2C3D4E5F6 becomes A1:B2:C3:D4:E5:F6. A 17-character address is used as
					  // given, and any other length leaves finalAddress empty.
					  for(int i= 10;i>0;i-=2){
					   buffer.insert(i, ":");
					  }
					  finalAddress = buffer.toString();
				}
				else if(address.length() == 17){
					finalAddress = address;
				}
				connectState = Connect_Loading;
				// The state becomes Loading before the call because onConnect ignores results in
				// any other state.
				seriaBase.connect(finalAddress, connectRetries, false, seriaCallback);
			}
			catch(Exception e){
				Log.e(TAG, "ConnectThread stopped", e);
			}
		}
	}
	
	private static final String TAG = "BleDoorCtrlService";
	/**
	 * Session states in the order a connection moves through them; ConnectThread compares them
	 * with >, so their numeric order matters.
	 */
	private static final int Connect_New = 0;
	private static final int Connect_Loading = 1;
	private static final int Connect_Success = 2;
	private static final int Connect_Verify = 3;
	private static final int Connect_VerifySuccess = 4;
	
	/**
	 * Reset to New by disconnect and clearQueue, which lets the next submitAction connect again.
	 */
	private int connectState = Connect_New;
	
	private MTBLEManager bleManager;
	private MTSeriaBase seriaBase;
	private LockResponseParser responseParser;
	private PasswordCipher passwordCipher;
	
	/**
	 * Address and password of the current session; submitAction replaces them only when the state
	 * is New.
	 */
	private String deviceAddress = "";
	private String password = "13572468";
	private IBluetoothApiCallback<Object> callback;
	
	public ArrayList<BleAction> pendingActions;
	
	private int connectRetries = 3;
	private Lock lock;
	
	private ConnectThread connectThread;
	private LoginThread loginThread;
	private ReceiveThread receiveThread;
	private KeepAliveThread keepAliveThread;
	
	/**
	 * Both constructors build the same helpers. This one also sets the retry count that
	 * ConnectThread passes to the serial layer, while the other keeps 3.
	 */
	public DoorLockService(Context context, int retries){
        connectRetries = retries;
		bleManager = MTBLEManager.getInstance(context);
		seriaBase = new MTSeriaBase(context, bleManager);
		responseParser = new LockResponseParser();
		passwordCipher = new PasswordCipher();
		lock = new ReentrantLock();
		pendingActions = new ArrayList<BleAction>();
	}
	
	public DoorLockService(Context context) {
        bleManager = MTBLEManager.getInstance(context);
        seriaBase = new MTSeriaBase(context, bleManager);
        responseParser = new LockResponseParser();
        passwordCipher = new PasswordCipher();
        lock = new ReentrantLock();
        pendingActions = new ArrayList<BleAction>();
    }
	
	/**
	 * Serial-layer events: the connect result, incoming data and a disconnect, each of which steps
	 * connectState or ends the session.
	 */
	private MTSeriaBase.CallBack seriaCallback = new MTSeriaBase.CallBack() {

		@Override
		public void onConnect(ErroCode new_state) {
			Log.e(TAG, "ConnectState = " + new_state);
			// Results that arrive when no connect is pending are ignored, so a late callback
			// cannot change a session that has moved on or been reset.
			if (connectState != Connect_Loading) {
				return;
			}
			// Code 0 only marks the link as up, and the login starts later when the challenge
			// frame arrives. Code 1004 closes the session with failure 2001, and any other
			// non-zero code closes it with 2002.
			if (new_state.getCode() == 0) {
				connectState = Connect_Success;
			} else if (new_state.getCode() == 1004){
				disconnect();
				clearQueue();
				callback.onFailure(2001, "\u672a\u53d1\u73b0\u95e8\u9501\u8bbe\u5907");
			} else {
				disconnect();
				clearQueue();
				callback.onFailure(2002, "\u95e8\u9501\u8fde\u63a5\u5931\u8d25");
			}
		}
		
		@Override
		public void onManualDisConnect(ErroCode reason) {
			Log.e(TAG, "\u4e3b\u52a8\u65ad\u5f00\u8bbe\u5907\u8fde\u63a5");
		}

		@Override
		public void onDatasRecive(BluetoothGattCharacteristic rechar, byte[] Value) {
			// Frames start with 0xAA and end with a checksum byte
			if (Value[0] != (byte)0xAA) {
				return;
			}
			if (Value.length < 5) {
			    return;
			}
			// Every byte between the start byte and the last byte is summed: for AA 05 00 01 02
			// 08, 05+00+01+02 = 08 matches the final byte, so the frame is accepted.
			byte checksum = (byte)checksum(Value);
			if (checksum != Value[Value.length - 1]) {
				return;
			}
			// Each valid frame runs on a fresh ReceiveThread; because replies are stored under the
			// lock, overlapping threads never change the queue at the same time.
			if(receiveThread != null){
				receiveThread.cancel();
				receiveThread = null;
			}
			receiveThread =new ReceiveThread();
			receiveThread.setData(Value);
			receiveThread.start();
		}

		@Override
		public void onDisConnect(ErroCode reason) {
			Log.e(TAG, "\u88ab\u52a8\u65ad\u5f00\u8bbe\u5907\u8fde\u63a5");
			// Only a drop during connect or login (states 1 to 3) is reported as failure 2002. A
			// drop after a verified login, or after a reset to New, is not reported.
			if (connectState == Connect_Loading || connectState == Connect_Success || connectState == Connect_Verify) {
				callback.onFailure(2002, "\u95e8\u9501\u8fde\u63a5\u5931\u8d25");
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			clearQueue();
		}

		@Override
		public void reTryConnect(int tryTime) {
			Log.e(TAG, "reTryConnect time= " + tryTime);
		}
	};
	
	/**
	 * Decodes as GB2312 the bytes before the first newline (10), or the whole array if there is no
	 * newline. A leading newline, an empty array or a decode error gives an empty string.
	 */
	private String extractText(byte[] resultsBytes){
		byte[] text = null;
		int pos = 0;
		while (pos < resultsBytes.length) {
			if (resultsBytes[pos] == 10) {
				break;
			}
			pos++;
		}
		if (pos != 0) {
			text = new byte[pos];
			for (int i = 0; i < pos; i++) {
				text[i] = resultsBytes[i];
			}
			try {
				return new String(text, "GB2312");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Resets the session bookkeeping: the state goes back to New, the polling loop is told to stop
	 * and every queued action is removed. The link itself is not closed here.
	 */
	private void clearQueue(){
		try {
			connectState = Connect_New;
			if(keepAliveThread != null){
				keepAliveThread.cancel();
				keepAliveThread = null;
			}
			lock.lock();
			try{
				// Removing the list's own elements from it leaves it empty.
				pendingActions.removeAll(pendingActions);
			}
			finally{
				lock.unlock();
			}
		}
		catch(Exception e){
			Log.e("==========\u6e05\u7a7a\u6570\u636e\u961f\u5217", "e="+e);
		}
	}
	
	private void startLogin(String command){
		try {
			if(loginThread != null){
				loginThread.cancel();
				loginThread = null;
			}
			loginThread =new LoginThread();
			loginThread.setCommand(command);
			loginThread.start();
		}
		catch(Exception e){
			Log.e("==========\u9a8c\u8bc1(\u767b\u5f55)", "e="+e);
		}
	}
	
	/**
	 * Sums bytes 1 through length-2 in a byte, skipping the start byte and the checksum itself, so
	 * the sum wraps modulo 256: 0x80 plus 0x90 gives 0x10.
	 */
	private byte checksum(byte[] commandData) {
		byte sum1 = 0;
		for (int i = 1; i < commandData.length - 1; i++) {
			sum1 += commandData[i];
		}
		return (byte) (sum1 & 0xFF);
	}
	
	private void startConnect(){
		try {
			if(connectThread != null){
				connectThread.cancel();
				connectThread = null;
			}
			connectThread =new ConnectThread();
			connectThread.setAddress(deviceAddress);
			connectThread.start();
		}
		catch(Exception e){
			Log.e("==========\u8fde\u63a5", "e="+e);
		}
	}
	
	/**
	 * Writes AT+DISC to ask the device to drop the link, closes the link locally, and returns the
	 * state to New so that a later submitAction reconnects; the queue is left as it is.
	 */
	private void disconnect() {
		try {
			Log.i(TAG, "Disconnect device");
			String command_login = "AT+DISC";
			byte[] data = command_login.getBytes();
		    seriaBase.addWriteCmdsAction(new WriteCharactWithAckAction(null, null, data, new BLEBaseAction.Option(1000)));
			seriaBase.disConnect();
			connectState = Connect_New;
		}
		catch(Exception e){
			Log.e("==========\u65ad\u5f00\u8fde\u63a5", "e="+e);
		}
	}
	
	/**
	 * Stores the callback for every later result of the session, fails at once with 2000 when
	 * Bluetooth is off, and queues the action. Address and password are taken and a connect
	 * started only when the state is New; otherwise the action joins the running session and the
	 * arguments given here are not used.
	 */
	public void submitAction(String address, String password, BleAction action, IBluetoothApiCallback<Object> callback) {
		this.callback = callback;
		
		if (!bleManager.isEnable()) {
			this.callback.onFailure(2000, "\u8bf7\u6253\u5f00\u84dd\u7259");
			return;
		}
		lock.lock();
		try{
			pendingActions.add(action);
		}
		finally{
			lock.unlock();
		}
		if (connectState == Connect_New) {
			this.deviceAddress = address;
			this.password = password;
			startConnect();
		}
	}
	
}
