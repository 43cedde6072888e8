/*
 * Pairs one course with the list of relation codes it has for the user; both fields are plain
 * references with no checks.
 */
package com.renmeren.comeonhealth.bean.lesson;

import java.util.List;

public class MyCourse {
    /**
     * course : {}
     * relationships : [0,1]
     */

    private Course course;
    /**
     * 1 means collected, 0 means purchased; a course may have both.
     */
    private List<Integer> relationships;

    @Override
    public String toString() {
        return "MyCourse{" +
                "course=" + course +
                ", relationships=" + relationships +
                '}';
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Returns the stored list unchanged, null until set; a course that is both purchased and
     * collected holds both codes, as in the sample [0,1], so test membership with contains.
     */
    public List<Integer> getRelationships() {
        return relationships;
    }

    public void setRelationships(List<Integer> relationships) {
        this.relationships = relationships;
    }
}
