package com.facebook;

/** Stand-in for the Facebook SDK's logging switches (the one the project turns on). */
public enum LoggingBehavior {
    APP_EVENTS
}
