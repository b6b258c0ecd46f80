// Stand-in for FastBle's BleScanRuleConfig (not served here): which device names a scan keeps and
// how long it runs.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private final String[] deviceNames;
    private final boolean fuzzyName;
    private final long scanTimeOut;

    private BleScanRuleConfig(Builder b) {
        deviceNames = b.deviceNames;
        fuzzyName = b.fuzzyName;
        scanTimeOut = b.scanTimeOut;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private String[] deviceNames;
        private boolean fuzzyName;
        private long scanTimeOut = 10000;

        public Builder setDeviceName(boolean fuzzy, String... names) {
            fuzzyName = fuzzy;
            deviceNames = names;
            return this;
        }

        public Builder setScanTimeOut(long timeOutMs) {
            scanTimeOut = timeOutMs;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(this);
        }
    }
}
