package net.aihelp.config.enums;

/** Stand-in for AIHelp's push platforms (the one the project uses). */
public enum PushPlatform {
    FIREBASE
}
