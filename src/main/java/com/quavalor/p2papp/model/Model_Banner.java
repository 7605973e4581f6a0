/*
 * Bean with two string fields, bannerurl and jumpUrl, each with a getter and setter and no logic.
 */
package com.quavalor.p2papp.model;

public class Model_Banner {
    private  String bannerurl;
    private  String jumpUrl;

    public String getBannerurl() {
        return bannerurl;
    }

    public void setBannerurl(String bannerurl) {
        this.bannerurl = bannerurl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
