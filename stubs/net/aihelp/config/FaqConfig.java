package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

/** Stand-in for AIHelp's FAQ screen settings. */
public class FaqConfig {
    final ShowConversationMoment showConversationMoment;
    final ConversationConfig conversationConfig;

    private FaqConfig(Builder b) {
        showConversationMoment = b.showConversationMoment;
        conversationConfig = b.conversationConfig;
    }

    @Override
    public String toString() {
        return "FaqConfig{" + showConversationMoment + ", " + conversationConfig + "}";
    }

    public static class Builder {
        private ShowConversationMoment showConversationMoment;
        private ConversationConfig conversationConfig;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            showConversationMoment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig config) {
            conversationConfig = config;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(this);
        }
    }
}
