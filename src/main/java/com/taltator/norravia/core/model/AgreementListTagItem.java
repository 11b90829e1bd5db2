package com.taltator.norravia.core.model;

/**
 * 协议列表/下拉框的一项: type 是协议类型, title 是显示的标题
 */
public class AgreementListTagItem {
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
