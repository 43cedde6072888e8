/*
 * Models one page of exam records: totalCount for the whole result and items for the records on
 * this page, each an ExamRecordListDto. The nested type is static and holds only text, boxed
 * numbers and one boolean, mapping one to one onto the reply keys in the sample. Neither class has
 * logic beyond getters, setters and toString.
 */
package com.renmeren.comeonhealth.bean.customer;

import java.util.List;

public class GetExamRecordPagedResponse {
    /**
     * totalCount : 1
     * items : [{"id":1,"tenantName":"","organizationName":"","examStatusRemark":"","diagnoseStatus":1,
     * "examRecordTypeRemark":"","creationTime":"2018-04-18T15:32:15","activityName":"",
     * "activityOrganizationName":"","isExamed":true}]
     */

    /**
     * totalCount is stored on its own and is not tied to items.size().
     */
    private Integer totalCount;
    /**
     * items holds only the current page, so for a page of 10 records out of a totalCount of 25,
     * items.size() is 10 while totalCount stays 25; items is null when the key is missing.
     */
    private List<ExamRecordListDto> items;

    @Override
    public String toString() {
        return "GetExamRecordPagedResponse{" +
                "totalCount=" + totalCount +
                ", items=" + items +
                '}';
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<ExamRecordListDto> getItems() {
        return items;
    }

    public void setItems(List<ExamRecordListDto> items) {
        this.items = items;
    }

    /**
     * One exam record. Also used on its own, as the examRecord of GetExamVisitAllInfoResponse.
     */
    public static class ExamRecordListDto {
        private Integer id;
        private String tenantName;
        private String organizationName;
        /**
         * examStatusRemark is display text only, with no numeric exam status kept beside it,
         * unlike diagnoseStatus, which is a number with no text form.
         */
        private String examStatusRemark;
        private Integer diagnoseStatus;
        private String examRecordTypeRemark;
        private String creationTime;
        /**
         * activityName and activityOrganizationName arrive as empty strings in the sample; an
         * empty string is stored as it is, distinct from the null left when the key is missing.
         */
        private String activityName;
        private String activityOrganizationName;
        /**
         * The accessors are isExamed and setExamed; the JSON key keeps the "is".
         */
        private boolean isExamed;

        /**
         * The flag prints as isExamed=false when the key was absent, since a primitive boolean
         * cannot be null.
         */
        @Override
        public String toString() {
            return "ExamRecordListDto{" +
                    "id=" + id +
                    ", tenantName='" + tenantName + '\'' +
                    ", organizationName='" + organizationName + '\'' +
                    ", examStatusRemark='" + examStatusRemark + '\'' +
                    ", diagnoseStatus=" + diagnoseStatus +
                    ", examRecordTypeRemark='" + examRecordTypeRemark + '\'' +
                    ", creationTime='" + creationTime + '\'' +
                    ", activityName='" + activityName + '\'' +
                    ", activityOrganizationName='" + activityOrganizationName + '\'' +
                    ", isExamed=" + isExamed +
                    '}';
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTenantName() {
            return tenantName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        public String getExamStatusRemark() {
            return examStatusRemark;
        }

        public void setExamStatusRemark(String examStatusRemark) {
            this.examStatusRemark = examStatusRemark;
        }

        public Integer getDiagnoseStatus() {
            return diagnoseStatus;
        }

        public void setDiagnoseStatus(Integer diagnoseStatus) {
            this.diagnoseStatus = diagnoseStatus;
        }

        public String getExamRecordTypeRemark() {
            return examRecordTypeRemark;
        }

        public void setExamRecordTypeRemark(String examRecordTypeRemark) {
            this.examRecordTypeRemark = examRecordTypeRemark;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityOrganizationName() {
            return activityOrganizationName;
        }

        public void setActivityOrganizationName(String activityOrganizationName) {
            this.activityOrganizationName = activityOrganizationName;
        }

        /**
         * Returns the primitive flag, which reads false both when the reply sent false and when it
         * left the key out, so callers cannot tell the two cases apart.
         */
        public boolean isExamed() {
            return isExamed;
        }

        /**
         * The parameter is named examed so the assignment needs no this prefix; Gson writes fields
         * directly by name, so this setter only matters to code that builds records by hand.
         */
        public void setExamed(boolean examed) {
            isExamed = examed;
        }
    }
}
