/*
 * Supplies the Japanese texts for the same five share and save messages. Language selects this set
 * when it is given the code "jp".
 */
package com.quadavio.platform.sharesdk.language;

public class Japanese implements LocalLanguage {
    @Override
    public String getShareFailed() {
        return "投稿に失敗しました";
    }

    @Override
    public String getNotInstall() {
        return "投稿先のアプリがインストールされていません";
    }

    @Override
    public String getSaveFailed() {
        return "保存に失敗しました";
    }

    @Override
    public String getSaveSuccess() {
        return "保存しました";
    }

    @Override
    public String getRequestPermissionFailed() {
        return "アルバムの権限が取得できませんでした";
    }
}
