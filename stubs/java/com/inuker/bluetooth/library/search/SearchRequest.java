// Stand-in for BluetoothKit's SearchRequest (not served here): how long a BLE search runs.
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final int duration;

    private SearchRequest(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public static class Builder {
        private int duration;

        /** Adds a BLE search of the given length in ms. */
        public Builder searchBluetoothLeDevice(int durationMs) {
            duration += durationMs;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
