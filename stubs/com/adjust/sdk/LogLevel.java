package com.adjust.sdk;

/** Stand-in for Adjust's log levels (the one the project sets). */
public enum LogLevel {
    VERBOSE
}
