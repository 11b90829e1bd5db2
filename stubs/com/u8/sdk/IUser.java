package com.u8.sdk;

/** Stand-in for the U8SDK framework's user (login) plugin type. */
public interface IUser {
    boolean isSupportMethod(String name);

    void login();

    void loginCustom(String customData);

    void logout();

    boolean showAccountCenter();

    void exit();

    void switchLogin();

    void submitExtraData(UserExtraData data);

    void realNameRegister();

    void queryProducts();

    void queryAntiAddiction();

    void postGiftCode(String giftCode);

    String getExtensionForMeta();
}
