package com.renmeren.comeonhealth.bean.lesson;

import com.renmeren.comeonhealth.bean.customer.ExamOrder;

/**
 * A course order: the pay order and the course it bought. Either may be null.
 */
public class LessonOrder {
    /**
     * order : {}
     * videoCourse : {}
     */

    private ExamOrder.Order order;
    private Course videoCourse;

    @Override
    public String toString() {
        return "LessonOrder{" +
                "order=" + order +
                ", videoCourse=" + videoCourse +
                '}';
    }

    public ExamOrder.Order getOrder() {
        return order;
    }

    public void setOrder(ExamOrder.Order order) {
        this.order = order;
    }

    public Course getVideoCourse() {
        return videoCourse;
    }

    public void setVideoCourse(Course videoCourse) {
        this.videoCourse = videoCourse;
    }
}
