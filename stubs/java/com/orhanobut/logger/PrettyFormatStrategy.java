/*
 * Stand-in for the modified orhanobut logger (see LogStrategy). Small working replacement.
 */
package com.orhanobut.logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats a log call into lines (optional border, thread name and calling methods) and hands each
 * line to every added log strategy.
 */
public class PrettyFormatStrategy implements FormatStrategy {
    private static final String BORDER = "────────────────────────────────────────";

    private final boolean showThreadInfo;
    private final int methodCount;
    private final int methodOffset;
    private final boolean showBorder;
    private final boolean showVerticalLine;
    private final String tag;
    private final List<LogStrategy> logStrategies;

    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        showBorder = builder.showBorder;
        showVerticalLine = builder.showVerticalLine;
        tag = builder.tag;
        logStrategies = new ArrayList<>(builder.logStrategies);
        if (logStrategies.isEmpty()) {
            logStrategies.add(new LogcatLogStrategy());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        Utils.checkNotNull(message);
        String logTag = onceOnlyTag == null || onceOnlyTag.equals(tag) ? tag : tag + "-" + onceOnlyTag;
        String prefix = showVerticalLine ? "│ " : "";
        if (showBorder) {
            write(priority, logTag, "┌" + BORDER);
        }
        if (showThreadInfo) {
            write(priority, logTag, prefix + "Thread: " + Thread.currentThread().getName());
        }
        // Frames are read from the raw trace, so with offset 0 the first lines name
        // Thread.getStackTrace and the logger's own methods; orhanobut skips its own frames and
        // shows the caller.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = Math.min(trace.length, methodOffset + 1);
        for (int i = start; i < Math.min(trace.length, start + methodCount); i++) {
            StackTraceElement e = trace[i];
            write(priority, logTag, prefix + e.getClassName() + "." + e.getMethodName()
                    + " (" + e.getFileName() + ":" + e.getLineNumber() + ")");
        }
        // The message is split only at line breaks, not cut into orhanobut's 4000-byte chunks, so
        // logcat may truncate a very long line.
        for (String line : message.split("\n")) {
            write(priority, logTag, prefix + line);
        }
        if (showBorder) {
            write(priority, logTag, "└" + BORDER);
        }
    }

    private void write(int priority, String logTag, String line) {
        for (LogStrategy strategy : logStrategies) {
            strategy.log(priority, logTag, line);
        }
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private int methodOffset = 0;
        private boolean showBorder = true;
        private boolean showVerticalLine = true;
        private String tag = "PRETTY_LOGGER";
        private final List<LogStrategy> logStrategies = new ArrayList<>();

        private Builder() {
        }

        public Builder showThreadInfo(boolean val) {
            showThreadInfo = val;
            return this;
        }

        public Builder methodCount(int val) {
            methodCount = val;
            return this;
        }

        public Builder methodOffset(int val) {
            methodOffset = val;
            return this;
        }

        public Builder addLogStrategy(LogStrategy val) {
            logStrategies.add(Utils.checkNotNull(val));
            return this;
        }

        public Builder showBorder(boolean val) {
            showBorder = val;
            return this;
        }

        public Builder showVerticalLine(boolean val) {
            showVerticalLine = val;
            return this;
        }

        public Builder tag(String val) {
            tag = val;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
