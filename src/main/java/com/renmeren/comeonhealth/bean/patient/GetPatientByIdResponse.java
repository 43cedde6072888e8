/*
 * Holds a patient's name, gender code and birth date from one lookup by id, with accessors that
 * pass each value through and no validation.
 */
package com.renmeren.comeonhealth.bean.patient;

public class GetPatientByIdResponse {
    /**
     * name : ...
     * gender : 1
     * birthdate : 1990-05-12T00:00:00
     */

    private String name;
    private Integer gender;//1 男 2 女
    /**
     * The birth date keeps its time part, for example 1990-05-12T00:00:00; substring(0, 10) of
     * that text gives 1990-05-12.
     */
    private String birthdate;

    @Override
    public String toString() {
        return "GetPatientByIdResponse{" +
                "name='" + name + '\'' +
                ", gender=" + gender +
                ", birthdate='" + birthdate + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the Integer wrapper, so a missing gender reads as null, and unboxing it to int would
     * throw.
     */
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }
}
