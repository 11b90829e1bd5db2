/*
 * Supplies the Korean texts for the same five share and save messages. Language selects this set
 * when it is given the code "kr".
 */
package com.quadavio.platform.sharesdk.language;

public class Korean implements LocalLanguage {
    @Override
    public String getShareFailed() {
        return "공유하기 실패";
    }

    @Override
    public String getNotInstall() {
        return "애플리케이션이 설치되어 있지 않습니다. 설치 후 다시 시도해 보세요";
    }

    @Override
    public String getSaveFailed() {
        return "저장 실패";
    }

    @Override
    public String getSaveSuccess() {
        return "저장 완료";
    }

    @Override
    public String getRequestPermissionFailed() {
        return "사진첩 접근 권한이 없습니다";
    }
}
