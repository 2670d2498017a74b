/*
 * Holds the user's profile as text: avatar, names, contact details, company and member level.
 * Status and message come from ErrorBean.
 */
package com.elvetra.cfw.bean;

public class PersonalInfoBean extends ErrorBean {

    /**
     * Avatar reference as sent; no host is prefixed here, unlike
     * AdvertisementBean.DataBean.getXBannerUrl.
     */
    private String face;
    private String nickname;
    private String username;
    private String name;
    private String sex;
    private String mobile;
    private String email;
    private String company;
    /**
     * "1" is a senior member. Read through getuLevel().
     */
    private String uLevel;

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Compare with "1".equals(getuLevel()), since the value may be null. LogInBean keeps its level
     * as an int, so the two levels cannot be compared directly.
     */
    public String getuLevel() {
        return uLevel;
    }

    @Override
    public String toString() {
        return "PersonalInfoBean{" +
                "face='" + face + '\'' +
                ", nickname='" + nickname + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", company='" + company + '\'' +
                ", uLevel='" + uLevel + '\'' +
                '}';
    }
}
