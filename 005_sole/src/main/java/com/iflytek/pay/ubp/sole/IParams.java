/*
 * Key names shared by the pay request map and its callback results.
 */
package com.iflytek.pay.ubp.sole;

/**
 * 通讯字段
 */
public interface IParams {
    String PROP_NAME = "propName";
    String PROP_PRICE = "propPrice";
    String EX_DATA = "exData";
}
