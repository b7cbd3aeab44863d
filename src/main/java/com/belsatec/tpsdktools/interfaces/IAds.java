/*
 * Contract of two no-argument methods with no return value.
 */
package com.belsatec.tpsdktools.interfaces;

/**
 * 广告插件
 */
public interface IAds {
    void Play();

    void GetAd();
}
