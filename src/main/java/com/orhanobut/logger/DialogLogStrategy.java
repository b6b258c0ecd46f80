package com.orhanobut.logger;

/**
 * Log strategy that only validates the message and does not output anything.
 */
public class DialogLogStrategy implements LogStrategy {

  static final String DEFAULT_TAG = "NO_TAG";

  /**
   * Writes nothing. A null message is still rejected.
   */
  @Override public void log(int priority, String tag, String message) {
      Utils.checkNotNull(message);
  }
}
