/*
 * Holds one page of results in which each item pairs an ExamVisit with a Doctor. totalCount is
 * kept apart from the list and is not checked against its size. getItems returns the stored list
 * instance, so a caller who edits it changes this response.
 */
package com.renmeren.comeonhealth.bean.doctor;

import java.util.ArrayList;

public class GetPagedExamVisitDoctorsResponse {
    private Integer totalCount;
    private ArrayList<ExamVisitAndDoctorExtend> items;

    @Override
    public String toString() {
        return "GetPagedExamVisitDoctorsResponse{" +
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

    public ArrayList<ExamVisitAndDoctorExtend> getItems() {
        return items;
    }

    public void setItems(ArrayList<ExamVisitAndDoctorExtend> items) {
        this.items = items;
    }

    /**
     * Because this nested class is static, it holds no link to an enclosing response and can be
     * created on its own. Either half may be null, since nothing requires both to be set.
     */
    public static class ExamVisitAndDoctorExtend {
        private ExamVisit examVisit;
        private Doctor doctorExtend;

        @Override
        public String toString() {
            return "ExamVisitAndDoctorExtend{" +
                    "examVisit=" + examVisit +
                    ", doctorExtend=" + doctorExtend +
                    '}';
        }

        public ExamVisit getExamVisit() {
            return examVisit;
        }

        public void setExamVisit(ExamVisit examVisit) {
            this.examVisit = examVisit;
        }

        public Doctor getDoctorExtend() {
            return doctorExtend;
        }

        public void setDoctorExtend(Doctor doctorExtend) {
            this.doctorExtend = doctorExtend;
        }

    }
}
