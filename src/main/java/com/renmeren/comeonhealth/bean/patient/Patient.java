package com.renmeren.comeonhealth.bean.patient;

import java.io.Serializable;

/**
 * A patient. Serializable because screens hand it to each other as an Intent extra
 * ("patient").
 */
public class Patient implements Serializable {
    /**
     * id : 50
     * name : ...
     * gender : 1
     * birthdate : 1990-05-12T00:00:00
     * cardId : ...
     */

    private Integer id;
    private String name;
    private Integer gender;//1 男 2 女 0 未选
    /**
     * ISO text, yyyy-MM-ddTHH:mm:ss; callers cut the date out of it.
     */
    private String birthdate;
    private String cardId;

    @Override
    public String toString() {
        return "Patient{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", birthdate='" + birthdate + '\'' +
                ", cardId='" + cardId + '\'' +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
