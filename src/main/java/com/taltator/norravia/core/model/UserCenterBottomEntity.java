package com.taltator.norravia.core.model;

/**
 * 用户中心底部菜单项: type 是菜单常量, name 是显示的文字
 */
public class UserCenterBottomEntity {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
