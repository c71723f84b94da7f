/*
 * Plain holder for a phone number, a raw user-info string and a lazily created id list, with
 * accessors and a log-friendly toString.
 */
package com.iflytek.pay.ubp.sole.bean;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    private String phoneNum;
    private String userInfo;
    private List<String> apppIds;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public List<String> getApppIds() {
        return apppIds;
    }

    public void addApppId(String apppId) {
        // The list is created on first add, so getApppIds returns null until an id is added;
        // duplicates are kept.
        if (apppIds == null) {
            apppIds = new ArrayList<>();
        }
        apppIds.add(apppId);
    }

    @Override
    public String toString() {
        return "phoneNum:" + phoneNum + " apppIds:" + apppIds + " userInfo:" + userInfo;
    }
}
