/*
 * Wraps a result with an outer code, message and DataBean payload. The payload repeats its own
 * code and message and adds flags and texts, so a caller may need to check both levels. Both
 * classes are Serializable.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

public class PaintResultBean implements Serializable{

    private String code;
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean implements Serializable{

        /**
         * Primitive, so it reads false when never set.
         */
        private boolean addLogo;
        private String  code;
        private String  ctag;
        /**
         * Typed as Object, so its runtime class depends on whoever sets it and callers must check
         * it with instanceof. Serializing this bean fails with NotSerializableException if the
         * value held does not implement Serializable.
         */
        private Object  data;
        private String  id;
        /**
         * Declared as the List interface, so serialization succeeds only when the list
         * implementation stored here is itself serializable.
         */
        private List<String> illegalTexts;
        private String       msg;
        /**
         * Boxed Boolean, so it can be null as well as true or false. An unboxing test such as if
         * (getPass()) throws NullPointerException when it was never set.
         */
        private Boolean      pass;
        private String       results;

        public String getCode() {
            return code;
        }

        public String getCtag() {
            return ctag;
        }

        public Object getData() {
            return data;
        }

        public String getId() {
            return id;
        }

        public List<String> getIllegalTexts() {
            return illegalTexts;
        }

        public String getMsg() {
            return msg;
        }

        public Boolean getPass() {
            return pass;
        }

        public String getResults() {
            return results;
        }

        public boolean isAddLogo() {
            return addLogo;
        }

        public void setAddLogo(boolean addLogo) {
            this.addLogo = addLogo;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCtag(String ctag) {
            this.ctag = ctag;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIllegalTexts(List<String> illegalTexts) {
            this.illegalTexts = illegalTexts;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPass(Boolean pass) {
            this.pass = pass;
        }

        public void setResults(String results) {
            this.results = results;
        }
    }
}
