/*
 * Lazily created singleton that maps a tag to an ad plugin built by WidgetFactory; loadAd must run
 * for a tag before playAd or fetchAd, which otherwise do nothing.
 */
package com.belsatec.tpsdktools.manager;

import com.belsatec.tpsdktools.consts.BelsatecToolsDef;
import com.belsatec.tpsdktools.impl.WidgetFactory;
import com.belsatec.tpsdktools.interfaces.IAds;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理
 */
public class AdManager {

    // 广告插件
    private Map<String, IAds> adMap = new HashMap<>();

    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd(String tag) {
        IAds iAds = (IAds) WidgetFactory.getInstance().createWidget(tag, BelsatecToolsDef.TYPE_ADS);
        // A null plugin is not stored, and loading the same tag again replaces the earlier plugin.
        if (iAds != null) adMap.put(tag, iAds);
    }

    public void playAd(String tag) {
        if (adMap.containsKey(tag)) adMap.get(tag).Play();
    }

    public void fetchAd(String tag) {
        if (adMap.containsKey(tag)) adMap.get(tag).GetAd();
    }
}
