/*
 * Contract of one call that takes a GameData and returns nothing.
 */
package com.belsatec.tpsdktools.interfaces;

import com.belsatec.tpsdktools.impl.GameData;

/**
 * 数据上传插件
 */
public interface IGameData {
    void submitGameData(GameData data);
}
