/*
 * Holds per-region configuration as a tree. The top object holds Regions, which has one AreaBean
 * per region code; each AreaBean carries four StoreBean blocks, several SDK URL strings and an Ali
 * block that groups logging and network-detection settings. The five ASSET_AREA constants give
 * those region codes, and CURRENT_AREA is a process-wide static that selects one of them. This
 * class neither maps CURRENT_AREA to the matching RegionsBean getter nor fills in a missing
 * region. All nested classes are static and can be built on their own, and the switches are stored
 * as int.
 */
package com.taltator.norravia.core.model;

import java.util.ArrayList;

public class AssetConfigEntity {
    /**
     * The five area constants are spelled the same as the RegionsBean fields En, Jp, Kr, Tw and
     * Mn, so a code string lines up with a field name.
     */
    public final static String ASSET_AREA_EN = "En";

    public final static String ASSET_AREA_JP = "Jp";

    public final static String ASSET_AREA_KR = "Kr";

    public final static String ASSET_AREA_TW = "Tw";

    public final static String ASSET_AREA_MN = "Mn";

    /**
     * Public, static and not final, so every user of the class shares it and any code can reassign
     * it; it starts as ASSET_AREA_EN and is not volatile, so whether other threads see a new value
     * depends on synchronization outside this class.
     */
    public static String CURRENT_AREA = ASSET_AREA_EN;

    /**
     * Null until setRegions runs, as is every nested bean field, so a chain such as
     * getRegions().getJp().getAli() throws NullPointerException if any link is absent.
     */
    private RegionsBean Regions;

    public RegionsBean getRegions() {
        return Regions;
    }

    public void setRegions(RegionsBean Regions) {
        this.Regions = Regions;
    }

    /**
     * One slot per region code; a region with no data keeps a null AreaBean.
     */
    public static class RegionsBean {

        private AreaBean En;

        private AreaBean Jp;

        private AreaBean Kr;

        private AreaBean Mn;

        private AreaBean Tw;

        public AreaBean getEn() {
            return En;
        }

        public AreaBean getJp() {
            return Jp;
        }

        public AreaBean getKr() {
            return Kr;
        }

        public AreaBean getMn() {
            return Mn;
        }

        public AreaBean getTw() {
            return Tw;
        }

        public void setEn(AreaBean En) {
            this.En = En;
        }

        public void setJp(AreaBean Jp) {
            this.Jp = Jp;
        }

        public void setKr(AreaBean Kr) {
            this.Kr = Kr;
        }

        public void setMn(AreaBean Mn) {
            this.Mn = Mn;
        }

        public void setTw(AreaBean Tw) {
            this.Tw = Tw;
        }

        /**
         * Per-region settings; the four StoreBean fields hold the same kind of block for different
         * stores, and nothing here chooses which one a caller reads.
         */
        public static class AreaBean {

            private String Area;

            private StoreBean GooglePlay;

            private StoreBean Amazon;

            private StoreBean Samsung;

            private StoreBean OneStore;
            /**
             * Plain strings stored as given; nothing here checks that the URL fields are
             * well-formed.
             */
            private String Sdk_Url;
            private String Push_Sdk_Url;
            private String Sdk_Pid;
            /**
             * The field is spelled Sdk_Url_Lb but its accessors are getSdk_Url_LB and
             * setSdk_Url_LB, so a field-based mapper uses the key Sdk_Url_Lb while a
             * property-based one derives a different name from the accessors.
             */
            private String Sdk_Url_Lb;

            //阿里云
            private Ali Ali;

            public StoreBean getGooglePlay() {
                return GooglePlay;
            }

            public void setGooglePlay(StoreBean googlePlay) {
                GooglePlay = googlePlay;
            }

            public StoreBean getAmazon() {
                return Amazon;
            }

            public void setAmazon(StoreBean amazon) {
                Amazon = amazon;
            }

            public StoreBean getSamsung() {
                return Samsung;
            }

            public void setSamsung(StoreBean samsung) {
                Samsung = samsung;
            }

            public StoreBean getOneStore() {
                return OneStore;
            }

            public void setOneStore(StoreBean oneStore) {
                OneStore = oneStore;
            }

            /**
             * The field is named Ali, like its type; in a type position the name means the class,
             * so the getter's return type still resolves to the nested Ali class.
             */
            public Ali getAli() {
                return Ali;
            }

            public void setAli(Ali ali) {
                Ali = ali;
            }

            public String getArea() {
                return Area;
            }

            public void setArea(String Area) {
                this.Area = Area;
            }

            public String getSdk_Url() {
                return Sdk_Url;
            }

            public void setSdk_Url(String Sdk_Url) {
                this.Sdk_Url = Sdk_Url;
            }

            public String getPush_Sdk_Url() {
                return Push_Sdk_Url;
            }

            public void setPush_Sdk_Url(String Push_Sdk_Url) {
                this.Push_Sdk_Url = Push_Sdk_Url;
            }

            public String getSdk_Pid() {
                return Sdk_Pid;
            }

            public void setSdk_Pid(String Sdk_Pid) {
                this.Sdk_Pid = Sdk_Pid;
            }

            public String getSdk_Url_LB() {
                return Sdk_Url_Lb;
            }

            public void setSdk_Url_LB(String Sdk_Url_LB) {
                this.Sdk_Url_Lb = Sdk_Url_LB;
            }

            /**
             * Groups the int switches for logging and for automatic and manual detection with the
             * Log server settings and the InternetDetection block; the switches default to 0, and
             * the code here gives no meaning to any particular value.
             */
            public static class Ali {
                /**
                 * 日志开关 用作判断是否开启阿里云日志推送
                 */
                private int Log_Enable;

                /**
                 * Qualified as Ali.InternetDetection, which is the same nested type that a simple
                 * InternetDetection would name here.
                 */
                private Ali.InternetDetection Internet_Detection;

                private int Auto_Detect_Enable;

                /**
                 * This getter sits above the field it returns; Java allows members in any order,
                 * so moving it changes nothing.
                 */
                public int getManual_Detect_Enable() {
                    return Manual_Detect_Enable;
                }

                //是否开启手动检测网络
                private int Manual_Detect_Enable;

                //日志服务器配置
                private Ali.Log Log;

                public int getLog_Enable() {
                    return Log_Enable;
                }

                public void setLog_Enable(int Log_Enable) {
                    this.Log_Enable = Log_Enable;
                }

                public Ali.InternetDetection getInternet_Detection() {
                    return Internet_Detection;
                }

                public void setInternet_Detection(Ali.InternetDetection Internet_Detection) {
                    this.Internet_Detection = Internet_Detection;
                }

                public int getAuto_Detect_Enable() {
                    return Auto_Detect_Enable;
                }

                public void setAuto_Detect_Enable(int Auto_Detect_Enable) {
                    this.Auto_Detect_Enable = Auto_Detect_Enable;
                }

                public void setManual_Detect_Enable(int Manual_Detect_Enable) {
                    this.Manual_Detect_Enable = Manual_Detect_Enable;
                }

                /**
                 * Returns the Ali.Log settings object, not a logger; because the field name Log
                 * matches the nested class name, the simple name Log in an expression refers to
                 * the field.
                 */
                public Ali.Log getLog() {
                    return Log;
                }

                public void setLog(Ali.Log Log) {
                    this.Log = Log;
                }

                /**
                 * Holds an Init block of connection fields, a single Internet_Url string, and an
                 * AutoUrl block of string lists grouped under five keys.
                 */
                public static class InternetDetection {
                    private Ali.InternetDetection.Init Init;

                    private String Internet_Url;

                    private Ali.InternetDetection.AutoUrl Auto_Url;

                    public Ali.InternetDetection.AutoUrl getAuto_Url() {
                        return Auto_Url;
                    }

                    public void setAuto_Url(Ali.InternetDetection.AutoUrl Auto_Url) {
                        this.Auto_Url = Auto_Url;
                    }

                    public Ali.InternetDetection.Init getInit() {
                        return Init;
                    }

                    public void setInit(Ali.InternetDetection.Init Init) {
                        this.Init = Init;
                    }

                    public String getInternet_Url() {
                        return Internet_Url;
                    }

                    public void setInternet_Url(String Internet_Url) {
                        this.Internet_Url = Internet_Url;
                    }

                    /**
                     * Five independent lists keyed PING, HTTP, MTR, TCPPING and DNS. Each stays
                     * null when its key is absent, so callers must check before iterating, and an
                     * empty list is a different state from a missing one.
                     */
                    public static class AutoUrl {
                        private ArrayList<String> PING;

                        private ArrayList<String> HTTP;
                        private ArrayList<String> MTR;
                        private ArrayList<String> TCPPING;
                        private ArrayList<String> DNS;

                        public ArrayList<String> getPING() {
                            return PING;
                        }

                        /**
                         * Stores the given ArrayList itself, so later changes the caller makes to
                         * it show through getPING.
                         */
                        public void setPING(ArrayList<String> PING) {
                            this.PING = PING;
                        }

                        public ArrayList<String> getHTTP() {
                            return HTTP;
                        }

                        public void setHTTP(ArrayList<String> HTTP) {
                            this.HTTP = HTTP;
                        }

                        public ArrayList<String> getMTR() {
                            return MTR;
                        }

                        public void setMTR(ArrayList<String> MTR) {
                            this.MTR = MTR;
                        }

                        public ArrayList<String> getTCPPING() {
                            return TCPPING;
                        }

                        public void setTCPPING(ArrayList<String> TCPPING) {
                            this.TCPPING = TCPPING;
                        }

                        public ArrayList<String> getDNS() {
                            return DNS;
                        }

                        public void setDNS(ArrayList<String> DNS) {
                            this.DNS = DNS;
                        }
                    }

                    /**
                     * Five connection strings; every setter except setSecret_Key takes a parameter
                     * with the field's exact name and so needs this. to reach the field.
                     */
                    public static class Init {

                        private String Access_Key_Id;

                        private String Access_Key_Secret;

                        private String Endpoint;

                        private String Project;
                        private String Secret_Key;

                        public String getAccess_Key_Id() {
                            return Access_Key_Id;
                        }

                        /**
                         * Because the parameter has the same name as the field, this. is what
                         * makes the assignment reach the field; without it the line would assign
                         * the parameter to itself and the field would stay null.
                         */
                        public void setAccess_Key_Id(String Access_Key_Id) {
                            this.Access_Key_Id = Access_Key_Id;
                        }

                        public String getAccess_Key_Secret() {
                            return Access_Key_Secret;
                        }

                        public void setAccess_Key_Secret(String Access_Key_Secret) {
                            this.Access_Key_Secret = Access_Key_Secret;
                        }

                        public String getEndpoint() {
                            return Endpoint;
                        }

                        public void setEndpoint(String Endpoint) {
                            this.Endpoint = Endpoint;
                        }

                        public String getProject() {
                            return Project;
                        }

                        public void setProject(String Project) {
                            this.Project = Project;
                        }

                        public String getSecret_Key() {
                            return Secret_Key;
                        }

                        /**
                         * The parameter secret_Key differs from the field Secret_Key only in case,
                         * so the bare assignment writes the field.
                         */
                        public void setSecret_Key(String secret_Key) {
                            Secret_Key = secret_Key;
                        }
                    }
                }

                /**
                 * Has the same Access_Key_Id, Access_Key_Secret, Endpoint and Project fields as
                 * InternetDetection.Init, plus Logstore and minus Secret_Key; the two classes
                 * share no type, so code that handles both must read each one separately.
                 */
                public static class Log {

                    private String Access_Key_Id;

                    private String Access_Key_Secret;

                    private String Endpoint;

                    private String Logstore;

                    private String Project;

                    public String getAccess_Key_Id() {
                        return Access_Key_Id;
                    }

                    public void setAccess_Key_Id(String Access_Key_Id) {
                        this.Access_Key_Id = Access_Key_Id;
                    }

                    public String getAccess_Key_Secret() {
                        return Access_Key_Secret;
                    }

                    public void setAccess_Key_Secret(String Access_Key_Secret) {
                        this.Access_Key_Secret = Access_Key_Secret;
                    }

                    public String getEndpoint() {
                        return Endpoint;
                    }

                    public void setEndpoint(String Endpoint) {
                        this.Endpoint = Endpoint;
                    }

                    public String getLogstore() {
                        return Logstore;
                    }

                    public void setLogstore(String Logstore) {
                        this.Logstore = Logstore;
                    }

                    public String getProject() {
                        return Project;
                    }

                    public void setProject(String Project) {
                        this.Project = Project;
                    }
                }

            }

            /**
             * Per-store settings: three Aihelp strings, FB_AppId, Help_Page_Url and TW_Key, plus
             * an int Aihelp_Enable switch that reads 0 when its key is absent.
             */
            public static class StoreBean {

                private String Aihelp_Api_Key;
                private String Aihelp_Domain;
                private String Aihelp_Appid;
                private String FB_AppId;
                private String Help_Page_Url;
                /**
                 * Nothing in the class ties this switch to the three Aihelp strings; they keep
                 * their values whatever it holds.
                 */
                private int Aihelp_Enable;
                private String TW_Key;

                public String getAihelp_Api_Key() {
                    return Aihelp_Api_Key;
                }

                public void setAihelp_Api_Key(String Aihelp_Api_Key) {
                    this.Aihelp_Api_Key = Aihelp_Api_Key;
                }

                public String getAihelp_Domain() {
                    return Aihelp_Domain;
                }

                public void setAihelp_Domain(String Aihelp_Domain) {
                    this.Aihelp_Domain = Aihelp_Domain;
                }

                public String getAihelp_Appid() {
                    return Aihelp_Appid;
                }

                public void setAihelp_Appid(String Aihelp_Appid) {
                    this.Aihelp_Appid = Aihelp_Appid;
                }

                public String getFB_AppId() {
                    return FB_AppId;
                }

                public void setFB_AppId(String FB_AppId) {
                    this.FB_AppId = FB_AppId;
                }

                public String getHelp_Page_Url() {
                    return Help_Page_Url;
                }

                public void setHelp_Page_Url(String Help_Page_Url) {
                    this.Help_Page_Url = Help_Page_Url;
                }

                public int getAihelp_Enable() {
                    return Aihelp_Enable;
                }

                public void setAihelp_Enable(int Aihelp_Enable) {
                    this.Aihelp_Enable = Aihelp_Enable;
                }

                public String getTW_Key() {
                    return TW_Key;
                }

                public void setTW_Key(String TW_Key) {
                    this.TW_Key = TW_Key;
                }
            }
        }
    }
}
