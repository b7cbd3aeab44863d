/*
 * Singleton, reachable only through getInstance, that maps a tag to a payment plugin from
 * WidgetFactory; pay2 passes PayParams to that plugin and does nothing for a tag loadPay never
 * stored.
 */
package com.belsatec.tpsdktools.manager;

import com.belsatec.tpsdktools.consts.BelsatecToolsDef;
import com.belsatec.tpsdktools.impl.PayParams;
import com.belsatec.tpsdktools.impl.WidgetFactory;
import com.belsatec.tpsdktools.interfaces.IPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理
 */
public class PayManager {

    // 支付插件
    private Map<String, IPay> payMap = new HashMap<>();

    private static PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void loadPay(String tag) {
        IPay iPay = (IPay) WidgetFactory.getInstance().createWidget(tag, BelsatecToolsDef.TYPE_PAY);
        // Null results are not stored; loading a tag again replaces its plugin.
        if (iPay != null) payMap.put(tag, iPay);
    }

    public void pay2(String tag, PayParams payParams) {
        if (payMap.containsKey(tag)) payMap.get(tag).pay(payParams);
    }
}
