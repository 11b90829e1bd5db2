/*
 * Holds one account's details: profile, linked keys, pass info, a test flag and two DestroyBean
 * records. It also writes a login into UserConfig.getCurrentUser(). saveUser copies the token, ids
 * and per-platform names onto that user, picks loginUserName by platform code, and rebuilds the
 * quick-login JSON through addUserToQuick. It calls loginUpdate last. Per-platform names come from
 * AiRiUtils lookups over this object's Keys field, taken at call time. Profile and pass data, and
 * the test flag, come from saveUser's arguments, not from the matching fields here.
 */
package com.taltator.norravia.core.model;

import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.GsonUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class UserDetailEntity {

    private int AgeVerifyMethod;
    private DestroyBean Destroy;
    private int ServerNowAt;
    private UserInfoBean UserInfo;
    private TaltatorPass Taltator;
    private boolean IsTestAccount;
    /**
     * saveUser reads this list directly instead of taking it as an argument; each *_username on
     * UserConfig is looked up here by a fixed numeric code, for example 4 for taltator_username.
     */
    private List<KeysBean> Keys;
    /**
     * Same DestroyBean shape as Destroy but a separate field; the two are set and read
     * independently.
     */
    private DestroyBean TaltatorDestroy;

    public int getAgeVerifyMethod() {
        return AgeVerifyMethod;
    }

    public DestroyBean getDestroy() {
        return Destroy;
    }

    public int getServerNowAt() {
        return ServerNowAt;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public TaltatorPass getTaltator() {
        return Taltator;
    }

    public boolean isTestAccount() {
        return IsTestAccount;
    }

    public List<KeysBean> getKeys() {
        return Keys;
    }

    public DestroyBean getTaltatorDestroy() {
        return TaltatorDestroy;
    }

    public void setAgeVerifyMethod(int AgeVerifyMethod) {
        this.AgeVerifyMethod = AgeVerifyMethod;
    }

    public void setDestroy(DestroyBean Destroy) {
        this.Destroy = Destroy;
    }

    public void setServerNowAt(int ServerNowAt) {
        this.ServerNowAt = ServerNowAt;
    }

    public void setUserInfo(UserInfoBean UserInfo) {
        this.UserInfo = UserInfo;
    }

    public void setTaltator(TaltatorPass Taltator) {
        this.Taltator = Taltator;
    }

    public void setTestAccount(boolean testAccount) {
        IsTestAccount = testAccount;
    }

    public void setKeys(List<KeysBean> Keys) {
        this.Keys = Keys;
    }

    public void setTaltatorDestroy(DestroyBean taltatorDestroy) {
        TaltatorDestroy = taltatorDestroy;
    }

    /**
     * Returns the quick-login map as JSON and does not store it itself. It starts from the current
     * user's LinkedHashMap, or a new empty one when that is null, and adds a new LoginQuickItem
     * under the given id. The item is stamped with the current time, so each call records a fresh
     * time.
     */
    private String addUserToQuick(int platform, String userName, String id, String token) {
        LinkedHashMap<String, LoginQuickItem> quick = UserConfig.getCurrentUser().getLoginQuick();
        // A null map means no entries yet; the new map is only local and reaches the user through
        // the returned JSON string.
        if (quick == null) {
            quick = new LinkedHashMap<>();
        }
        LoginQuickItem loginQuickItem = new LoginQuickItem();
        loginQuickItem.setName(userName);
        loginQuickItem.setPlatform(platform);
        loginQuickItem.setTime(System.currentTimeMillis());
        loginQuickItem.setToken(token);
        // Removing before put moves the id to the end, because LinkedHashMap keeps an existing key
        // at its old position when put replaces it. Example: with order {A, B}, saving A again
        // gives {B, A} instead of {A, B}.
        if (quick.get(id) != null) {
            quick.remove(id);
        }
        quick.put(id, loginQuickItem);
        return GsonUtils.gsonToString(quick);
    }

    /**
     * Copies one login result onto UserConfig.getCurrentUser(). userInfo must not be null, since
     * its getters run unconditionally. passInfo may be null, which makes both pass fields empty
     * strings, and also loginUserName for platform 7.
     */
    public void saveUser(int platForm, UserInfoBean userInfo, TaltatorPass passInfo, boolean Test_Account) {
        UserConfig user = UserConfig.getCurrentUser();
        user.loginPlatform = platForm;
        user.loginToken = userInfo.getToken();
        user.loginUid = userInfo.getID();
        // UID2 is a long written as decimal text: 12345 becomes "12345", and an unset UID2 gives
        // "0".
        user.loginUid2 = String.valueOf(userInfo.getUID2());
        // Each username is looked up in Keys by a fixed platform code; code 103 is read twice,
        // once for a username and once for its key.
        user.taltator_username = AiRiUtils.transPlatformToUsername(4, Keys);
        user.taltator_username_second = AiRiUtils.transPlatformToUsername(103, Keys);
        user.taltator_username_second_key = AiRiUtils.transPlatformToKey(103, Keys);
        user.facebook_username = AiRiUtils.transPlatformToUsername(3, Keys);
        user.google_username = AiRiUtils.transPlatformToUsername(5, Keys);
        user.twitter_username = AiRiUtils.transPlatformToUsername(2, Keys);
        user.amazon_username = AiRiUtils.transPlatformToUsername(8, Keys);
        user.steam_username = AiRiUtils.transPlatformToUsername(9, Keys);
        user.apple_username = AiRiUtils.transPlatformToUsername(6, Keys);
        user.apple_username_hk = AiRiUtils.transPlatformToUsername(101, Keys);
        user.apple_username_jp = AiRiUtils.transPlatformToUsername(102, Keys);
        user.birth = userInfo.getBirthday();
        user.taltatorPassID = passInfo != null ? passInfo.getID() : "";
        user.taltatorPassName = passInfo != null ? passInfo.getNickname() : "";
        user.isTestAccount = Test_Account;
        // Chooses loginUserName by platform code. A code with no case here, such as 103, leaves
        // loginUserName as it was before this call, and that earlier value goes into the
        // quick-login entry.
        switch (platForm) {
            case 0: // guest
                // Guest login also keeps its own copies of the token and id, and the id is used as
                // loginUserName too.
                user.loginGuestToken = userInfo.getToken();
                user.loginGuestUid = userInfo.getID();
                user.loginUserName = userInfo.getID();
                break;
            case 7: // taltator pass
                user.loginUserName = passInfo != null ? passInfo.getID() : "";
                break;
            case 4: // taltator
            case 3: // facebook
            case 2: // twitter
            case 5: // google
            case 8: // amazon
            case 9: // steam
            case 6: // apple
            case 101: // apple hk
            case 102: // apple jp
                // Same lookup as above with the login code itself, so loginUserName equals the
                // *_username just set for that code; platForm 4 gives the same value as
                // taltator_username.
                user.loginUserName = AiRiUtils.transPlatformToUsername(platForm, Keys);
                break;
        }
        // Runs after the switch so the quick entry gets the new loginUserName. Entries are keyed
        // by userInfo's ID, so a later login with the same ID replaces the earlier entry.
        user.loginQuick = addUserToQuick(platForm, user.loginUserName, userInfo.getID(), userInfo.getToken());
        user.loginTime = System.currentTimeMillis();
        // Called last, after loginQuick and loginTime are assigned, so it sees every field this
        // method set.
        user.loginUpdate();
    }


    /**
     * Profile part of the account; this file reads Token, ID, UID2 and Birthday from it, and the
     * other fields are not read here.
     */
    public static class UserInfoBean {

        private String Birthday;
        private int CreatedAt;
        private String ID;
        private int State;
        private String Token;
        private long UID2;
        private String DeviceID;
        private String RegChannel;
        private String PID;
        private String TransCode;

        public String getBirthday() {
            return Birthday;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public String getID() {
            return ID;
        }

        public int getState() {
            return State;
        }

        public String getToken() {
            return Token;
        }

        public long getUID2() {
            return UID2;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public String getRegChannel() {
            return RegChannel;
        }

        public String getPID() {
            return PID;
        }

        public String getTransCode() {
            return TransCode;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setState(int State) {
            this.State = State;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public void setUID2(long UID2) {
            this.UID2 = UID2;
        }

        public void setDeviceID(String DeviceID) {
            this.DeviceID = DeviceID;
        }

        public void setRegChannel(String RegChannel) {
            this.RegChannel = RegChannel;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public void setTransCode(String TransCode) {
            this.TransCode = TransCode;
        }
    }

    /**
     * DestroyAt as an int and DestroyAtStr as text are independent fields; each setter changes
     * only its own field, and nothing keeps the two in step.
     */
    public static class DestroyBean {

        private int CreatedAt;
        private int DestroyAt;
        private String DestroyAtStr;

        public int getCreatedAt() {
            return CreatedAt;
        }

        public int getDestroyAt() {
            return DestroyAt;
        }

        public String getDestroyAtStr() {
            return DestroyAtStr;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public void setDestroyAt(int DestroyAt) {
            this.DestroyAt = DestroyAt;
        }

        public void setDestroyAtStr(String DestroyAtStr) {
            this.DestroyAtStr = DestroyAtStr;
        }
    }

    /**
     * One linked login entry. saveUser hands the whole list to AiRiUtils to get names and keys by
     * platform code.
     */
    public static class KeysBean {

        private int CreatedAt;
        private String Key;
        private String NickName;
        private String Type;

        public int getCreatedAt() {
            return CreatedAt;
        }

        public String getKey() {
            return Key;
        }

        public String getNickName() {
            return NickName;
        }

        public String getType() {
            return Type;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public void setKey(String Key) {
            this.Key = Key;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }

    /**
     * Pass account data; saveUser reads only ID and Nickname from it and uses empty strings when
     * the instance is null.
     */
    public static class TaltatorPass {

        private String Country;
        private int CreatedAt;
        private String ID;
        private String Nickname;
        private String Picture;
        private int State;

        public String getCountry() {
            return Country;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public String getID() {
            return ID;
        }

        public String getNickname() {
            return Nickname;
        }

        public String getPicture() {
            return Picture;
        }

        public int getState() {
            return State;
        }

        public void setCountry(String Country) {
            this.Country = Country;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public void setState(int State) {
            this.State = State;
        }
    }
}
