package com.dalderen.dynamicisland.bena;

/**
 * The WeChat user (sns/userinfo answer) plus the app's login type and VIP mark. Read by fastjson
 * through the setters and written by Gson from the fields, so the field names are the JSON keys.
 */
public class UserEntity {
    private String openid;
    private String nickname;
    /**
     * Kept as the int the answer sends.
     */
    private int sex;
    private String province;
    private String city;
    private String headimgurl;
    private String unionid;
    /**
     * The login type and VIP mark are not part of the WeChat answer.
     */
    private String loginType;
    /**
     * This class has a setter only for isVip, so fastjson can fill it and Gson writes it from the
     * field.
     */
    private String isVip;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
}
