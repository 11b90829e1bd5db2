package net.aihelp.config.enums;

/** Stand-in for AIHelp's conversation start (bot or human support). */
public enum ConversationIntent {
    BOT_SUPPORT, HUMAN_SUPPORT
}
