package com.renmeren.comeonhealth.html5.jsbridges;

/**
 * Parsed from the JSON that H5 passes to getReportDetail; an empty or absent id opens nothing.
 */
public class JSBeanGetReportDetail {

    /**
     * id : 报告的dataId，如 16964
     */

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
