package com.renmeren.comeonhealth.bean.enums;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One enum type with its key/value pairs; the reply is a list of these.
 */
public class GetEnumResponse {
    /**
     * enmuType : VisionType
     * enum : [{"key":"1","value":"..."}]
     */

    /**
     * "enmu" is the server's spelling of the key.
     */
    private String enmuType;
    /**
     * The key is enum, a Java keyword, so the field is named enumX and mapped by annotation.
     */
    @SerializedName("enum")
    private List<EnumBean> enumX;

    @Override
    public String toString() {
        return "GetEnumResponse{" +
                "enmuType='" + enmuType + '\'' +
                ", enumX=" + enumX +
                '}';
    }

    public String getEnmuType() {
        return enmuType;
    }

    public void setEnmuType(String enmuType) {
        this.enmuType = enmuType;
    }

    public List<EnumBean> getEnumX() {
        return enumX;
    }

    public void setEnumX(List<EnumBean> enumX) {
        this.enumX = enumX;
    }

    public static class EnumBean {
        /**
         * key : 1
         * value : ...
         */

        /**
         * The key is numeric text, such as "1".
         */
        private String key;
        private String value;

        @Override
        public String toString() {
            return "EnumBean{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
