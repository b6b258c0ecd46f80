/*
 * Turns the reply frames collected for one lock command into results, with at most one callback
 * per frame: onSuccess with a status code or version text, or onFailure with an error code and
 * message. parseResults cuts the payload out of each frame and picks a decoder by command. Four
 * lock commands share one status-bit decoding, and the version command builds text from BCD bytes.
 * It returns false for an empty list or on any exception and true otherwise.
 */
package com.pritatec.smartsdk.bleself.b;

import com.pritatec.smartsdk.bleself.IBluetoothApiCallback;

import java.util.ArrayList;

public class LockResponseParser {
	
	/**
	 * Any valid BCD byte is at most 99, so the decimal value fits back into a byte.
	 */
	private byte bcdToByte(byte bcd) {  
        return (byte) bcdToInt(bcd);  
    }
	
	/**
	 * Packed BCD to decimal: 0x25 gives 2*10+5 = 25.
	 */
	private int bcdToInt(byte bcd) {  
        return ((bcd >> 4) & 0x0F) * 10 + (bcd & 0x0F);  
    }
	
	/**
	 * Reads two bytes at pos as a big-endian unsigned pair cast to short: 0x12 0x34 gives 0x1234 =
	 * 4660. With fewer than two bytes left it gives 0.
	 */
	private short readShort(byte[] bytes, int pos) {  
        if (bytes.length - pos >= 2) {  
        	int h = bytes[pos] & 0xff;  
            int l = bytes[pos + 1] & 0xff;  
            return (short) ((h << 8) | l);  
        } else {  
            return 0;  
        }  
    }
	
	public boolean parseResults(byte command, ArrayList<byte[]> responses, IBluetoothApiCallback<Object> callback){
		try {
			// An empty list yields false and no callback.
			if(responses.size() == 0){
				return false;
			}
			// Every frame in the list is decoded, so a reply spread over several frames can reach
			// the callback more than once.
			for(int i=0;i<responses.size();i++){
				byte[] response = responses.get(i);
				// Payload starts at offset 4; its length is the length byte minus 3
				int length = response[1] - 0x03;
				// The length byte is signed, so a value below 4 or above 0x7F gives no positive
				// length and the frame is skipped. A length byte of 0x05 copies two payload bytes,
				// from offsets 4 and 5.
				if(length > 0){
					byte[] data = new byte[length];
					System.arraycopy(response, 4, data, 0, length);
					switch (command) {
					    // Bit 7 of the first payload byte splits success from failure, and the
					    // code comes from bits 3 to 0 of that same byte.
					    case 0x01: {  
					        byte flag = data[0];  
					    	// The mask leaves 0 or 0x80, and 0x80 as a signed byte is -128, which
					    	// is why the failure branch compares with -128.
					    	flag = (byte) (flag&0x80);  
					        if (flag == 0x00) {
					            byte state = data[0];  
					            // Success reports a code from 1020 to 1024 through onSuccess,
					            // chosen from bits 3, 2, 1 and 0 of the status byte, tested in that
					            // order.
					            int loop_state = (byte) (state&0x08);  
					            // For a status byte of 0x06, bit 3 is clear and bit 2 is set, so
					            // the result is 1023 even though bit 1 is also set.
					            if (loop_state == 0) {
					                loop_state = (byte) (state&0x04);  
					                if (loop_state != 0) {
					                    loop_state = 1023;
					                }
					                else {
					                	loop_state = (byte) (state&0x02);  
					                    if (loop_state != 0) {
					                        loop_state = 1022;
					                    }
					                    else if ((byte)(state&0x01) != 0) {
					                        loop_state = 1021;
					                    }
					                    else {
					                    	loop_state = 1020;
					                    } 
					                }  
					            }
					            else {
					            	loop_state = 1024;
					            }
					            
					            callback.onSuccess(loop_state);
					        }
					        else if (flag == -128) {
					        	// Failure tests the same bits in the same order: bit 3 gives 1004,
					        	// bit 2 gives 1003, bit 1 gives 1002, bit 0 gives 1001 and no bit
					        	// gives 1000. Only the 1002 branch keeps this first message.
					        	String description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u66f4\u6362\u7535\u6c60";
					            int error_code;
					            
					            byte state = data[0];  
					            
					            if ((byte)(state&0x08) != 0) {
					            	error_code = 1004;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9501\u820c\u6545\u969c";  
					            }  
					            else if ((byte)(state&0x04) != 0) {
					            	error_code = 1003;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9632\u62c6\u544a\u8b66";  
					            }  
					            else if ((byte)(state&0x02) != 0) {
					            	// A status byte of 0x82 has bit 7 set and bits 3 and 2 clear,
					            	// so bit 1 gives 1002 with the message set at the start of
					            	// this branch.
					            	error_code = 1002;  
					            }  
					            else if ((byte)(state&0x01) != 0) {
					            	error_code = 1001;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u95e8\u5df2\u53cd\u9501";  
					            }
					            else{
					            	error_code = 1000;
					            	description = "\u64cd\u4f5c\u5931\u8d25";
					            }
					            
					            callback.onFailure(error_code, description);  
					            
					        }
					        break;  
					    }
					    // Decoded exactly like command 0x01, with the same bit order, codes and
					    // messages.
					    case 0x23: {  
					        byte flag = data[0];  
					    	flag = (byte) (flag&0x80);  
					        if (flag == 0x00) {  
					            byte state = data[0];  
					            int loop_state = (byte) (state&0x08);  
					            if (loop_state == 0) {
					                loop_state = (byte) (state&0x04);  
					                if (loop_state != 0) {
					                    loop_state = 1023;
					                }
					                else {
					                	loop_state = (byte) (state&0x02);  
					                    if (loop_state != 0) {
					                        loop_state = 1022;
					                    }
					                    else if ((byte)(state&0x01) != 0) {
					                        loop_state = 1021;
					                    }
					                    else {
					                    	loop_state = 1020;
					                    } 
					                }  
					            }
					            else {
					            	loop_state = 1024;
					            }
					            
					            callback.onSuccess(loop_state);
					        }
					        else if (flag == -128) {
					        	// Same failure mapping as command 0x01, first message kept only
					        	// for 1002.
					        	String description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u66f4\u6362\u7535\u6c60";
					            int error_code;
					            
					            byte state = data[0];  
					            
					            if ((byte)(state&0x08) != 0) {
					            	error_code = 1004;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9501\u820c\u6545\u969c";  
					            }  
					            else if ((byte)(state&0x04) != 0) {
					            	error_code = 1003;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9632\u62c6\u544a\u8b66";  
					            }  
					            else if ((byte)(state&0x02) != 0) {
					            	error_code = 1002;  
					            }  
					            else if ((byte)(state&0x01) != 0) {
					            	error_code = 1001;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u95e8\u5df2\u53cd\u9501";  
					            }
					            else{
					            	error_code = 1000;
					            	description = "\u64cd\u4f5c\u5931\u8d25";
					            }
					            
					            callback.onFailure(error_code, description);  
					            
					        }
					        break;  
					    }
					    // Also decoded like command 0x01.
					    case 0x24: {  
					        byte flag = data[0];  
					    	flag = (byte) (flag&0x80);  
					        if (flag == 0x00) {  
					            byte state = data[0];  
					            int loop_state = (byte) (state&0x08);  
					            if (loop_state == 0) {
					                loop_state = (byte) (state&0x04);  
					                if (loop_state != 0) {
					                    loop_state = 1023;
					                }
					                else {
					                	loop_state = (byte) (state&0x02);  
					                    if (loop_state != 0) {
					                        loop_state = 1022;
					                    }
					                    else if ((byte)(state&0x01) != 0) {
					                        loop_state = 1021;
					                    }
					                    else {
					                    	loop_state = 1020;
					                    } 
					                }  
					            }
					            else {
					            	loop_state = 1024;
					            }
					            
					            callback.onSuccess(loop_state);
					        }
					        else if (flag == -128) {
					        	String description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u66f4\u6362\u7535\u6c60";
					            int error_code;
					            
					            byte state = data[0];  
					            
					            if ((byte)(state&0x08) != 0) {
					            	error_code = 1004;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9501\u820c\u6545\u969c";  
					            }  
					            else if ((byte)(state&0x04) != 0) {
					            	error_code = 1003;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9632\u62c6\u544a\u8b66";  
					            }  
					            else if ((byte)(state&0x02) != 0) {
					            	error_code = 1002;  
					            }  
					            else if ((byte)(state&0x01) != 0) {
					            	error_code = 1001;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u95e8\u5df2\u53cd\u9501";  
					            }
					            else{
					            	error_code = 1000;
					            	description = "\u64cd\u4f5c\u5931\u8d25";
					            }
					            
					            callback.onFailure(error_code, description);  
					            
					        }
					        break;  

					    }
					    // The last of the four commands that share the status-bit decoding.
					    case 0x27: {  
					        byte flag = data[0];  
					    	flag = (byte) (flag&0x80);  
					        if (flag == 0x00) {  
					            byte state = data[0];  
					            int loop_state = (byte) (state&0x08);  
					            if (loop_state == 0) {
					                loop_state = (byte) (state&0x04);  
					                if (loop_state != 0) {
					                    loop_state = 1023;
					                }
					                else {
					                	loop_state = (byte) (state&0x02);  
					                    if (loop_state != 0) {
					                        loop_state = 1022;
					                    }
					                    else if ((byte)(state&0x01) != 0) {
					                        loop_state = 1021;
					                    }
					                    else {
					                    	loop_state = 1020;
					                    } 
					                }  
					            }
					            else {
					            	loop_state = 1024;
					            }
					            
					            callback.onSuccess(loop_state);
					        }
					        else if (flag == -128) {
					        	String description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u66f4\u6362\u7535\u6c60";
					            int error_code;
					            
					            byte state = data[0];  
					            
					            if ((byte)(state&0x08) != 0) {
					            	error_code = 1004;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9501\u820c\u6545\u969c";  
					            }  
					            else if ((byte)(state&0x04) != 0) {
					            	error_code = 1003;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u9632\u62c6\u544a\u8b66";  
					            }  
					            else if ((byte)(state&0x02) != 0) {
					            	error_code = 1002;  
					            }  
					            else if ((byte)(state&0x01) != 0) {
					            	error_code = 1001;  
					            	description = "\u64cd\u4f5c\u5931\u8d25\uff0c\u95e8\u5df2\u53cd\u9501";  
					            }
					            else{
					            	error_code = 1000;
					            	description = "\u64cd\u4f5c\u5931\u8d25";
					            }
					            
					            callback.onFailure(error_code, description);  
					            
					        }
					        break;  
					    }
					    // Version information, reported as "vA.B-vC.D-E"
					    case 0x16: {  
					    	// A payload shorter than six bytes makes an index read throw, and the
					    	// catch turns that into a false return with no callback.
					    	byte manu_code = data[0];  
					    	byte equip_Code = data[1];
					    	
					    	// Bytes 2 to 5 are BCD: 01 23 02 10 with a raw 05 in byte 6 gives
					    	// v1.23-v2.10-5. Byte 6 is printed as a signed number, and 0 is used
					    	// when the payload has fewer than 7 bytes.
					    	String version = "v" + (int) bcdToByte(data[2]) + "." + (int) bcdToByte(data[3])
					    			+ "-v" + (int) bcdToByte(data[4]) + "." + (int) bcdToByte(data[5])
					    			+ "-" + (length >= 7 ? (int) data[6] : 0);
		                    callback.onSuccess(version);

					        break;  
					    }
					    // Any other command gets no callback, but the method still returns true.
					    default: {
					    	break;
					    }
					}
				}
			}
			
		}
		catch(Exception e){
			// Any exception, such as a frame shorter than its length byte claims, ends parsing
			// with false; frames decoded before it have already reached the callback.
			return false;
		}
		return true;
	}
}
