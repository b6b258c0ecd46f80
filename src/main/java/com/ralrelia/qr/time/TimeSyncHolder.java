/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralrelia.qr.time;

class TimeSyncHolder {
}
