/*
 * Holds a list of error-code entries, each pairing a code with a message and a tip type. The list
 * is reached through getData and setData although the field is named CodeList, and each entry's
 * accessors rename its fields in the same way.
 */
package com.taltator.norravia.core.model;

import java.util.ArrayList;

public class ErrorCodeEntity {

    /**
     * Values an entry's Type may be compared against; nothing in this class checks Type against
     * them.
     */
    public static final String TIP_TYPE_NO = "none";
    public static final String TIP_TYPE_TOAST = "toast";
    public static final String TIP_TYPE_POP = "pop";

    public ArrayList<DataBean> getData() {
        return CodeList;
    }

    public void setData(ArrayList<DataBean> CodeList) {
        this.CodeList = CodeList;
    }

    /**
     * Null until setData is called; getData hands back this same list object.
     */
    private ArrayList<DataBean> CodeList;

    public static class DataBean {

        private String Code;
        private String Value;
        private String Type;

        // The message text is carried in the "Value" field
        public String getCodemessage() {
            return Value;
        }

        /**
         * Returns the Code field, so the codestr accessors and Code refer to one value.
         */
        public String getCodestr() {
            return Code;
        }

        public String getType() {
            return Type;
        }

        public void setCodemessage(String codemessage) {
            Value = codemessage;
        }

        public void setCodestr(String codestr) {
            Code = codestr;
        }

        public void setType(String type) {
            this.Type = type;
        }
    }
}
