// Stand-in for the Adjust SDK's log levels, part of the Adjust stand-in (see Adjust.java).
package com.adjust.sdk;

public enum LogLevel {
    INFO,
    SUPRESS
}
