/*
 * Gson binding model for a JSON configuration whose root key "Ali" holds an "Internet_Detection"
 * block and a "Log" block. Each nested class is a plain holder that Gson fills by the keys named
 * in @SerializedName, and callers walk the tree through getters such as
 * getAli().getInternet_Detection().getAuto_Url().getPING(). Nothing checks the data, so a missing
 * key leaves that level null, and any step in such a chain can return null.
 */
package com.norravia.sdkcall.tools.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssetConfigEntity {

  /**
   * Gson reads the exact, case-sensitive key "Ali" into this field whatever the Java field is
   * called, so renaming the field changes nothing, but editing the annotation string changes which
   * key is read.
   */
  @SerializedName("Ali")
  private Ali ali;

  public Ali getAli() {
    return ali;
  }

  public void setAli(Ali ali) {
    this.ali = ali;
  }

  /**
   * Declared static so Gson can build it through the implicit no-argument constructor, since a
   * non-static inner class would need an enclosing instance that Gson cannot supply; the same
   * holds for every nested class below.
   */
  public static class Ali {

    @SerializedName("Internet_Detection")
    private InternetDetection internet_Detection;
    @SerializedName("Log")
    private Log log;

    public InternetDetection getInternet_Detection() {
      return internet_Detection;
    }

    public Log getLog() {
      return log;
    }

    public void setInternet_Detection(InternetDetection internet_Detection) {
      this.internet_Detection = internet_Detection;
    }

    public void setLog(Log log) {
      this.log = log;
    }

    public static class Log {


      @SerializedName("Access_Key_Id")
      private String access_Key_Id;
      @SerializedName("Access_Key_Secret")
      private String access_Key_Secret;
      @SerializedName("Endpoint")
      private String endpoint;
      @SerializedName("Logstore")
      private String logstore;
      @SerializedName("Project")
      private String project;

      public String getAccess_Key_Id() {
        return access_Key_Id;
      }

      public String getAccess_Key_Secret() {
        return access_Key_Secret;
      }

      public String getEndpoint() {
        return endpoint;
      }

      public String getLogstore() {
        return logstore;
      }

      public String getProject() {
        return project;
      }

      public void setAccess_Key_Id(String access_Key_Id) {
        this.access_Key_Id = access_Key_Id;
      }

      public void setAccess_Key_Secret(String access_Key_Secret) {
        this.access_Key_Secret = access_Key_Secret;
      }

      public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
      }

      public void setLogstore(String logstore) {
        this.logstore = logstore;
      }

      public void setProject(String project) {
        this.project = project;
      }
    }


    /**
     * Groups three parts of the "Internet_Detection" block: the "Auto_Url" lists, the "Init" block
     * and a single "Internet_Url" string.
     */
    public static class InternetDetection {

      @SerializedName("Auto_Url")
      private AutoUrl auto_Url;
      @SerializedName("Init")
      private Init init;
      @SerializedName("Internet_Url")
      private String internet_Url;

      public AutoUrl getAuto_Url() {
        return auto_Url;
      }

      public Init getInit() {
        return init;
      }

      public String getInternet_Url() {
        return internet_Url;
      }

      public void setAuto_Url(AutoUrl auto_Url) {
        this.auto_Url = auto_Url;
      }

      public void setInit(Init init) {
        this.init = init;
      }

      public void setInternet_Url(String internet_Url) {
        this.internet_Url = internet_Url;
      }


      /**
       * Each field maps one upper-case key to a JSON array of strings. Gson builds an ArrayList
       * for these declared types, but an absent key leaves its field null rather than empty, so
       * callers must check before iterating.
       */
      public static class AutoUrl {

        @SerializedName("DNS")
        private ArrayList<String> dNS;
        @SerializedName("HTTP")
        private ArrayList<String> hTTP;
        @SerializedName("MTR")
        private ArrayList<String> mTR;
        @SerializedName("PING")
        private ArrayList<String> pING;
        @SerializedName("TCPPING")
        private ArrayList<String> tCPPING;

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

        public ArrayList<String> getTCPPING() {
          return tCPPING;
        }

        /**
         * The setters store the passed list reference and the getters return it unchanged, so a
         * caller that modifies a returned list also modifies this entity's list.
         */
        public void setDNS(ArrayList<String> dNS) {
          this.dNS = dNS;
        }

        public void setHTTP(ArrayList<String> hTTP) {
          this.hTTP = hTTP;
        }

        public void setMTR(ArrayList<String> mTR) {
          this.mTR = mTR;
        }

        public void setPING(ArrayList<String> pING) {
          this.pING = pING;
        }

        public void setTCPPING(ArrayList<String> tCPPING) {
          this.tCPPING = tCPPING;
        }
      }


      /**
       * Uses the same four key names as Log for its shared strings, with "Secret_Key" in place of
       * "Logstore". The two classes are filled separately, so a value read into one is never
       * visible through the other.
       */
      public static class Init {

        @SerializedName("Access_Key_Id")
        private String access_Key_Id;
        @SerializedName("Access_Key_Secret")
        private String access_Key_Secret;
        @SerializedName("Endpoint")
        private String endpoint;
        @SerializedName("Project")
        private String project;
        @SerializedName("Secret_Key")
        private String secret_Key;

        public String getAccess_Key_Id() {
          return access_Key_Id;
        }

        public String getAccess_Key_Secret() {
          return access_Key_Secret;
        }

        public String getEndpoint() {
          return endpoint;
        }

        public String getProject() {
          return project;
        }

        public String getSecret_Key() {
          return secret_Key;
        }

        public void setAccess_Key_Id(String access_Key_Id) {
          this.access_Key_Id = access_Key_Id;
        }

        public void setAccess_Key_Secret(String access_Key_Secret) {
          this.access_Key_Secret = access_Key_Secret;
        }

        public void setEndpoint(String endpoint) {
          this.endpoint = endpoint;
        }

        public void setProject(String project) {
          this.project = project;
        }

        public void setSecret_Key(String secret_Key) {
          this.secret_Key = secret_Key;
        }
      }
    }
  }

}
