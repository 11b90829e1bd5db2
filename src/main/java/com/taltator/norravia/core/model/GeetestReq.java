/*
 * Request that wraps one GeetestDTO under a Geetest field. The DTO carries the same five captcha
 * values as GTCaptchaEntity, in PascalCase names, and LoginThirdReq reuses the DTO type directly.
 */
package com.taltator.norravia.core.model;

public class GeetestReq {
    /**
     * Null until setGeetest is called; the getter returns the same DTO instance, so edits through
     * it change this request.
     */
    private GeetestDTO Geetest;

    public GeetestDTO getGeetest() {
        return Geetest;
    }

    public void setGeetest(GeetestDTO Geetest) {
        this.Geetest = Geetest;
    }

    /**
     * Static, so it can be created on its own and attached here or to a LoginThirdReq.
     */
    public static class GeetestDTO {
        private String CaptchaOutput;
        private String CaptchaID;
        private String PassToken;
        /**
         * GenTime is a string, so any time format passes through unchanged.
         */
        private String GenTime;
        private String LotNumber;

        public String getCaptchaOutput() {
            return CaptchaOutput;
        }

        public void setCaptchaOutput(String CaptchaOutput) {
            this.CaptchaOutput = CaptchaOutput;
        }

        public String getCaptchaID() {
            return CaptchaID;
        }

        public void setCaptchaID(String CaptchaID) {
            this.CaptchaID = CaptchaID;
        }

        public String getPassToken() {
            return PassToken;
        }

        public void setPassToken(String PassToken) {
            this.PassToken = PassToken;
        }

        public String getGenTime() {
            return GenTime;
        }

        public void setGenTime(String GenTime) {
            this.GenTime = GenTime;
        }

        public String getLotNumber() {
            return LotNumber;
        }

        public void setLotNumber(String LotNumber) {
            this.LotNumber = LotNumber;
        }
    }
}
