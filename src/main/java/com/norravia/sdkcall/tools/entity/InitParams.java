/*
 * Holds the init settings that a JSON reader fills in, with Gson annotations tying fields to JSON
 * keys. A document shaped like {"settings": {...}} becomes an InitParams whose settings object
 * carries plain string and int values, a nested table of event tokens and a nested detection block
 * of five string lists. No class here does work of its own: values come in through Gson or the
 * setters and go out through the getters. Keys absent from the JSON leave strings, lists and
 * nested objects null and ints at 0. The toString methods chain from InitParams down into
 * SettingsBean for logging.
 */
package com.norravia.sdkcall.tools.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Top-level wrapper with a single member; under Gson's default field naming its JSON key is
 * settings, so every real value sits one level further down.
 */
public class InitParams {

    /**
     * Stays null when the parsed JSON has no settings key, so callers of getSettings must check it
     * before reading any value.
     */
    private SettingsBean settings;

    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    public static class SettingsBean {

        private String APP_ANDROIDKEY;
        /**
         * Kept as int rather than boolean, so the JSON must give a number here; an absent key
         * reads as 0, as does ADJUST_ISDEBUG.
         */
        private int ADJUST_ENABLED;
        private int ADJUST_ISDEBUG;
        private String ADJUST_APPID;
        private String ADJUST_CHARGEEVENTTOKEN;
        /**
         * Nested object of named event tokens; it is null when the key is missing, so each token
         * lookup needs this checked first.
         */
        private ADJUSTEVENTTOKENSBean ADJUST_EVENTTOKENS;
        private String TWITTER_KEY;
        private String TWITTER_SECRET;
        private String FACEBOOK_APPID;
        private String FACEBOOK_CLIENTTOKEN;
        /**
         * Also an int, so an absent key leaves it at 0.
         */
        private int APP_BIRTHSET_ENABLED;
        private String APP_AUKEY;
        private String APP_AUPACKAGENAME;
        /**
         * The annotation pins the JSON key to DETECTION_ADDRESS while the Java field starts
         * lower-case, so the field can be renamed as long as the annotation stays.
         */
        @SerializedName("DETECTION_ADDRESS")
        private DETECTIONADDRESS dETECTION_ADDRESS;

        /**
         * The getters and setters below read and write the fields directly with no checks or
         * defaults, so a missing value comes back as null or 0.
         */
        public String getAPP_ANDROIDKEY() {
            return APP_ANDROIDKEY;
        }

        public void setAPP_ANDROIDKEY(String APP_ANDROIDKEY) {
            this.APP_ANDROIDKEY = APP_ANDROIDKEY;
        }

        public int getADJUST_ENABLED() {
            return ADJUST_ENABLED;
        }

        public void setADJUST_ENABLED(int ADJUST_ENABLED) {
            this.ADJUST_ENABLED = ADJUST_ENABLED;
        }

        public int getADJUST_ISDEBUG() {
            return ADJUST_ISDEBUG;
        }

        public void setADJUST_ISDEBUG(int ADJUST_ISDEBUG) {
            this.ADJUST_ISDEBUG = ADJUST_ISDEBUG;
        }

        public String getADJUST_APPID() {
            return ADJUST_APPID;
        }

        public void setADJUST_APPID(String ADJUST_APPID) {
            this.ADJUST_APPID = ADJUST_APPID;
        }

        public String getADJUST_CHARGEEVENTTOKEN() {
            return ADJUST_CHARGEEVENTTOKEN;
        }

        public void setADJUST_CHARGEEVENTTOKEN(String ADJUST_CHARGEEVENTTOKEN) {
            this.ADJUST_CHARGEEVENTTOKEN = ADJUST_CHARGEEVENTTOKEN;
        }

        public ADJUSTEVENTTOKENSBean getADJUST_EVENTTOKENS() {
            return ADJUST_EVENTTOKENS;
        }

        public void setADJUST_EVENTTOKENS(ADJUSTEVENTTOKENSBean ADJUST_EVENTTOKENS) {
            this.ADJUST_EVENTTOKENS = ADJUST_EVENTTOKENS;
        }

        public String getTWITTER_KEY() {
            return TWITTER_KEY;
        }

        public void setTWITTER_KEY(String TWITTER_KEY) {
            this.TWITTER_KEY = TWITTER_KEY;
        }

        public String getTWITTER_SECRET() {
            return TWITTER_SECRET;
        }

        public void setTWITTER_SECRET(String TWITTER_SECRET) {
            this.TWITTER_SECRET = TWITTER_SECRET;
        }

        public String getFACEBOOK_APPID() {
            return FACEBOOK_APPID;
        }

        public void setFACEBOOK_APPID(String FACEBOOK_APPID) {
            this.FACEBOOK_APPID = FACEBOOK_APPID;
        }

        public String getFACEBOOK_CLIENTTOKEN() {
            return FACEBOOK_CLIENTTOKEN;
        }

        public void setFACEBOOK_CLIENTTOKEN(String FACEBOOK_CLIENTTOKEN) {
            this.FACEBOOK_CLIENTTOKEN = FACEBOOK_CLIENTTOKEN;
        }

        public int getAPP_BIRTHSET_ENABLED() {
            return APP_BIRTHSET_ENABLED;
        }

        public void setAPP_BIRTHSET_ENABLED(int APP_BIRTHSET_ENABLED) {
            this.APP_BIRTHSET_ENABLED = APP_BIRTHSET_ENABLED;
        }

        public String getAPP_AUKEY() {
            return APP_AUKEY;
        }

        public void setAPP_AUKEY(String APP_AUKEY) {
            this.APP_AUKEY = APP_AUKEY;
        }

        public String getAPP_AUPACKAGENAME() {
            return APP_AUPACKAGENAME;
        }

        public void setAPP_AUPACKAGENAME(String APP_AUPACKAGENAME) {
            this.APP_AUPACKAGENAME = APP_AUPACKAGENAME;
        }

        /**
         * Named after the JSON key rather than the field dETECTION_ADDRESS, so bean-style callers
         * see the same spelling as the JSON.
         */
        public DETECTIONADDRESS getDETECTION_ADDRESS() {
            return dETECTION_ADDRESS;
        }

        public void setDETECTION_ADDRESS(DETECTIONADDRESS DETECTION_ADDRESS) {
            this.dETECTION_ADDRESS = DETECTION_ADDRESS;
        }

        /**
         * Prints each scalar field and the event-token object. The event-token class has no
         * toString of its own, so it appears in Object's class-name-and-hash form, and the
         * detection block is not part of the text.
         */
        @Override
        public String toString() {
            return "SettingsBean{" +
                    "APP_ANDROIDKEY='" + APP_ANDROIDKEY + '\'' +
                    ", ADJUST_ENABLED=" + ADJUST_ENABLED +
                    ", ADJUST_ISDEBUG=" + ADJUST_ISDEBUG +
                    ", ADJUST_APPID='" + ADJUST_APPID + '\'' +
                    ", ADJUST_CHARGEEVENTTOKEN='" + ADJUST_CHARGEEVENTTOKEN + '\'' +
                    ", ADJUST_EVENTTOKENS=" + ADJUST_EVENTTOKENS +
                    ", TWITTER_KEY='" + TWITTER_KEY + '\'' +
                    ", TWITTER_SECRET='" + TWITTER_SECRET + '\'' +
                    ", FACEBOOK_APPID='" + FACEBOOK_APPID + '\'' +
                    ", FACEBOOK_CLIENTTOKEN='" + FACEBOOK_CLIENTTOKEN + '\'' +
                    ", APP_BIRTHSET_ENABLED=" + APP_BIRTHSET_ENABLED +
                    ", APP_AUKEY='" + APP_AUKEY + '\'' +
                    ", APP_AUPACKAGENAME='" + APP_AUPACKAGENAME + '\'' +
                    '}';
        }

        public static class DETECTIONADDRESS {

            /**
             * Null when AUTO is absent, which leaves all five lists unreachable.
             */
            @SerializedName("AUTO")
            private AUTO aUTO;
            /**
             * An int, so an absent ENABLE key reads as 0.
             */
            @SerializedName("ENABLE")
            private int eNABLE;

            /**
             * The accessors hand out the stored reference, so a caller that changes the AUTO
             * object changes this block as well.
             */
            public AUTO getAUTO() {
                return aUTO;
            }

            public int getENABLE() {
                return eNABLE;
            }

            public void setAUTO(AUTO AUTO) {
                this.aUTO = AUTO;
            }

            public void setENABLE(int ENABLE) {
                this.eNABLE = ENABLE;
            }

            /**
             * Five independent string lists, one per JSON key. Any of them may be null on its own,
             * while an empty JSON array gives an empty list instead of null.
             */
            public static class AUTO {

                @SerializedName("DNS")
                private ArrayList<String> dNS;
                @SerializedName("HTTP")
                private ArrayList<String> hTTP;
                @SerializedName("MTR")
                private ArrayList<String> mTR;
                @SerializedName("PING")
                private ArrayList<String> pING;
                @SerializedName("TCP")
                private ArrayList<String> tCP;

                /**
                 * Returns the list held here, not a copy, so adding to or clearing it alters the
                 * parsed settings for every other holder of this object.
                 */
                public ArrayList<String> getDNS() {
                    return dNS;
                }

                public ArrayList<String> getHTTP() {
                    return hTTP;
                }

                public ArrayList<String> getMTR() {
                    return mTR;
                }

                public ArrayList<String> getPING() {
                    return pING;
                }

                public ArrayList<String> getTCP() {
                    return tCP;
                }

                /**
                 * The setters store the caller's list itself, so later changes the caller makes to
                 * that list show up here too.
                 */
                public void setDNS(ArrayList<String> DNS) {
                    this.dNS = DNS;
                }

                public void setHTTP(ArrayList<String> HTTP) {
                    this.hTTP = HTTP;
                }

                public void setMTR(ArrayList<String> MTR) {
                    this.mTR = MTR;
                }

                public void setPING(ArrayList<String> PING) {
                    this.pING = PING;
                }

                public void setTCP(ArrayList<String> TCP) {
                    this.tCP = TCP;
                }

            }
        }

        /**
         * Flat table of event tokens keyed by event name; every value is a string, and each one is
         * null when its key is missing from the JSON.
         */
        public static class ADJUSTEVENTTOKENSBean {

            /**
             * Under default naming these lower-case field names are the JSON keys themselves, so
             * their spelling must match the keys exactly.
             */
            private String account_create;
            private String completed_registration;
            private String purchase;
            private String purchase_click;
            private String purchase_click_diamond;
            private String purchase_click_giftbag;
            private String purchase_click_monthlycard;
            private String purchase_first;
            private String role_create;
            private String role_levelup;
            private String role_login;
            private String role_logout;
            private String user_charge;
            private String user_charge_first;
            @SerializedName("2d_retention")
            private String _$2d_retention;
            /**
             * Same mapping for the 7d_retention key.
             */
            @SerializedName("7d_retention")
            private String _$7d_retention;
            /**
             * Each tutorial key is a separate field and nothing here indexes them, so a further
             * step needs its own field and accessors.
             */
            private String tutorial_complete;
            private String tutorial_complete_1;
            private String tutorial_complete_2;
            private String tutorial_complete_3;
            private String tutorial_complete_4;

            public String getAccount_create() {
                return account_create;
            }

            public String getCompleted_registration() {
                return completed_registration;
            }

            public String getPurchase() {
                return purchase;
            }

            public String getPurchase_click() {
                return purchase_click;
            }

            public String getPurchase_click_diamond() {
                return purchase_click_diamond;
            }

            public String getPurchase_click_giftbag() {
                return purchase_click_giftbag;
            }

            public String getPurchase_click_monthlycard() {
                return purchase_click_monthlycard;
            }

            public String getPurchase_first() {
                return purchase_first;
            }

            public String getRole_create() {
                return role_create;
            }

            public String getRole_levelup() {
                return role_levelup;
            }

            public String getRole_login() {
                return role_login;
            }

            public String getRole_logout() {
                return role_logout;
            }

            public String getUser_charge() {
                return user_charge;
            }

            public String getUser_charge_first() {
                return user_charge_first;
            }

            /**
             * Accessor names follow the field, not the JSON key, so code calls get_$2d_retention
             * to read the value stored under 2d_retention.
             */
            public String get_$2d_retention() {
                return _$2d_retention;
            }

            public String get_$7d_retention() {
                return _$7d_retention;
            }

            public void setAccount_create(String account_create) {
                this.account_create = account_create;
            }

            public void setCompleted_registration(String completed_registration) {
                this.completed_registration = completed_registration;
            }

            public void setPurchase(String purchase) {
                this.purchase = purchase;
            }

            public void setPurchase_click(String purchase_click) {
                this.purchase_click = purchase_click;
            }

            public void setPurchase_click_diamond(String purchase_click_diamond) {
                this.purchase_click_diamond = purchase_click_diamond;
            }

            public void setPurchase_click_giftbag(String purchase_click_giftbag) {
                this.purchase_click_giftbag = purchase_click_giftbag;
            }

            public void setPurchase_click_monthlycard(String purchase_click_monthlycard) {
                this.purchase_click_monthlycard = purchase_click_monthlycard;
            }

            public void setPurchase_first(String purchase_first) {
                this.purchase_first = purchase_first;
            }

            public void setRole_create(String role_create) {
                this.role_create = role_create;
            }

            public void setRole_levelup(String role_levelup) {
                this.role_levelup = role_levelup;
            }

            public void setRole_login(String role_login) {
                this.role_login = role_login;
            }

            public void setRole_logout(String role_logout) {
                this.role_logout = role_logout;
            }

            public void setUser_charge(String user_charge) {
                this.user_charge = user_charge;
            }

            public void setUser_charge_first(String user_charge_first) {
                this.user_charge_first = user_charge_first;
            }

            public void set_$2d_retention(String _$2d_retention) {
                this._$2d_retention = _$2d_retention;
            }

            public void set_$7d_retention(String _$7d_retention) {
                this._$7d_retention = _$7d_retention;
            }

            /**
             * The tutorial accessors sit after the retention setters but behave like the rest:
             * plain reads and writes.
             */
            public String getTutorial_complete() {
                return tutorial_complete;
            }

            public void setTutorial_complete(String tutorial_complete) {
                this.tutorial_complete = tutorial_complete;
            }

            public String getTutorial_complete_1() {
                return tutorial_complete_1;
            }

            public void setTutorial_complete_1(String tutorial_complete_1) {
                this.tutorial_complete_1 = tutorial_complete_1;
            }

            public String getTutorial_complete_2() {
                return tutorial_complete_2;
            }

            public void setTutorial_complete_2(String tutorial_complete_2) {
                this.tutorial_complete_2 = tutorial_complete_2;
            }

            public String getTutorial_complete_3() {
                return tutorial_complete_3;
            }

            public void setTutorial_complete_3(String tutorial_complete_3) {
                this.tutorial_complete_3 = tutorial_complete_3;
            }

            public String getTutorial_complete_4() {
                return tutorial_complete_4;
            }

            public void setTutorial_complete_4(String tutorial_complete_4) {
                this.tutorial_complete_4 = tutorial_complete_4;
            }
        }


    }

    /**
     * Delegates to SettingsBean.toString; a null settings prints as settings=null rather than
     * throwing, because string concatenation turns null into text.
     */
    @Override
    public String toString() {
        return "InitParams{" +
                "settings=" + settings +
                '}';
    }
}
