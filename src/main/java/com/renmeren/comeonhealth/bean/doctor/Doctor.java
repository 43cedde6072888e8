/*
 * Holds a doctor's profile as plain fields: name, hospital, description, two type codes, a picture
 * address and a price. It has no logic beyond getters, setters and toString, and every field is a
 * String or a boxed Integer, both Serializable, so the whole object can be written out by Java
 * serialization.
 */
package com.renmeren.comeonhealth.bean.doctor;

import java.io.Serializable;

/**
 * A doctor's profile. Serializable because screens hand it to each other as an Intent extra
 * ("doctor").
 */
public class Doctor implements Serializable {
    /**
     * doctorId : 1
     * name : 张医生
     * hospital : ...
     * description : ...
     * doctorType : 1
     * technicianType : 1
     * headimgurl : http://...
     * price : 5000
     */

    private Integer doctorId;
    private String name;
    private String hospital;
    private String description;
    /**
     * doctorType and technicianType are enum keys, looked up by their text form.
     */
    private Integer doctorType;
    /**
     * technicianType is a separate code from doctorType, so a profile can carry both values at
     * once; either stays null when its key is missing.
     */
    private Integer technicianType;
    /**
     * headimgurl is kept as raw text; nothing here checks, shortens or loads the address.
     */
    private String headimgurl;
    /**
     * Price in cents (fen).
     */
    private Integer price;

    @Override
    public String toString() {
        // Every field is printed, description included, so long profile texts make long log lines.
        return "Doctor{" +
                "doctorId=" + doctorId +
                ", name='" + name + '\'' +
                ", hospital='" + hospital + '\'' +
                ", description='" + description + '\'' +
                ", doctorType=" + doctorType +
                ", technicianType=" + technicianType +
                ", headimgurl='" + headimgurl + '\'' +
                ", price=" + price +
                '}';
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(Integer doctorType) {
        this.doctorType = doctorType;
    }

    public Integer getTechnicianType() {
        return technicianType;
    }

    public void setTechnicianType(Integer technicianType) {
        this.technicianType = technicianType;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * A sample price of 5000 fen is 50 yuan, since 100 fen make one yuan.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
