/*
 * Two buttons drive a door-access library. One button passes a fixed key list to doOpenDoor and
 * gets progress back through a shared listener. The other button builds a door-control QR string
 * and writes it to the log. The listener only logs: the running state, a found device, connection
 * start, the success time, and failure codes turned into messages using this class's constants.
 * Nothing is shown on screen, and all feedback goes under the "BORTURN" log tag.
 */
package com.dornemex.neighbour.lingling.com.example.lling;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.izhihuicheng.api.lling.LLingOpenDoorConfig;
import com.izhihuicheng.api.lling.LLingOpenDoorHandler;
import com.izhihuicheng.api.lling.LLingOpenDoorStateListener;
import com.dornemex.neighbour.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * These are the status values that onOpenFaild compares against, numbered 1 to 5.
     */
    public static final int RS_SUCCESS = 1; // 成功
    public static final int RS_OD_FAILD = 2; // 失败
    public static final int RS_OD_ERROR = 3; // 异常
    public static final int RS_CONN_ERROR = 4; // 连接异常
    public static final int RS_CONN_NOFOUND = 5; // 设备未找到

    private Button openDoorButton;
    private Button createQrButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lingling_main);

        openDoorButton = (Button) findViewById(R.id.activity_main_open_btn);
        openDoorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] myOpenIds = new String[] {
                        "YOUR_OPEN_DOOR_KEY" };
                // The config is passed to doOpenDoor as is. Results come back through
                // doorStateListener, not as a return value.
                LLingOpenDoorConfig doorOpenConfig = new LLingOpenDoorConfig(2,
                        myOpenIds);
                LLingOpenDoorHandler.getSingle(MainActivity.this).doOpenDoor(
                        doorOpenConfig, doorStateListener);
            }
        });

        createQrButton = (Button) findViewById(R.id.activity_main_create_qr_btn);
        createQrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> myOpenIds = new ArrayList<String>();
                myOpenIds
                        .add("YOUR_OPEN_DOOR_KEY");
                // The QR text comes back directly and is only logged. The literal arguments are
                // passed through unchanged.
                String qrcStr = LLingOpenDoorHandler
                        .getSingle(MainActivity.this).createDoorControlQR(
                                "03ed006464", myOpenIds, 0xFFF, 200, 0,
                                "123456AA");
                Log.i("BORTURN", "生成的二维码是：" + qrcStr);
            }
        });
    }

    /**
     * A field initialiser runs before onCreate, so the listener already exists when the first
     * click passes it on.
     */
    private LLingOpenDoorStateListener doorStateListener = new LLingOpenDoorStateListener() {

        @Override
        public void onRunning() {
            Log.i("BORTURN", "onRunning");
        }

        @Override
        public void onOpenSuccess(String msg, String dev_id, int open_id) {
            // Logs the time in milliseconds so the finish can be matched against earlier log
            // lines. msg, dev_id and open_id are not used.
            Log.i("BORTURN", "开门结束：" + System.currentTimeMillis());
        }

        @Override
        public void onOpenFaild(int status, int open_type, String dev_id,
                String open_id, String msg) {
            // RS_SUCCESS does nothing here. A status outside 1 to 5 matches no case and logs
            // nothing.
            switch (status) {
            case RS_SUCCESS:
                // 成功
                break;
            case RS_OD_FAILD:
                // 开门失败
                Log.i("BORTURN", "开门失败!");
                break;
            case RS_OD_ERROR:
                // 开门异常
                Log.i("BORTURN", "开门异常!");
                break;
            case RS_CONN_ERROR:
                // 设备连接失败
                Log.i("BORTURN", "设备连接失败!");
                break;
            case RS_CONN_NOFOUND:
                // 设备未找到
                Log.i("BORTURN", "设备未找到!");
                break;
            }
        }

        @Override
        public void onFoundDevice(String msg, String dev_id, int rssi) {
            // msg, dev_id and rssi are not used; only the fact that a device was found is logged.
            Log.i("BORTURN","找到可用的设备!");
            // 找到可用的设备
        }

        @Override
        public void onConnectting(String msg, String dev_id, int open_id) {
            // The message, device id and open id are not used; only the start of the attempt is
            // logged.
            Log.i("BORTURN", "开始连接!");
            // 开始连接
        }
    };
}
