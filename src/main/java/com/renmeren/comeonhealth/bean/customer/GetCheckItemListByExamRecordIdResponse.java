package com.renmeren.comeonhealth.bean.customer;

/**
 * One element of the list the server returns for an exam record.
 */
public class GetCheckItemListByExamRecordIdResponse {
    /**
     * dataId : 16964
     * checkItemStatus : 2
     * examinationName : 视力检查
     */

    /**
     * Null when the item has no data yet.
     */
    private Integer dataId;
    private Integer checkItemStatus;
    private String examinationName;

    @Override
    public String toString() {
        return "GetCheckItemListByExamRecordIdResponse{" +
                "dataId=" + dataId +
                ", checkItemStatus=" + checkItemStatus +
                ", examinationName='" + examinationName + '\'' +
                '}';
    }

    public Integer getDataId() {
        return dataId;
    }

    public void setDataId(Integer dataId) {
        this.dataId = dataId;
    }

    public Integer getCheckItemStatus() {
        return checkItemStatus;
    }

    public void setCheckItemStatus(Integer checkItemStatus) {
        this.checkItemStatus = checkItemStatus;
    }

    public String getExaminationName() {
        return examinationName;
    }

    public void setExaminationName(String examinationName) {
        this.examinationName = examinationName;
    }
}
