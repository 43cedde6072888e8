/*
 * Describes the currently published app release as sent by the server: which client and platform
 * it targets, its version and build numbers, the text version shown to users, a package checksum,
 * a download address and release notes. It only stores values; nothing here compares versions or
 * checks the checksum. toString wraps the four String fields in single quotes and prints the four
 * Integer fields bare, so a null string shows as 'null' with quotes.
 */
package com.renmeren.comeonhealth.bean.user;

public class GetCurrentAppVisionResponse {
    /**
     * appType : 1
     * appPlatform : 1
     * vision : 1
     * build : 888
     * displayVision : 1.0.5
     * apkMd5 : sadas
     * downLoadUrl : https://www.baidu.com
     * description : sad
     */


//    apkMd5	apk包Md5
//    appPlatform	1 ios 2 安卓
//    appType	1 用户端 2 医生端
//    build	build
//    description	版本描述
//    displayVision	显示的版本号
//    downLoadUrl	下载地址
//    vision	版本号


    private Integer appType;
    private Integer appPlatform;
    /**
     * vision and build are Integers and so can be compared numerically, whereas displayVision is
     * free text such as 1.0.5 in the sample. All three may be null when absent.
     */
    private Integer vision;
    private Integer build;
    private String displayVision;
    /**
     * apkMd5 is kept as the raw text sent, with no length or format check.
     */
    private String apkMd5;
    private String downLoadUrl;
    private String description;

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public Integer getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(Integer appPlatform) {
        this.appPlatform = appPlatform;
    }

    public Integer getVision() {
        return vision;
    }

    public void setVision(Integer vision) {
        this.vision = vision;
    }

    public Integer getBuild() {
        return build;
    }

    public void setBuild(Integer build) {
        this.build = build;
    }

    public String getDisplayVision() {
        return displayVision;
    }

    public void setDisplayVision(String displayVision) {
        this.displayVision = displayVision;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "GetCurrentAppVisionResponse{" +
                "appType=" + appType +
                ", appPlatform=" + appPlatform +
                ", vision=" + vision +
                ", build=" + build +
                ", displayVision='" + displayVision + '\'' +
                ", apkMd5='" + apkMd5 + '\'' +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
