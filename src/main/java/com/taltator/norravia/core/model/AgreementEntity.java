/*
 * Holds two lists of agreement records, each record a bag of content, title, type and version
 * strings; the getters and setters store and return the same list references, without copying.
 */
package com.taltator.norravia.core.model;

import java.util.List;

public class AgreementEntity {

    private List<Agreement> Agreement;
    /**
     * The field named List shares its name with the imported java.util.List. Java keeps variable
     * names and type names apart, so the generic type in this declaration still resolves to the
     * interface.
     */
    private List<Agreement> List;

    public List<Agreement> getAgreement() {
        return Agreement;
    }

    public List<Agreement> getList() {
        return List;
    }

    public void setAgreement(List<Agreement> agreement) {
        Agreement = agreement;
    }

    public void setList(List<Agreement> list) {
        List = list;
    }

    public static class Agreement {

        private String Content;
        private String Title;
        private String Type;
        private String Version;

        public String getContent() {
            return Content;
        }

        public String getTitle() {
            return Title;
        }

        public String getType() {
            return Type;
        }

        public String getVersion() {
            return Version;
        }

        public void setContent(String content) {
            Content = content;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setType(String type) {
            Type = type;
        }

        public void setVersion(String version) {
            Version = version;
        }
    }
}
