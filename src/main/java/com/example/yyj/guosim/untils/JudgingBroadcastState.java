/*
 * Derives a lock state tag from a scan record, choosing how to parse it from the advertised name,
 * and keeps the result in a static field shared by all calls. A call that finds no usable state
 * returns the previous call's tag, or null if no tag has been set yet.
 */
package com.example.yyj.guosim.untils;

import java.util.List;

public class JudgingBroadcastState {
    private static String LockState;
    public static String  JudgmentState(String lockName, byte[] scanRecord){
        List<String> stringList;
        String lock_state=null;
        if (lockName.contains("Sk"))
        {
            stringList=AnalyticBroadcastPacket.AnalyticBroadcast(scanRecord);
            if (stringList!=null&&stringList.size()>3) {
                lock_state = stringList.get(3);
            }
            if (lock_state!=null&&lock_state.length()>=12&&!lock_state.equals(null)){
                int stateint;
                try {
                    // Characters 10 and 11 of the fourth segment are read as a decimal number:
                    // "02" gives "Sk,2", "0a" throws, and a value above 2 leaves the state
                    // unchanged.
                    stateint=Integer.parseInt(lock_state.subSequence(10,12).toString());
                }catch (NumberFormatException e){
                    return LockState;
                }
                switch (stateint){
                    case 0:
                        LockState="Sk,0";
                        break;
                    case 1:
                        LockState="Sk,1";
                        break;
                    case 2:
                        LockState="Sk,2";
                        break;
                }
            }
        }else if (lockName.contains("Slock")) {
            stringList=AnalyticBroadcastPacket.AnalyticBroadcast(scanRecord);
            if (stringList==null||stringList.size()<2){
                return LockState;
            }
            String  lock=stringList.get(1);
            // Matches "10ff" anywhere in the second segment, case-sensitively.
            if (!lock.equals("")&&!lock.equals(null)&&lock.contains("10ff")){
                LockState="Slock,0";
            }else if (!lock.equals("")&&!lock.equals(null)&&!lock.contains("10ff")){
                LockState="Slock,1";
            }
        }

        return LockState;
    }
}
