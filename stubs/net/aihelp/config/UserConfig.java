package net.aihelp.config;

import net.aihelp.config.enums.PushPlatform;

/** Stand-in for AIHelp's user settings (who asks for help, with tags, custom data and push token). */
public class UserConfig {
    final String userId;
    final String userName;
    final String serverId;
    final String userTags;
    final String customData;
    final boolean syncCrmInfo;
    final PushPlatform pushPlatform;
    final String pushToken;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
        serverId = b.serverId;
        userTags = b.userTags;
        customData = b.customData;
        syncCrmInfo = b.syncCrmInfo;
        pushPlatform = b.pushPlatform;
        pushToken = b.pushToken;
    }

    @Override
    public String toString() {
        return "UserConfig{userId=" + userId + ", userName=" + userName + ", serverId=" + serverId + ", tags=" + userTags
                + ", customData=" + customData + ", syncCrm=" + syncCrmInfo + ", push=" + pushPlatform + " " + pushToken + "}";
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;
        private boolean syncCrmInfo;
        private PushPlatform pushPlatform;
        private String pushToken;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setSyncCrmInfo(boolean syncCrmInfo) {
            this.syncCrmInfo = syncCrmInfo;
            return this;
        }

        public Builder setPushPlatform(PushPlatform pushPlatform) {
            this.pushPlatform = pushPlatform;
            return this;
        }

        public Builder setPushToken(String pushToken) {
            this.pushToken = pushToken;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
