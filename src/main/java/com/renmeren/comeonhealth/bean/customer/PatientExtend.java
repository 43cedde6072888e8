/*
 * Holds one record of many nullable values as private wrapper-typed fields: yes/no flags,
 * whole-number codes and strengths, fractional readings and a few free-text Strings. Each field
 * has a plain getter and setter pair that touches only its own field, with no validation and no
 * derived state, so setters can be called in any order and any subset. A caller or a
 * JavaBeans-aware framework fills an instance through the setters and reads it back through the
 * getters. toString prints every field on one line in declaration order. No constructor sets
 * anything, so every field of a new instance is null until it is set.
 */
package com.renmeren.comeonhealth.bean.customer;

/**
 * Declares no constructor, so Java supplies a public no-argument one that leaves every field null.
 * It does not override equals or hashCode either, so two instances holding identical values are
 * unequal under equals unless they are the same object, and they hash differently in sets and
 * maps.
 */
public class PatientExtend {
    /**
     * Integer rather than int, so null can mark a value that was never assigned as distinct from
     * 0. Unboxing it into an int while it is still null throws NullPointerException.
     */
    private Integer id;
    /**
     * Only a plain Integer; the class holds no reference to any other object, so keeping this
     * value in step with another record is the caller's job.
     */
    private Integer patientId;
    /*----------------既往病史-------------------*/
    private Boolean medicalHistory0; //遗传病史
    /**
     * With medicalHistory0 above, the eleven flags medicalHistory0 to medicalHistory10 are
     * independent Boolean fields. Any mix of true, false and null is accepted, and null means
     * never set rather than false. Writing if (getMedicalHistory3()) unboxes the value and throws
     * NullPointerException when it is null, so Boolean.TRUE.equals(getMedicalHistory3()) is the
     * null-tolerant test.
     */
    private Boolean medicalHistory1; //早产
    private Boolean medicalHistory2; //过期妊娠
    private Boolean medicalHistory3; //面神经麻痹
    private Boolean medicalHistory4; //吐唇舐齿
    private Boolean medicalHistory5; //空中注视
    private Boolean medicalHistory6; //三角头畸形
    private Boolean medicalHistory7; //哮喘
    private Boolean medicalHistory8; //先天性心脏病
    private Boolean medicalHistory9; //高血压
    private Boolean medicalHistory10; //脑血管病

    /*----------------以往就诊治疗史-------------------*/
    private Boolean medicalTreat0; //斜视
    /**
     * Together with medicalTreat0 above, the seven flags medicalTreat0 to medicalTreat6 follow the
     * same pattern: separate nullable Booleans. Nothing here requires that only one is true, and
     * setting one never clears another.
     */
    private Boolean medicalTreat1; //弱视
    private Boolean medicalTreat2; //青光眼
    private Boolean medicalTreat3; //白内障
    private Boolean medicalTreat4; //视网膜脱离
    private Boolean medicalTreat5; //黄斑变性
    private Boolean medicalTreat6;

    /*----------------近年视力检测情况-------------------*/
    /*------家族史----*/
    private Boolean myopia;
    /**
     * The myopia flag above is stored apart from these four whole-number per-eye values, R and L
     * for each parent. Setting myopia to false does not clear them, and nothing checks that they
     * agree. Because they are Integer, a fractional value such as 1.5 cannot be held here, unlike
     * the Double readings further down.
     */
    private Integer motherGlassesR;
    private Integer motherGlassesL;
    private Integer fatherGlassesR;
    private Integer fatherGlassesL;
    /**
     * Has no range check, so zero or negative values are stored exactly as given, and null stays
     * distinct from 0.
     */
    private Integer myopiaAge; //近视年龄

    /*------配镜信息----*/
    private String firstWear;
    /**
     * firstWear above is the only String in this block, and toString wraps it in single quotes.
     * softLenses, frame, okLenses and hardLenses are four separate flags, so a record may mark
     * several of them at once, or none.
     */
    private Boolean softLenses;
    private Boolean frame;
    private Boolean okLenses;
    private Boolean hardLenses;
    /**
     * glassesStrengthR/L and oldStrengthR/L hold whole numbers. The class also has oldStrengthDSR
     * and related Double fields, but no getter or setter copies values between the two sets, so
     * each set must be written on its own.
     */
    private Integer glassesStrengthR;
    private Integer glassesStrengthL;
    private Integer oldStrengthR;
    private Integer oldStrengthL;
    /**
     * often and blindfold are plain flags with no link to the strength values above; setting
     * either changes nothing else.
     */
    private Boolean often;
    private Boolean blindfold;
    /**
     * distance0 to distance2 are three independent flags. If a form allows only one choice,
     * clearing the other two is left to the caller, because each setter writes only its own field.
     */
    private Boolean distance0;
    private Boolean distance1;
    private Boolean distance2;

    /*------行为习惯----*/
    private Boolean readingTime0;
    /**
     * With readingTime0 above, readingTime0 to readingTime3 are four separate nullable flags. No
     * method reports which one is set or counts how many are true.
     */
    private Boolean readingTime1;
    private Boolean readingTime2;
    private Boolean readingTime3;
    /**
     * The four posture flags are independent, so several can be true together; a reader that
     * expects exactly one must check all four itself.
     */
    private Boolean lieReading0; //仰卧
    private Boolean lieReading1; //俯卧
    private Boolean lieReading2; //左侧
    private Boolean lieReading3; //右侧
    /**
     * usePhone0 to usePhone2 are stored as separate Booleans, not as one numeric answer, so all
     * three can be null on a record that never had them filled.
     */
    private Boolean usePhone0;
    private Boolean usePhone1;
    private Boolean usePhone2;
    private Boolean interestClasses0; //课外补习
    private Boolean interestClasses1; //阅读课外书籍
    private Boolean interestClasses2; //看电视
    /**
     * lowlightReadingNever and lowlightReadingOften are two separate fields. Both can be true,
     * both false or both null, so code reading them must not assume one is the negation of the
     * other.
     */
    private Boolean lowlightReadingNever;
    private Boolean lowlightReadingOften;
    /**
     * Like the low-light pair, readingUpright and readingUnupright are stored separately, and
     * neither setter updates its partner.
     */
    private Boolean readingUpright; //身体端正
    private Boolean readingUnupright; //头偏歪
    /**
     * Kept as three independent flags rather than one numeric value, so nothing here prevents two
     * of them from being true at once.
     */
    private Boolean outdoorActivity0; //0-30 1-30-60 2-60
    private Boolean outdoorActivity1;
    private Boolean outdoorActivity2;
    /**
     * sleepTime0 to sleepTime2 follow the same three-flag pattern, with no ordering or exclusivity
     * enforced.
     */
    private Boolean sleepTime0;
    private Boolean sleepTime1;
    private Boolean sleepTime2;
    /**
     * Five separate flags, eatting0 to eatting4. JavaBeans-based tools derive the property name
     * from the accessor, so getEatting0 yields the property eatting0; renaming only the field
     * would leave the accessor names, and that property key, unchanged.
     */
    private Boolean eatting0;
    private Boolean eatting1;
    private Boolean eatting2;
    private Boolean eatting3; //外卖
    private Boolean eatting4;

    /*----------------常规信息-------------------*/
    private String birthType; //出生方式
    /**
     * birthType above is a String with no allowed-value check. From here the old readings split by
     * type: the DS and DC values are Double, so they can carry fractions such as -1.25, while the
     * AXS and VA values just below are Integer and hold only whole numbers.
     */
    private Double oldStrengthDSR;
    private Double oldStrengthDCR;
    private Integer oldStrengthAXSR;
    private Integer oldStrengthVAR;
    /**
     * The left-eye block repeats the right-eye block field for field, with the same types in the
     * same order, so a change to one side's type should be mirrored on the other.
     */
    private Double oldStrengthDSL;
    private Double oldStrengthDCL;
    private Integer oldStrengthAXSL;
    private Integer oldStrengthVAL;

    /*----------------验光处方单-------------------*/
    //光心距
    private Integer opticalCenterDistance;
    //上下差
    private Integer verticalDifference;
    //镜片类型
    private Integer lensType1; //单光
    /**
     * With lensType1 above, lensType1 to lensType7 are Integers, not Booleans like the earlier
     * flag groups, so each can carry any number, and null still means unset. Numbering starts at 1
     * here, unlike the zero-based groups above.
     */
    private Integer lensType2; //染色
    private Integer lensType3; //防过敏
    private Integer lensType4; //抗疲劳
    private Integer lensType5; //柔性多焦点
    private Integer lensType6; //防蓝光
    /**
     * Like the other lens-type fields, this one is independent. The single Integer fields that
     * follow (lens material, frame values, contact-lens wear type and kind) have no range checks,
     * and the class attaches no meaning to any particular code.
     */
    private Integer lensType7; //变色
    //镜片材料
    private Integer lensMaterial;
    //镜架类型
    private Integer frameType;
    //镜架变形
    private Integer frameDeformType;
    //镜架有效期
    private Integer frameDate;
    //隐形眼镜戴法
    private Integer contactLensWearType;
    //戴用周期
    private Integer wearCycleDay;
    /**
     * Together with wearCycleDay above, the day, month, season and year values are four separate
     * Integers. The class never converts between them and does not check that only one is set, so
     * a record could carry, say, 30 days and 1 month at once.
     */
    private Integer wearCycleMonth;
    private Integer wearCycleSeason;
    private Integer wearCycleYear;
    //隐形眼镜种类
    private Integer contactLensType;

    /*----------------学生视力、非近视眼科问诊 -------------------*/
    private String studentPhysicalExercise;
    /**
     * studentPhysicalExercise above is free text, while the student answers after it mix Integer
     * and Double. Answers with a fractional part, such as 1.5, can only be stored in the Double
     * fields.
     */
    private Integer studentSeatType;
    /**
     * Double, so a fractional amount like 2.5 is kept exactly as given; the Integer fields next to
     * it hold only whole numbers.
     */
    private Double studentHomework;
    private Integer studentMobile;
    private Integer studentComputer;
    private Integer studentTV;
    /**
     * Double like adultVisualGoods further down; the student and adult values are separate fields,
     * and nothing copies one into the other.
     */
    private Double studentVisualGoods; //户外运动时间
    private Double studentSleep;
    private Integer studentPickyEaters; //挑食
    /**
     * Free text. toString wraps it in single quotes, so null prints as studentCramSchool='null'
     * and an empty string as studentCramSchool=''.
     */
    private String studentCramSchool;
    /*----------------成人眼屈光、眼疾病问诊-------------------*/
    private Integer adultMobile;
    /**
     * adultMobile above is an Integer, while adultMobileTime below is a Double. They are separate
     * fields, and setting one does not touch the other.
     */
    private Integer adultComputer;
    private Integer adultTV;
    private Double adultVisualGoods; //户外运动时间
    private Double adultMobileTime; //使用时间
    /**
     * A single Integer, so it can hold only one code at a time, unlike the multi-flag groups
     * earlier in the class.
     */
    private Integer adultEyeDiseases; //眼部疾病
    private Integer adultBodyCondition;
    /**
     * Double with no range check; null, zero and negative values are all stored as given.
     */
    private Double adultSleep; //平均时长

    /**
     * Declared after adultSleep, so toString prints it at the end of the adult block, ahead of the
     * elderly fields.
     */
    private String adultPhysicalExercise;
    /*----------------老年人眼疾病问诊-------------------*/
    private Integer elderlyReadinPhenomenon;
    /**
     * The elderly answers are all Integer codes with no range checks. The class does not relate
     * them to the student or adult fields, so a record can carry all three groups at once.
     */
    private Integer elderlyWorkEnvironment;
    private Integer elderlyReadingLength;
    private Integer elderlyDriveOften;
    private Integer elderlyDominantEye;
    private Integer elderlyColourSense;

    /**
     * Overrides Object.toString so that logging or printing an instance shows its values rather
     * than the class name and hash code.
     */
    @Override
    public String toString() {
        // Builds one string by concatenation in declaration order. A null wrapper prints as null,
        // and the five String fields are wrapped in single quotes, so a new instance begins
        // PatientExtend{id=null, patientId=null, medicalHistory0=null. A field added to the class
        // is not printed until it is also added to this chain.
        return "PatientExtend{" +
                "id=" + id +
                ", patientId=" + patientId +
                ", medicalHistory0=" + medicalHistory0 +
                ", medicalHistory1=" + medicalHistory1 +
                ", medicalHistory2=" + medicalHistory2 +
                ", medicalHistory3=" + medicalHistory3 +
                ", medicalHistory4=" + medicalHistory4 +
                ", medicalHistory5=" + medicalHistory5 +
                ", medicalHistory6=" + medicalHistory6 +
                ", medicalHistory7=" + medicalHistory7 +
                ", medicalHistory8=" + medicalHistory8 +
                ", medicalHistory9=" + medicalHistory9 +
                ", medicalHistory10=" + medicalHistory10 +
                ", medicalTreat0=" + medicalTreat0 +
                ", medicalTreat1=" + medicalTreat1 +
                ", medicalTreat2=" + medicalTreat2 +
                ", medicalTreat3=" + medicalTreat3 +
                ", medicalTreat4=" + medicalTreat4 +
                ", medicalTreat5=" + medicalTreat5 +
                ", medicalTreat6=" + medicalTreat6 +
                ", myopia=" + myopia +
                ", motherGlassesR=" + motherGlassesR +
                ", motherGlassesL=" + motherGlassesL +
                ", fatherGlassesR=" + fatherGlassesR +
                ", fatherGlassesL=" + fatherGlassesL +
                ", myopiaAge=" + myopiaAge +
                ", firstWear='" + firstWear + '\'' +
                ", softLenses=" + softLenses +
                ", frame=" + frame +
                ", okLenses=" + okLenses +
                ", hardLenses=" + hardLenses +
                ", glassesStrengthR=" + glassesStrengthR +
                ", glassesStrengthL=" + glassesStrengthL +
                ", oldStrengthR=" + oldStrengthR +
                ", oldStrengthL=" + oldStrengthL +
                ", often=" + often +
                ", blindfold=" + blindfold +
                ", distance0=" + distance0 +
                ", distance1=" + distance1 +
                ", distance2=" + distance2 +
                ", readingTime0=" + readingTime0 +
                ", readingTime1=" + readingTime1 +
                ", readingTime2=" + readingTime2 +
                ", readingTime3=" + readingTime3 +
                ", lieReading0=" + lieReading0 +
                ", lieReading1=" + lieReading1 +
                ", lieReading2=" + lieReading2 +
                ", lieReading3=" + lieReading3 +
                ", usePhone0=" + usePhone0 +
                ", usePhone1=" + usePhone1 +
                ", usePhone2=" + usePhone2 +
                ", interestClasses0=" + interestClasses0 +
                ", interestClasses1=" + interestClasses1 +
                ", interestClasses2=" + interestClasses2 +
                ", lowlightReadingNever=" + lowlightReadingNever +
                ", lowlightReadingOften=" + lowlightReadingOften +
                ", readingUpright=" + readingUpright +
                ", readingUnupright=" + readingUnupright +
                ", outdoorActivity0=" + outdoorActivity0 +
                ", outdoorActivity1=" + outdoorActivity1 +
                ", outdoorActivity2=" + outdoorActivity2 +
                ", sleepTime0=" + sleepTime0 +
                ", sleepTime1=" + sleepTime1 +
                ", sleepTime2=" + sleepTime2 +
                ", eatting0=" + eatting0 +
                ", eatting1=" + eatting1 +
                ", eatting2=" + eatting2 +
                ", eatting3=" + eatting3 +
                ", eatting4=" + eatting4 +
                ", birthType='" + birthType + '\'' +
                ", oldStrengthDSR=" + oldStrengthDSR +
                ", oldStrengthDCR=" + oldStrengthDCR +
                ", oldStrengthAXSR=" + oldStrengthAXSR +
                ", oldStrengthVAR=" + oldStrengthVAR +
                ", oldStrengthDSL=" + oldStrengthDSL +
                ", oldStrengthDCL=" + oldStrengthDCL +
                ", oldStrengthAXSL=" + oldStrengthAXSL +
                ", oldStrengthVAL=" + oldStrengthVAL +
                ", opticalCenterDistance=" + opticalCenterDistance +
                ", verticalDifference=" + verticalDifference +
                ", lensType1=" + lensType1 +
                ", lensType2=" + lensType2 +
                ", lensType3=" + lensType3 +
                ", lensType4=" + lensType4 +
                ", lensType5=" + lensType5 +
                ", lensType6=" + lensType6 +
                ", lensType7=" + lensType7 +
                ", lensMaterial=" + lensMaterial +
                ", frameType=" + frameType +
                ", frameDeformType=" + frameDeformType +
                ", frameDate=" + frameDate +
                ", contactLensWearType=" + contactLensWearType +
                ", wearCycleDay=" + wearCycleDay +
                ", wearCycleMonth=" + wearCycleMonth +
                ", wearCycleSeason=" + wearCycleSeason +
                ", wearCycleYear=" + wearCycleYear +
                ", contactLensType=" + contactLensType +
                ", studentPhysicalExercise='" + studentPhysicalExercise + '\'' +
                ", studentSeatType=" + studentSeatType +
                ", studentHomework=" + studentHomework +
                ", studentMobile=" + studentMobile +
                ", studentComputer=" + studentComputer +
                ", studentTV=" + studentTV +
                ", studentVisualGoods=" + studentVisualGoods +
                ", studentSleep=" + studentSleep +
                ", studentPickyEaters=" + studentPickyEaters +
                ", studentCramSchool='" + studentCramSchool + '\'' +
                ", adultMobile=" + adultMobile +
                ", adultComputer=" + adultComputer +
                ", adultTV=" + adultTV +
                ", adultVisualGoods=" + adultVisualGoods +
                ", adultMobileTime=" + adultMobileTime +
                ", adultEyeDiseases=" + adultEyeDiseases +
                ", adultBodyCondition=" + adultBodyCondition +
                ", adultSleep=" + adultSleep +
                ", adultPhysicalExercise='" + adultPhysicalExercise + '\'' +
                ", elderlyReadinPhenomenon=" + elderlyReadinPhenomenon +
                ", elderlyWorkEnvironment=" + elderlyWorkEnvironment +
                ", elderlyReadingLength=" + elderlyReadingLength +
                ", elderlyDriveOften=" + elderlyDriveOften +
                ", elderlyDominantEye=" + elderlyDominantEye +
                ", elderlyColourSense=" + elderlyColourSense +
                '}';
    }

    /**
     * Returns the stored reference as is. On a fresh instance this is null, and assigning it to an
     * int unboxes it and throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Stores the argument as given, including null, which puts the field back into the unset
     * state; no other field changes.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    /**
     * Named get rather than is because the field is a Boolean wrapper. JavaBeans introspection
     * only treats an is prefix as a getter for primitive boolean, so this name lets tools find the
     * property. The result can be null.
     */
    public Boolean getMedicalHistory0() {
        return medicalHistory0;
    }

    /**
     * Accepts null as well as true and false; passing null is the only way to return the flag to
     * its never-set state.
     */
    public void setMedicalHistory0(Boolean medicalHistory0) {
        this.medicalHistory0 = medicalHistory0;
    }

    public Boolean getMedicalHistory1() {
        return medicalHistory1;
    }

    public void setMedicalHistory1(Boolean medicalHistory1) {
        this.medicalHistory1 = medicalHistory1;
    }

    public Boolean getMedicalHistory2() {
        return medicalHistory2;
    }

    public void setMedicalHistory2(Boolean medicalHistory2) {
        this.medicalHistory2 = medicalHistory2;
    }

    public Boolean getMedicalHistory3() {
        return medicalHistory3;
    }

    public void setMedicalHistory3(Boolean medicalHistory3) {
        this.medicalHistory3 = medicalHistory3;
    }

    public Boolean getMedicalHistory4() {
        return medicalHistory4;
    }

    public void setMedicalHistory4(Boolean medicalHistory4) {
        this.medicalHistory4 = medicalHistory4;
    }

    public Boolean getMedicalHistory5() {
        return medicalHistory5;
    }

    public void setMedicalHistory5(Boolean medicalHistory5) {
        this.medicalHistory5 = medicalHistory5;
    }

    public Boolean getMedicalHistory6() {
        return medicalHistory6;
    }

    public void setMedicalHistory6(Boolean medicalHistory6) {
        this.medicalHistory6 = medicalHistory6;
    }

    public Boolean getMedicalHistory7() {
        return medicalHistory7;
    }

    public void setMedicalHistory7(Boolean medicalHistory7) {
        this.medicalHistory7 = medicalHistory7;
    }

    public Boolean getMedicalHistory8() {
        return medicalHistory8;
    }

    public void setMedicalHistory8(Boolean medicalHistory8) {
        this.medicalHistory8 = medicalHistory8;
    }

    public Boolean getMedicalHistory9() {
        return medicalHistory9;
    }

    public void setMedicalHistory9(Boolean medicalHistory9) {
        this.medicalHistory9 = medicalHistory9;
    }

    public Boolean getMedicalHistory10() {
        return medicalHistory10;
    }

    public void setMedicalHistory10(Boolean medicalHistory10) {
        this.medicalHistory10 = medicalHistory10;
    }

    public Boolean getMedicalTreat0() {
        return medicalTreat0;
    }

    public void setMedicalTreat0(Boolean medicalTreat0) {
        this.medicalTreat0 = medicalTreat0;
    }

    public Boolean getMedicalTreat1() {
        return medicalTreat1;
    }

    public void setMedicalTreat1(Boolean medicalTreat1) {
        this.medicalTreat1 = medicalTreat1;
    }

    public Boolean getMedicalTreat2() {
        return medicalTreat2;
    }

    public void setMedicalTreat2(Boolean medicalTreat2) {
        this.medicalTreat2 = medicalTreat2;
    }

    public Boolean getMedicalTreat3() {
        return medicalTreat3;
    }

    public void setMedicalTreat3(Boolean medicalTreat3) {
        this.medicalTreat3 = medicalTreat3;
    }

    public Boolean getMedicalTreat4() {
        return medicalTreat4;
    }

    public void setMedicalTreat4(Boolean medicalTreat4) {
        this.medicalTreat4 = medicalTreat4;
    }

    public Boolean getMedicalTreat5() {
        return medicalTreat5;
    }

    public void setMedicalTreat5(Boolean medicalTreat5) {
        this.medicalTreat5 = medicalTreat5;
    }

    public Boolean getMedicalTreat6() {
        return medicalTreat6;
    }

    public void setMedicalTreat6(Boolean medicalTreat6) {
        this.medicalTreat6 = medicalTreat6;
    }

    /**
     * Returns only this field; it does not derive a value from the parent glasses fields.
     */
    public Boolean getMyopia() {
        return myopia;
    }

    public void setMyopia(Boolean myopia) {
        this.myopia = myopia;
    }

    public Integer getMotherGlassesR() {
        return motherGlassesR;
    }

    public void setMotherGlassesR(Integer motherGlassesR) {
        this.motherGlassesR = motherGlassesR;
    }

    public Integer getMotherGlassesL() {
        return motherGlassesL;
    }

    public void setMotherGlassesL(Integer motherGlassesL) {
        this.motherGlassesL = motherGlassesL;
    }

    public Integer getFatherGlassesR() {
        return fatherGlassesR;
    }

    public void setFatherGlassesR(Integer fatherGlassesR) {
        this.fatherGlassesR = fatherGlassesR;
    }

    public Integer getFatherGlassesL() {
        return fatherGlassesL;
    }

    public void setFatherGlassesL(Integer fatherGlassesL) {
        this.fatherGlassesL = fatherGlassesL;
    }

    public Integer getMyopiaAge() {
        return myopiaAge;
    }

    public void setMyopiaAge(Integer myopiaAge) {
        this.myopiaAge = myopiaAge;
    }

    public String getFirstWear() {
        return firstWear;
    }

    /**
     * Keeps the String as passed. An empty string and null are different states here: toString
     * prints them as firstWear='' and firstWear='null'.
     */
    public void setFirstWear(String firstWear) {
        this.firstWear = firstWear;
    }

    public Boolean getSoftLenses() {
        return softLenses;
    }

    public void setSoftLenses(Boolean softLenses) {
        this.softLenses = softLenses;
    }

    public Boolean getFrame() {
        return frame;
    }

    public void setFrame(Boolean frame) {
        this.frame = frame;
    }

    public Boolean getOkLenses() {
        return okLenses;
    }

    public void setOkLenses(Boolean okLenses) {
        this.okLenses = okLenses;
    }

    public Boolean getHardLenses() {
        return hardLenses;
    }

    public void setHardLenses(Boolean hardLenses) {
        this.hardLenses = hardLenses;
    }

    public Integer getGlassesStrengthR() {
        return glassesStrengthR;
    }

    public void setGlassesStrengthR(Integer glassesStrengthR) {
        this.glassesStrengthR = glassesStrengthR;
    }

    public Integer getGlassesStrengthL() {
        return glassesStrengthL;
    }

    public void setGlassesStrengthL(Integer glassesStrengthL) {
        this.glassesStrengthL = glassesStrengthL;
    }

    public Integer getOldStrengthR() {
        return oldStrengthR;
    }

    public void setOldStrengthR(Integer oldStrengthR) {
        this.oldStrengthR = oldStrengthR;
    }

    public Integer getOldStrengthL() {
        return oldStrengthL;
    }

    public void setOldStrengthL(Integer oldStrengthL) {
        this.oldStrengthL = oldStrengthL;
    }

    public Boolean getOften() {
        return often;
    }

    public void setOften(Boolean often) {
        this.often = often;
    }

    public Boolean getBlindfold() {
        return blindfold;
    }

    public void setBlindfold(Boolean blindfold) {
        this.blindfold = blindfold;
    }

    public Boolean getDistance0() {
        return distance0;
    }

    public void setDistance0(Boolean distance0) {
        this.distance0 = distance0;
    }

    public Boolean getDistance1() {
        return distance1;
    }

    public void setDistance1(Boolean distance1) {
        this.distance1 = distance1;
    }

    public Boolean getDistance2() {
        return distance2;
    }

    public void setDistance2(Boolean distance2) {
        this.distance2 = distance2;
    }

    public Boolean getReadingTime0() {
        return readingTime0;
    }

    public void setReadingTime0(Boolean readingTime0) {
        this.readingTime0 = readingTime0;
    }

    public Boolean getReadingTime1() {
        return readingTime1;
    }

    public void setReadingTime1(Boolean readingTime1) {
        this.readingTime1 = readingTime1;
    }

    public Boolean getReadingTime2() {
        return readingTime2;
    }

    public void setReadingTime2(Boolean readingTime2) {
        this.readingTime2 = readingTime2;
    }

    public Boolean getReadingTime3() {
        return readingTime3;
    }

    public void setReadingTime3(Boolean readingTime3) {
        this.readingTime3 = readingTime3;
    }

    public Boolean getLieReading0() {
        return lieReading0;
    }

    public void setLieReading0(Boolean lieReading0) {
        this.lieReading0 = lieReading0;
    }

    public Boolean getLieReading1() {
        return lieReading1;
    }

    public void setLieReading1(Boolean lieReading1) {
        this.lieReading1 = lieReading1;
    }

    public Boolean getLieReading2() {
        return lieReading2;
    }

    public void setLieReading2(Boolean lieReading2) {
        this.lieReading2 = lieReading2;
    }

    public Boolean getLieReading3() {
        return lieReading3;
    }

    public void setLieReading3(Boolean lieReading3) {
        this.lieReading3 = lieReading3;
    }

    public Boolean getUsePhone0() {
        return usePhone0;
    }

    public void setUsePhone0(Boolean usePhone0) {
        this.usePhone0 = usePhone0;
    }

    public Boolean getUsePhone1() {
        return usePhone1;
    }

    public void setUsePhone1(Boolean usePhone1) {
        this.usePhone1 = usePhone1;
    }

    public Boolean getUsePhone2() {
        return usePhone2;
    }

    public void setUsePhone2(Boolean usePhone2) {
        this.usePhone2 = usePhone2;
    }

    public Boolean getInterestClasses0() {
        return interestClasses0;
    }

    public void setInterestClasses0(Boolean interestClasses0) {
        this.interestClasses0 = interestClasses0;
    }

    public Boolean getInterestClasses1() {
        return interestClasses1;
    }

    public void setInterestClasses1(Boolean interestClasses1) {
        this.interestClasses1 = interestClasses1;
    }

    public Boolean getInterestClasses2() {
        return interestClasses2;
    }

    public void setInterestClasses2(Boolean interestClasses2) {
        this.interestClasses2 = interestClasses2;
    }

    public Boolean getLowlightReadingNever() {
        return lowlightReadingNever;
    }

    public void setLowlightReadingNever(Boolean lowlightReadingNever) {
        this.lowlightReadingNever = lowlightReadingNever;
    }

    public Boolean getLowlightReadingOften() {
        return lowlightReadingOften;
    }

    public void setLowlightReadingOften(Boolean lowlightReadingOften) {
        this.lowlightReadingOften = lowlightReadingOften;
    }

    public Boolean getReadingUpright() {
        return readingUpright;
    }

    public void setReadingUpright(Boolean readingUpright) {
        this.readingUpright = readingUpright;
    }

    public Boolean getReadingUnupright() {
        return readingUnupright;
    }

    public void setReadingUnupright(Boolean readingUnupright) {
        this.readingUnupright = readingUnupright;
    }

    public Boolean getOutdoorActivity0() {
        return outdoorActivity0;
    }

    public void setOutdoorActivity0(Boolean outdoorActivity0) {
        this.outdoorActivity0 = outdoorActivity0;
    }

    public Boolean getOutdoorActivity1() {
        return outdoorActivity1;
    }

    public void setOutdoorActivity1(Boolean outdoorActivity1) {
        this.outdoorActivity1 = outdoorActivity1;
    }

    public Boolean getOutdoorActivity2() {
        return outdoorActivity2;
    }

    public void setOutdoorActivity2(Boolean outdoorActivity2) {
        this.outdoorActivity2 = outdoorActivity2;
    }

    public Boolean getSleepTime0() {
        return sleepTime0;
    }

    public void setSleepTime0(Boolean sleepTime0) {
        this.sleepTime0 = sleepTime0;
    }

    public Boolean getSleepTime1() {
        return sleepTime1;
    }

    public void setSleepTime1(Boolean sleepTime1) {
        this.sleepTime1 = sleepTime1;
    }

    public Boolean getSleepTime2() {
        return sleepTime2;
    }

    public void setSleepTime2(Boolean sleepTime2) {
        this.sleepTime2 = sleepTime2;
    }

    public Boolean getEatting0() {
        return eatting0;
    }

    public void setEatting0(Boolean eatting0) {
        this.eatting0 = eatting0;
    }

    public Boolean getEatting1() {
        return eatting1;
    }

    public void setEatting1(Boolean eatting1) {
        this.eatting1 = eatting1;
    }

    public Boolean getEatting2() {
        return eatting2;
    }

    public void setEatting2(Boolean eatting2) {
        this.eatting2 = eatting2;
    }

    public Boolean getEatting3() {
        return eatting3;
    }

    public void setEatting3(Boolean eatting3) {
        this.eatting3 = eatting3;
    }

    public Boolean getEatting4() {
        return eatting4;
    }

    public void setEatting4(Boolean eatting4) {
        this.eatting4 = eatting4;
    }

    public String getBirthType() {
        return birthType;
    }

    public void setBirthType(String birthType) {
        this.birthType = birthType;
    }

    /**
     * Returns a Double that may be null. Arithmetic such as getOldStrengthDSR() + 0.25 unboxes it,
     * so callers must check for null first.
     */
    public Double getOldStrengthDSR() {
        return oldStrengthDSR;
    }

    public void setOldStrengthDSR(Double oldStrengthDSR) {
        this.oldStrengthDSR = oldStrengthDSR;
    }

    public Double getOldStrengthDCR() {
        return oldStrengthDCR;
    }

    public void setOldStrengthDCR(Double oldStrengthDCR) {
        this.oldStrengthDCR = oldStrengthDCR;
    }

    public Integer getOldStrengthAXSR() {
        return oldStrengthAXSR;
    }

    public void setOldStrengthAXSR(Integer oldStrengthAXSR) {
        this.oldStrengthAXSR = oldStrengthAXSR;
    }

    public Integer getOldStrengthVAR() {
        return oldStrengthVAR;
    }

    public void setOldStrengthVAR(Integer oldStrengthVAR) {
        this.oldStrengthVAR = oldStrengthVAR;
    }

    public Double getOldStrengthDSL() {
        return oldStrengthDSL;
    }

    public void setOldStrengthDSL(Double oldStrengthDSL) {
        this.oldStrengthDSL = oldStrengthDSL;
    }

    public Double getOldStrengthDCL() {
        return oldStrengthDCL;
    }

    public void setOldStrengthDCL(Double oldStrengthDCL) {
        this.oldStrengthDCL = oldStrengthDCL;
    }

    public Integer getOldStrengthAXSL() {
        return oldStrengthAXSL;
    }

    public void setOldStrengthAXSL(Integer oldStrengthAXSL) {
        this.oldStrengthAXSL = oldStrengthAXSL;
    }

    public Integer getOldStrengthVAL() {
        return oldStrengthVAL;
    }

    public void setOldStrengthVAL(Integer oldStrengthVAL) {
        this.oldStrengthVAL = oldStrengthVAL;
    }

    public Integer getOpticalCenterDistance() {
        return opticalCenterDistance;
    }

    public void setOpticalCenterDistance(Integer opticalCenterDistance) {
        this.opticalCenterDistance = opticalCenterDistance;
    }

    public Integer getVerticalDifference() {
        return verticalDifference;
    }

    public void setVerticalDifference(Integer verticalDifference) {
        this.verticalDifference = verticalDifference;
    }

    /**
     * Returns an Integer rather than a Boolean, so a caller checking this lens type must compare
     * it with a number or with null, not test it as a flag.
     */
    public Integer getLensType1() {
        return lensType1;
    }

    public void setLensType1(Integer lensType1) {
        this.lensType1 = lensType1;
    }

    public Integer getLensType2() {
        return lensType2;
    }

    public void setLensType2(Integer lensType2) {
        this.lensType2 = lensType2;
    }

    public Integer getLensType3() {
        return lensType3;
    }

    public void setLensType3(Integer lensType3) {
        this.lensType3 = lensType3;
    }

    public Integer getLensType4() {
        return lensType4;
    }

    public void setLensType4(Integer lensType4) {
        this.lensType4 = lensType4;
    }

    public Integer getLensType5() {
        return lensType5;
    }

    public void setLensType5(Integer lensType5) {
        this.lensType5 = lensType5;
    }

    public Integer getLensType6() {
        return lensType6;
    }

    public void setLensType6(Integer lensType6) {
        this.lensType6 = lensType6;
    }

    public Integer getLensType7() {
        return lensType7;
    }

    public void setLensType7(Integer lensType7) {
        this.lensType7 = lensType7;
    }

    public Integer getLensMaterial() {
        return lensMaterial;
    }

    public void setLensMaterial(Integer lensMaterial) {
        this.lensMaterial = lensMaterial;
    }

    public Integer getFrameType() {
        return frameType;
    }

    public void setFrameType(Integer frameType) {
        this.frameType = frameType;
    }

    public Integer getFrameDeformType() {
        return frameDeformType;
    }

    public void setFrameDeformType(Integer frameDeformType) {
        this.frameDeformType = frameDeformType;
    }

    public Integer getFrameDate() {
        return frameDate;
    }

    public void setFrameDate(Integer frameDate) {
        this.frameDate = frameDate;
    }

    public Integer getContactLensWearType() {
        return contactLensWearType;
    }

    public void setContactLensWearType(Integer contactLensWearType) {
        this.contactLensWearType = contactLensWearType;
    }

    /**
     * Reads only the day value; no method here combines the four wear-cycle fields into one
     * period.
     */
    public Integer getWearCycleDay() {
        return wearCycleDay;
    }

    public void setWearCycleDay(Integer wearCycleDay) {
        this.wearCycleDay = wearCycleDay;
    }

    public Integer getWearCycleMonth() {
        return wearCycleMonth;
    }

    public void setWearCycleMonth(Integer wearCycleMonth) {
        this.wearCycleMonth = wearCycleMonth;
    }

    public Integer getWearCycleSeason() {
        return wearCycleSeason;
    }

    public void setWearCycleSeason(Integer wearCycleSeason) {
        this.wearCycleSeason = wearCycleSeason;
    }

    public Integer getWearCycleYear() {
        return wearCycleYear;
    }

    public void setWearCycleYear(Integer wearCycleYear) {
        this.wearCycleYear = wearCycleYear;
    }

    public Integer getContactLensType() {
        return contactLensType;
    }

    public void setContactLensType(Integer contactLensType) {
        this.contactLensType = contactLensType;
    }

    /**
     * Returns the raw text; no trimming or case change is applied on the way in or out.
     */
    public String getStudentPhysicalExercise() {
        return studentPhysicalExercise;
    }

    public void setStudentPhysicalExercise(String studentPhysicalExercise) {
        this.studentPhysicalExercise = studentPhysicalExercise;
    }

    public Integer getStudentSeatType() {
        return studentSeatType;
    }

    public void setStudentSeatType(Integer studentSeatType) {
        this.studentSeatType = studentSeatType;
    }

    public Double getStudentHomework() {
        return studentHomework;
    }

    public void setStudentHomework(Double studentHomework) {
        this.studentHomework = studentHomework;
    }

    public Integer getStudentMobile() {
        return studentMobile;
    }

    public void setStudentMobile(Integer studentMobile) {
        this.studentMobile = studentMobile;
    }

    public Integer getStudentComputer() {
        return studentComputer;
    }

    public void setStudentComputer(Integer studentComputer) {
        this.studentComputer = studentComputer;
    }

    public Integer getStudentTV() {
        return studentTV;
    }

    public void setStudentTV(Integer studentTV) {
        this.studentTV = studentTV;
    }

    public Double getStudentVisualGoods() {
        return studentVisualGoods;
    }

    public void setStudentVisualGoods(Double studentVisualGoods) {
        this.studentVisualGoods = studentVisualGoods;
    }

    public Double getStudentSleep() {
        return studentSleep;
    }

    public void setStudentSleep(Double studentSleep) {
        this.studentSleep = studentSleep;
    }

    public Integer getStudentPickyEaters() {
        return studentPickyEaters;
    }

    public void setStudentPickyEaters(Integer studentPickyEaters) {
        this.studentPickyEaters = studentPickyEaters;
    }

    public String getStudentCramSchool() {
        return studentCramSchool;
    }

    public void setStudentCramSchool(String studentCramSchool) {
        this.studentCramSchool = studentCramSchool;
    }

    public Integer getAdultMobile() {
        return adultMobile;
    }

    public void setAdultMobile(Integer adultMobile) {
        this.adultMobile = adultMobile;
    }

    public Integer getAdultComputer() {
        return adultComputer;
    }

    public void setAdultComputer(Integer adultComputer) {
        this.adultComputer = adultComputer;
    }

    public Integer getAdultTV() {
        return adultTV;
    }

    public void setAdultTV(Integer adultTV) {
        this.adultTV = adultTV;
    }

    public Double getAdultVisualGoods() {
        return adultVisualGoods;
    }

    public void setAdultVisualGoods(Double adultVisualGoods) {
        this.adultVisualGoods = adultVisualGoods;
    }

    /**
     * Independent of getAdultMobile; the two return different fields with different types, Double
     * here and Integer there.
     */
    public Double getAdultMobileTime() {
        return adultMobileTime;
    }

    public void setAdultMobileTime(Double adultMobileTime) {
        this.adultMobileTime = adultMobileTime;
    }

    public Integer getAdultEyeDiseases() {
        return adultEyeDiseases;
    }

    public void setAdultEyeDiseases(Integer adultEyeDiseases) {
        this.adultEyeDiseases = adultEyeDiseases;
    }

    public Integer getAdultBodyCondition() {
        return adultBodyCondition;
    }

    public void setAdultBodyCondition(Integer adultBodyCondition) {
        this.adultBodyCondition = adultBodyCondition;
    }

    public Double getAdultSleep() {
        return adultSleep;
    }

    public void setAdultSleep(Double adultSleep) {
        this.adultSleep = adultSleep;
    }

    public String getAdultPhysicalExercise() {
        return adultPhysicalExercise;
    }

    public void setAdultPhysicalExercise(String adultPhysicalExercise) {
        this.adultPhysicalExercise = adultPhysicalExercise;
    }

    public Integer getElderlyReadinPhenomenon() {
        return elderlyReadinPhenomenon;
    }

    public void setElderlyReadinPhenomenon(Integer elderlyReadinPhenomenon) {
        this.elderlyReadinPhenomenon = elderlyReadinPhenomenon;
    }

    public Integer getElderlyWorkEnvironment() {
        return elderlyWorkEnvironment;
    }

    public void setElderlyWorkEnvironment(Integer elderlyWorkEnvironment) {
        this.elderlyWorkEnvironment = elderlyWorkEnvironment;
    }

    /**
     * Returns the Integer code as stored, with no conversion to any unit.
     */
    public Integer getElderlyReadingLength() {
        return elderlyReadingLength;
    }

    public void setElderlyReadingLength(Integer elderlyReadingLength) {
        this.elderlyReadingLength = elderlyReadingLength;
    }

    public Integer getElderlyDriveOften() {
        return elderlyDriveOften;
    }

    public void setElderlyDriveOften(Integer elderlyDriveOften) {
        this.elderlyDriveOften = elderlyDriveOften;
    }

    public Integer getElderlyDominantEye() {
        return elderlyDominantEye;
    }

    public void setElderlyDominantEye(Integer elderlyDominantEye) {
        this.elderlyDominantEye = elderlyDominantEye;
    }

    public Integer getElderlyColourSense() {
        return elderlyColourSense;
    }

    /**
     * Like every setter in the class, it returns void, so calls cannot be chained; each must be a
     * separate statement on the instance.
     */
    public void setElderlyColourSense(Integer elderlyColourSense) {
        this.elderlyColourSense = elderlyColourSense;
    }
}
