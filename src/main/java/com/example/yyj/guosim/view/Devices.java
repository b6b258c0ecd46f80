/*
 * Gson target for a device list; each entry carries a device's id, key, name, type code and its
 * start and expire times as strings.
 */
package com.example.yyj.guosim.view;

import java.util.List;

public class Devices {

    public List<devices> devices;

    class devices {

        public String device_id;
        public String device_key;
        public String device_name;
        public String expire_time;
        public String key_type;
        public String start_time;
        public String type_code;
    }
}
