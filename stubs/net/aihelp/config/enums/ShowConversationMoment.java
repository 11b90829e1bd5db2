package net.aihelp.config.enums;

/** Stand-in for AIHelp's "when to show the contact button" setting (the one the project uses). */
public enum ShowConversationMoment {
    ALWAYS
}
