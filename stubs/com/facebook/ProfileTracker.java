package com.facebook;

/** Stand-in for the Facebook SDK's profile tracker (the project only declares a field of this type). */
public abstract class ProfileTracker {
}
