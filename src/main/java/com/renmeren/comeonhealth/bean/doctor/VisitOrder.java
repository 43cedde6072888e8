/*
 * Groups the parts of one visit order: the pay order and check items, reusing ExamOrder's nested
 * types, plus the Doctor and the ExamVisit. Each part is filled separately from its own key, so a
 * missing key leaves only that part null.
 */
package com.renmeren.comeonhealth.bean.doctor;

import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import java.util.List;

/**
 * A visit order: the pay order with its check items, doctor and visit. Any part may be null.
 */
public class VisitOrder {
    /**
     * order : {}
     * checkItems : []
     * doctor : {}
     * visit : {}
     */

    private ExamOrder.Order order;
    /**
     * checkItems is null when the key is missing and empty for []; loop over it only after a null
     * check.
     */
    private List<ExamOrder.CheckItem> checkItems;
    private Doctor doctor;
    private ExamVisit visit;

    @Override
    public String toString() {
        return "VisitOrder{" +
                "order=" + order +
                ", checkItems=" + checkItems +
                ", doctor=" + doctor +
                ", visit=" + visit +
                '}';
    }

    public ExamOrder.Order getOrder() {
        return order;
    }

    public void setOrder(ExamOrder.Order order) {
        this.order = order;
    }

    public List<ExamOrder.CheckItem> getCheckItems() {
        return checkItems;
    }

    public void setCheckItems(List<ExamOrder.CheckItem> checkItems) {
        this.checkItems = checkItems;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public ExamVisit getVisit() {
        return visit;
    }

    public void setVisit(ExamVisit visit) {
        this.visit = visit;
    }
}
