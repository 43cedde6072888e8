/*
 * Holds one course as a plain mutable bean, and three other beans in this package embed it (a page
 * of courses, a user's course and a course order). Every getter returns the stored value as is,
 * and every setter stores its argument with no check or conversion. Because the fields are wrapper
 * types and strings, a missing id, price or text reads as null, never 0 or empty.
 */
package com.renmeren.comeonhealth.bean.lesson;

public class Course {
    /**
     * id : 52
     * title : ...
     * lecturerName : ...
     * profile : ...
     * introduction : <p>...</p>
     * coverImgUrl : http://...
     * price : 1990
     */

    private Integer id;
    private String title;
    private String lecturerName;
    private String profile;
    /**
     * HTML text.
     */
    private String introduction;
    private String coverImgUrl;
    /**
     * Price in cents (fen).
     */
    private Integer price;

    /**
     * String fields are wrapped in quotes and numbers are not, so an unset title prints as
     * title='null' while an unset price prints as price=null. The whole HTML introduction goes
     * into the output, so the string can be long.
     */
    @Override
    public String toString() {
        return "Course{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", lecturerName='" + lecturerName + '\'' +
                ", profile='" + profile + '\'' +
                ", introduction='" + introduction + '\'' +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                ", price=" + price +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    /**
     * Returns the raw cent count; 1990 becomes 19.90 only after dividing by 100, and plain integer
     * division 1990 / 100 gives 19 and drops the 90.
     */
    public Integer getPrice() {
        return price;
    }

    /**
     * No sign or range check, so a negative or zero price is kept as given.
     */
    public void setPrice(Integer price) {
        this.price = price;
    }
}
