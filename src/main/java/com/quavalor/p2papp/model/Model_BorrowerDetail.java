/*
 * Bean for one borrower's profile as the server returns it, plus that response's own statusCode.
 * Almost every value is a string, including numeric-looking codes such as education, gender and
 * city. They must be compared with equals and parsed before any arithmetic. The five material
 * fields hold text labels, and the class has only getters and setters.
 */
package com.quavalor.p2papp.model;

public class Model_BorrowerDetail {
    /**
     * age arrives as text, so Integer.parseInt is needed before any numeric check; a missing age
     * leaves it null.
     */
    private String age;//   "34",
    private String bmaterial;//    "资产证明材料",
    /**
     * carstatus, childstatus and housestatus are code strings whose meanings are not defined in
     * this class.
     */
    private String carstatus;//    "0",
    private String childstatus;//   "1",
    private String cmaterial;// "固定电话证明材料",
    /**
     * City fields such as corpcity and hometowncity hold six-digit codes as strings; compare them
     * as text.
     */
    private String corpcity;//    "370100",
    private String dmaterial;//    "微信证明材料",
    /**
     * education and maritalstatus are numeric codes kept as strings; compare them as text and
     * never with ==.
     */
    private String education;//    "4",
    private String ematerial;//    "学历证明材料",
    /**
     * Unlike the other fields this is an int, so it defaults to 0 when unset, the same value
     * sendRequestPost treats as success.
     */
    private int statusCode;//  "0",
    private String gender;// "1",
    private String fmaterial;//   "信誉材料",
    /**
     * hometown and hometowncity are separate fields, with no link between them enforced.
     */
    private String hometown;
    private String hometowncity;// "320113",
    private String housestatus;// "0",
    private String id;// "HyvOyeqs",
    private String maritalstatus;// "3",
    private String monthlyincome;// "1",
    /**
     * name, nowcity and username carry no sample values; like the rest they are null until set.
     */
    private String name;
    private String nowcity;
    private String username;


    /**
     * Lets callers check the response status on this object directly rather than through
     * Model_Common.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBmaterial() {
        return bmaterial;
    }

    public void setBmaterial(String bmaterial) {
        this.bmaterial = bmaterial;
    }

    public String getCarstatus() {
        return carstatus;
    }

    public void setCarstatus(String carstatus) {
        this.carstatus = carstatus;
    }

    public String getChildstatus() {
        return childstatus;
    }

    public void setChildstatus(String childstatus) {
        this.childstatus = childstatus;
    }

    public String getCmaterial() {
        return cmaterial;
    }

    public void setCmaterial(String cmaterial) {
        this.cmaterial = cmaterial;
    }

    public String getCorpcity() {
        return corpcity;
    }

    public void setCorpcity(String corpcity) {
        this.corpcity = corpcity;
    }

    public String getDmaterial() {
        return dmaterial;
    }

    public void setDmaterial(String dmaterial) {
        this.dmaterial = dmaterial;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEmaterial() {
        return ematerial;
    }

    public void setEmaterial(String ematerial) {
        this.ematerial = ematerial;
    }

    public String getFmaterial() {
        return fmaterial;
    }

    public void setFmaterial(String fmaterial) {
        this.fmaterial = fmaterial;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getHometowncity() {
        return hometowncity;
    }

    public void setHometowncity(String hometowncity) {
        this.hometowncity = hometowncity;
    }

    public String getHousestatus() {
        return housestatus;
    }

    public void setHousestatus(String housestatus) {
        this.housestatus = housestatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaritalstatus() {
        return maritalstatus;
    }

    public void setMaritalstatus(String maritalstatus) {
        this.maritalstatus = maritalstatus;
    }

    public String getMonthlyincome() {
        return monthlyincome;
    }

    public void setMonthlyincome(String monthlyincome) {
        this.monthlyincome = monthlyincome;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNowcity() {
        return nowcity;
    }

    public void setNowcity(String nowcity) {
        this.nowcity = nowcity;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
