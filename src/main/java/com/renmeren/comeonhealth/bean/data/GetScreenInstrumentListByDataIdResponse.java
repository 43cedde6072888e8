/*
 * Plain data holder for one record. It carries identifiers, device strings, matching numeric
 * groups prefixed r and l, flag-like ints, and body measures. Each field has a getter and a setter
 * with no validation, and toString prints every field. Nothing is derived here: bmi, for example,
 * is stored as given and never computed from height and weight.
 */
package com.renmeren.comeonhealth.bean.data;

public class GetScreenInstrumentListByDataIdResponse {

    /**
     * Number fields are primitives, so a missing value reads as 0 or 0.0 and cannot be told apart
     * from a real zero.
     */
    private int patientId;
    private int userId;
    /**
     * String fields default to null, and toString then prints them as, for example, openid='null'.
     */
    private String openid;
    /**
     * patientMonth and patientBirthdate are stored independently; nothing here keeps them
     * consistent with each other.
     */
    private int patientMonth;
    private String patientBirthdate;
    private int patientGender;
    /**
     * screenActivityId is text while examId and id are ints, so these identifiers are handled in
     * different types.
     */
    private String screenActivityId;
    private int examId;
    private String orderNumber;
    /**
     * clinicDate and patientBirthdate are plain text with no parsing or format check in this
     * class.
     */
    private String clinicDate;
    private String productKey;
    private String deviceId;
    private String deviceName;
    /**
     * The r-prefixed group from rPupil to rGazeV matches the l-prefixed group from lPupil to
     * lGazeV field for field, with the same types in the same order.
     */
    private double rPupil;
    /**
     * The sets suffixed 1 and 2 each hold three doubles followed by one int Axis value.
     */
    private double rsE1;
    private double rdS1;
    private double rdC1;
    private int rAxis1;
    private double rsE2;
    private double rdS2;
    private double rdC2;
    private int rAxis2;
    /**
     * The Gaze values are ints, while the Pupil value before them is a double.
     */
    private int rGazeH;
    private int rGazeV;
    private double lPupil;
    private double lsE1;
    private double ldS1;
    private double ldC1;
    private int lAxis1;
    private double lsE2;
    private double ldS2;
    private double ldC2;
    private int lAxis2;
    private int lGazeH;
    private int lGazeV;
    /**
     * pd has no r or l prefix and holds one int for the whole record.
     */
    private int pd;
    /**
     * rShortsight through lStrabism are four r-prefixed ints followed by four l-prefixed ints in
     * the same order.
     */
    private int rShortsight;
    private int rLongsight;
    private int rAstigmatism;
    private int rStrabism;
    private int lShortsight;
    private int lLongsight;
    private int lAstigmatism;
    private int lStrabism;
    /**
     * anisocoria, anisometropia and fixation are single ints with no side prefix.
     */
    private int anisocoria;
    private int anisometropia;
    private int fixation;
    /**
     * height, weight and bmi are independent doubles; setting height or weight leaves bmi
     * unchanged.
     */
    private double height;
    private double weight;
    private double bmi;
    /**
     * bmiLevel and temperatureLevel are ints stored beside their measures; no code here maps a
     * measure to its level.
     */
    private int bmiLevel;
    private double temperature;
    private int temperatureLevel;
    /**
     * id is declared last and is also printed last by toString.
     */
    private int id;

    public int getPatientId() {
        return patientId;
    }

    /**
     * Every setter stores its argument as given, with no range or sign check, so a negative height
     * or a bmiLevel of any int is accepted.
     */
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOpenid() {
        return openid;
    }

    /**
     * A null passed here is kept as null.
     */
    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getPatientMonth() {
        return patientMonth;
    }

    public void setPatientMonth(int patientMonth) {
        this.patientMonth = patientMonth;
    }

    public String getPatientBirthdate() {
        return patientBirthdate;
    }

    public void setPatientBirthdate(String patientBirthdate) {
        this.patientBirthdate = patientBirthdate;
    }

    public int getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(int patientGender) {
        this.patientGender = patientGender;
    }

    public String getScreenActivityId() {
        return screenActivityId;
    }

    public void setScreenActivityId(String screenActivityId) {
        this.screenActivityId = screenActivityId;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getClinicDate() {
        return clinicDate;
    }

    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The lowercase r after get follows the JavaBeans decapitalize rule: getrPupil maps back to
     * property rPupil, and getRsE1 maps to rsE1, so both accessor styles match their field names.
     */
    public double getrPupil() {
        return rPupil;
    }

    public void setrPupil(double rPupil) {
        this.rPupil = rPupil;
    }

    public double getRsE1() {
        return rsE1;
    }

    public void setRsE1(double rsE1) {
        this.rsE1 = rsE1;
    }

    public double getRdS1() {
        return rdS1;
    }

    public void setRdS1(double rdS1) {
        this.rdS1 = rdS1;
    }

    public double getRdC1() {
        return rdC1;
    }

    public void setRdC1(double rdC1) {
        this.rdC1 = rdC1;
    }

    /**
     * Same pattern as getrPupil: the lowercase prefix is kept, so the property name stays rAxis1.
     */
    public int getrAxis1() {
        return rAxis1;
    }

    public void setrAxis1(int rAxis1) {
        this.rAxis1 = rAxis1;
    }

    public double getRsE2() {
        return rsE2;
    }

    public void setRsE2(double rsE2) {
        this.rsE2 = rsE2;
    }

    public double getRdS2() {
        return rdS2;
    }

    public void setRdS2(double rdS2) {
        this.rdS2 = rdS2;
    }

    public double getRdC2() {
        return rdC2;
    }

    public void setRdC2(double rdC2) {
        this.rdC2 = rdC2;
    }

    public int getrAxis2() {
        return rAxis2;
    }

    public void setrAxis2(int rAxis2) {
        this.rAxis2 = rAxis2;
    }

    public int getrGazeH() {
        return rGazeH;
    }

    public void setrGazeH(int rGazeH) {
        this.rGazeH = rGazeH;
    }

    public int getrGazeV() {
        return rGazeV;
    }

    public void setrGazeV(int rGazeV) {
        this.rGazeV = rGazeV;
    }

    /**
     * Mirrors getrPupil for the l group.
     */
    public double getlPupil() {
        return lPupil;
    }

    public void setlPupil(double lPupil) {
        this.lPupil = lPupil;
    }

    public double getLsE1() {
        return lsE1;
    }

    public void setLsE1(double lsE1) {
        this.lsE1 = lsE1;
    }

    public double getLdS1() {
        return ldS1;
    }

    public void setLdS1(double ldS1) {
        this.ldS1 = ldS1;
    }

    public double getLdC1() {
        return ldC1;
    }

    public void setLdC1(double ldC1) {
        this.ldC1 = ldC1;
    }

    public int getlAxis1() {
        return lAxis1;
    }

    public void setlAxis1(int lAxis1) {
        this.lAxis1 = lAxis1;
    }

    public double getLsE2() {
        return lsE2;
    }

    public void setLsE2(double lsE2) {
        this.lsE2 = lsE2;
    }

    public double getLdS2() {
        return ldS2;
    }

    public void setLdS2(double ldS2) {
        this.ldS2 = ldS2;
    }

    public double getLdC2() {
        return ldC2;
    }

    public void setLdC2(double ldC2) {
        this.ldC2 = ldC2;
    }

    public int getlAxis2() {
        return lAxis2;
    }

    public void setlAxis2(int lAxis2) {
        this.lAxis2 = lAxis2;
    }

    public int getlGazeH() {
        return lGazeH;
    }

    public void setlGazeH(int lGazeH) {
        this.lGazeH = lGazeH;
    }

    public int getlGazeV() {
        return lGazeV;
    }

    public void setlGazeV(int lGazeV) {
        this.lGazeV = lGazeV;
    }

    /**
     * Returns 0 when no value was set, the same as a measured zero.
     */
    public int getPd() {
        return pd;
    }

    public void setPd(int pd) {
        this.pd = pd;
    }

    public int getrShortsight() {
        return rShortsight;
    }

    public void setrShortsight(int rShortsight) {
        this.rShortsight = rShortsight;
    }

    public int getrLongsight() {
        return rLongsight;
    }

    public void setrLongsight(int rLongsight) {
        this.rLongsight = rLongsight;
    }

    public int getrAstigmatism() {
        return rAstigmatism;
    }

    public void setrAstigmatism(int rAstigmatism) {
        this.rAstigmatism = rAstigmatism;
    }

    public int getrStrabism() {
        return rStrabism;
    }

    public void setrStrabism(int rStrabism) {
        this.rStrabism = rStrabism;
    }

    public int getlShortsight() {
        return lShortsight;
    }

    public void setlShortsight(int lShortsight) {
        this.lShortsight = lShortsight;
    }

    public int getlLongsight() {
        return lLongsight;
    }

    public void setlLongsight(int lLongsight) {
        this.lLongsight = lLongsight;
    }

    public int getlAstigmatism() {
        return lAstigmatism;
    }

    public void setlAstigmatism(int lAstigmatism) {
        this.lAstigmatism = lAstigmatism;
    }

    public int getlStrabism() {
        return lStrabism;
    }

    public void setlStrabism(int lStrabism) {
        this.lStrabism = lStrabism;
    }

    public int getAnisocoria() {
        return anisocoria;
    }

    public void setAnisocoria(int anisocoria) {
        this.anisocoria = anisocoria;
    }

    public int getAnisometropia() {
        return anisometropia;
    }

    public void setAnisometropia(int anisometropia) {
        this.anisometropia = anisometropia;
    }

    public int getFixation() {
        return fixation;
    }

    public void setFixation(int fixation) {
        this.fixation = fixation;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Returns the stored value only; with height and weight set but bmi never set, this still
     * returns 0.0.
     */
    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public int getBmiLevel() {
        return bmiLevel;
    }

    public void setBmiLevel(int bmiLevel) {
        this.bmiLevel = bmiLevel;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public int getTemperatureLevel() {
        return temperatureLevel;
    }

    public void setTemperatureLevel(int temperatureLevel) {
        this.temperatureLevel = temperatureLevel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds one line listing every field in declaration order. Strings are wrapped in single
     * quotes and numbers are not. Doubles use Java's default form, so a weight of 20 prints as
     * weight=20.0.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null instead of throwing, so this
        // works on a freshly created object.
        return "GetScreenInstrumentListByDataIdResponse{" +
                "patientId=" + patientId +
                ", userId=" + userId +
                ", openid='" + openid + '\'' +
                ", patientMonth=" + patientMonth +
                ", patientBirthdate='" + patientBirthdate + '\'' +
                ", patientGender=" + patientGender +
                ", screenActivityId='" + screenActivityId + '\'' +
                ", examId=" + examId +
                ", orderNumber='" + orderNumber + '\'' +
                ", clinicDate='" + clinicDate + '\'' +
                ", productKey='" + productKey + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", rPupil=" + rPupil +
                ", rsE1=" + rsE1 +
                ", rdS1=" + rdS1 +
                ", rdC1=" + rdC1 +
                ", rAxis1=" + rAxis1 +
                ", rsE2=" + rsE2 +
                ", rdS2=" + rdS2 +
                ", rdC2=" + rdC2 +
                ", rAxis2=" + rAxis2 +
                ", rGazeH=" + rGazeH +
                ", rGazeV=" + rGazeV +
                ", lPupil=" + lPupil +
                ", lsE1=" + lsE1 +
                ", ldS1=" + ldS1 +
                ", ldC1=" + ldC1 +
                ", lAxis1=" + lAxis1 +
                ", lsE2=" + lsE2 +
                ", ldS2=" + ldS2 +
                ", ldC2=" + ldC2 +
                ", lAxis2=" + lAxis2 +
                ", lGazeH=" + lGazeH +
                ", lGazeV=" + lGazeV +
                ", pd=" + pd +
                ", rShortsight=" + rShortsight +
                ", rLongsight=" + rLongsight +
                ", rAstigmatism=" + rAstigmatism +
                ", rStrabism=" + rStrabism +
                ", lShortsight=" + lShortsight +
                ", lLongsight=" + lLongsight +
                ", lAstigmatism=" + lAstigmatism +
                ", lStrabism=" + lStrabism +
                ", anisocoria=" + anisocoria +
                ", anisometropia=" + anisometropia +
                ", fixation=" + fixation +
                ", height=" + height +
                ", weight=" + weight +
                ", bmi=" + bmi +
                ", bmiLevel=" + bmiLevel +
                ", temperature=" + temperature +
                ", temperatureLevel=" + temperatureLevel +
                ", id=" + id +
                '}';
    }
}
