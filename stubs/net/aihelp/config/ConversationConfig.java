package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

/** Stand-in for AIHelp's conversation settings. */
public class ConversationConfig {
    final boolean alwaysShowHumanSupportButtonInBotPage;
    final ConversationIntent conversationIntent;

    private ConversationConfig(Builder b) {
        alwaysShowHumanSupportButtonInBotPage = b.alwaysShowHumanSupportButtonInBotPage;
        conversationIntent = b.conversationIntent;
    }

    @Override
    public String toString() {
        return "ConversationConfig{" + conversationIntent + ", humanButton=" + alwaysShowHumanSupportButtonInBotPage + "}";
    }

    public static class Builder {
        private boolean alwaysShowHumanSupportButtonInBotPage;
        private ConversationIntent conversationIntent = ConversationIntent.BOT_SUPPORT;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            alwaysShowHumanSupportButtonInBotPage = show;
            return this;
        }

        public Builder setConversationIntent(ConversationIntent intent) {
            conversationIntent = intent;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
