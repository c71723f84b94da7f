/*
 * Declares a key-value settings store that is opened by an identifier and then read, written,
 * cleared or closed; it stores strings, ints and booleans, and calls that change it return a
 * boolean.
 */
package com.iflytek.pay.ubp.commonutils.common;

public interface ISharedConfig {
    public boolean open(String hfID);// 打开SharedPreferences
    public boolean close();// 关闭当前SharedPreferences
    public boolean clear();// 清除已打开的SharedPreferences文件内容
    public boolean putString(String key,String value);
    public boolean putInt(String key,int value);
    public boolean putBoolean(String key,Boolean value);
    public String getString(String key);
    public int getInt(String key);
    public boolean getBoolean(String key);
    public boolean remove(String key);
}
