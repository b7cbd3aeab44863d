/*
 * Contract of one call that takes PayParams and returns nothing.
 */
package com.belsatec.tpsdktools.interfaces;

import com.belsatec.tpsdktools.impl.PayParams;

/**
 * 支付插件
 */
public interface IPay {
    void pay(PayParams data);
}
