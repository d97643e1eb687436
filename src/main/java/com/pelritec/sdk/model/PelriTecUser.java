/*
 * Holds the signed-in account as a mutable, serializable record. update copies fields from a
 * server ApiResponse when the result is OK and a uid is present. It keeps the earlier token, flag,
 * identify and age when the response leaves them empty, and it clears the selected role each time.
 * logout wipes the account fields and sets the shared SdkConfig.loggedIn flag to false, so this
 * object and that global must agree on the session state. Getters mostly return fields directly,
 * except getUserName, which hides a leading "ly" prefix.
 */
package com.pelritec.sdk.model;

import android.text.TextUtils;

import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;

import java.io.Serializable;
import java.util.Locale;

public class PelriTecUser implements Serializable
{
    // 用户基本信息
    //平台获取到的user id
    public String uid;
    public String indexUid;
    public String userName;
    public String mobile;
    public String phone;
    public int flag;
    public String token;
    // 用户身份状态
    public String identify= "0";
    public String password;
    public String updateTime;
    //当前选中的用户角色id
    public String roleGameUid;
    public String roleGameName;
    public String roleGameLevel;
    public String vToken;

    /**
     * Filled from the response key "balance", and falls back to 0 when that value is missing or
     * not a number.
     */
    public int blance = 0; // 账户余额
    // 试玩状态（1：试玩用户 0：普通用户）
    public int isTrial = 0;

    public PelriTecUserLimit userLimit=new PelriTecUserLimit();
    public int userAge;

    public int getBlance() {
        return blance;
    }

    public int getFlag() {
        return flag;
    }

    public String getIdentify() {
        return identify;
    }

    public String getIndexUid() {
        return indexUid;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRoleGameLevel() {
        return roleGameLevel;
    }

    public String getRoleGameName() {
        return roleGameName;
    }

    public String getRoleGameUid() {
        return roleGameUid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUserAge() {
        return userAge;
    }

    public PelriTecUserLimit getUserLimit() {
        return userLimit;
    }

    public String getUserName() {
        // Strips the first two characters when the name starts with "ly" in any letter case, so
        // "LY8842" returns "8842". Null or empty names come back unchanged.
        if (!TextUtils.isEmpty(userName) && userName.toLowerCase(Locale.ENGLISH).startsWith("ly")){
            return userName.substring(2,userName.length());
        } else {
            return userName;
        }
    }

    public String getvToken() {
        return vToken;
    }

    public boolean hasBindMobile() {
        return !StringUtil.isEmpty(mobile);
    }

    /**
     * Reads userName rather than the isTrial field and calls toLowerCase on it directly, so
     * userName must be non-null here.
     */
    public boolean isTrial() {
        return this.userName.toLowerCase(Locale.ENGLISH).startsWith("ly");
    }

    /**
     * Leaves phone, password, updateTime, roleGameLevel, vToken, blance, userAge and userLimit as
     * they were. Only the fields listed below are reset, and identify returns to its initial "0".
     */
    public void logout() {
        uid = "";
        indexUid = "";
        userName = "";
        mobile = "";
        token = "";
        roleGameUid = "";
        roleGameName = "";
        isTrial = 0;
        flag = 0;
        identify = "0";
        SdkConfig.loggedIn = false;
    }
    public void setBlance(int blance) {
        this.blance = blance;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setIndexUid(String indexUid) {
        this.indexUid = indexUid;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRoleGameLevel(String roleGameLevel) {
        this.roleGameLevel = roleGameLevel;
    }

    public void setRoleGameName(String roleGameName) {
        this.roleGameName = roleGameName;
    }

    public void setRoleGameUid(String roleGameUid) {
        this.roleGameUid = roleGameUid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setvToken(String vToken) {
        this.vToken = vToken;
    }

    @Override
    public String toString() {
        return "LinYouUser [uid=" + uid + ", userName=" + userName + ", mobile=" + mobile
                + ", token=" + token  + ", password=" + password +", updateTime=" + updateTime
                + ", roleGameUid=" + roleGameUid
                + ", roleGameName=" + roleGameName + ", roleGameLevel=" + roleGameLevel
                + ", vToken=" + vToken + ", blance=" + blance
                + ", isTrial=" + isTrial + ", userLimit=" + userLimit + "]";
    }

    public void update(ApiResponse response) {
        update(response, false);
    }

    public void update(ApiResponse response, boolean forceLogout) {
        if (!response.getResult().isOK()
                || StringUtil.isEmpty(response.getString("uid"))) {
            // A failed or uid-less response leaves every field untouched unless forceLogout is
            // set, in which case the account is wiped.
            if (forceLogout) {
                logout();
            }
            return;
        }

        uid = response.getString("uid");
        userName = response.getString("uname");
        // Gives indexUid a display placeholder only when it is still empty, so a value set earlier
        // survives later updates.
        if (TextUtils.isEmpty(indexUid)) {
            this.indexUid = "验证账号后获取";
        }
        mobile = response.getString("mobile");
        phone = response.getString("phone");
        // Unlike balance below, flag and age are parsed without a catch, so a non-numeric value
        // throws NumberFormatException and stops the update midway.
        if (!StringUtil.isEmpty(response.getString("flag"))) {
            this.flag = Integer.parseInt(response.getString("flag"));
        }
        if (!StringUtil.isEmpty(response.getString("token"))) {
            this.token = response.getString("token");
        }

        String identifyValue = response.getString("identify");
        if (!TextUtils.isEmpty(identifyValue)){
            this.identify=identifyValue;
        }
        String age = response.getString("age");
        if (!TextUtils.isEmpty(age)){
            this.userAge=Integer.parseInt(age);
        }

        // A missing or malformed balance resets blance to 0 instead of keeping the previous
        // amount.
        try {
            blance = Integer.parseInt(response.getString("balance"));
        } catch (Exception e) {
            blance = 0;
        }
        // Defaults to "0" when the key is absent; a non-numeric value throws, as with flag.
        isTrial = Integer.parseInt(response.getString("is_trial", "0"));
        updateTime = StringUtil.currentTime();
        // Each successful update clears the chosen role, so a role must be selected again after
        // the account is refreshed.
        setRoleGameUid("");
        setRoleGameName("");
    }

    /**
     * Only a successful result replaces the token, even with an empty value. A failure logs the
     * user out when forceLogout is set, and otherwise leaves the session as it is.
     */
    public void updateToken(ApiResponse response, boolean forceLogout) {
        if (response.getResult().isOK()) {
            this.token = response.getString("token");
        } else if (forceLogout) {
            logout();
        }
    }
}
