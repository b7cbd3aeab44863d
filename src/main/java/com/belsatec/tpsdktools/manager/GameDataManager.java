/*
 * Lazily created singleton mapping a tag to a game-data plugin from WidgetFactory; submitGameData2
 * forwards GameData to the plugin under that tag and does nothing until loadGameData has stored
 * one.
 */
package com.belsatec.tpsdktools.manager;

import com.belsatec.tpsdktools.consts.BelsatecToolsDef;
import com.belsatec.tpsdktools.impl.GameData;
import com.belsatec.tpsdktools.impl.WidgetFactory;
import com.belsatec.tpsdktools.interfaces.IGameData;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据管理
 */
public class GameDataManager {

    // 数据上传插件
    private Map<String, IGameData> dataMap = new HashMap<>();

    private static GameDataManager instance;

    public static GameDataManager getInstance() {
        if (instance == null) {
            instance = new GameDataManager();
        }
        return instance;
    }

    public void loadGameData(String tag) {
        IGameData iGameData = (IGameData) WidgetFactory.getInstance().createWidget(tag, BelsatecToolsDef.TYPE_GAME_DATA);
        // Null factory results are skipped, so that tag stays unknown; a repeated tag replaces the
        // earlier plugin.
        if (iGameData != null) dataMap.put(tag, iGameData);
    }

    public void submitGameData2(String tag, GameData gameData) {
        if (dataMap.containsKey(tag)) dataMap.get(tag).submitGameData(gameData);
    }
}
