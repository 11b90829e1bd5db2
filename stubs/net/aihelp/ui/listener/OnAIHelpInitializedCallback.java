package net.aihelp.ui.listener;

/** Stand-in for AIHelp's initialised callback. */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
