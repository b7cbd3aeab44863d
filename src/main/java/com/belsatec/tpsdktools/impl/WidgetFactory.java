/*
 * Reads the config.xml asset in loadConfig and keeps widget entries, which map a platform and
 * numeric action type to a class name. It also keeps platform entries, returned by getPlatforms,
 * and pushes property key/value pairs into SdkConfig. createWidget finds the first widget
 * registered for a platform and type and builds its class through a constructor taking an Activity
 * and the platform name. init must run after TpSdkTools has a context, since the asset is opened
 * through it. Until then, createWidget and getPlatforms see empty lists.
 */
package com.belsatec.tpsdktools.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.belsatec.tpsdktools.utils.AssetUtils;
import com.belsatec.tpsdktools.utils.SdkConfig;
import com.belsatec.tpsdktools.utils.StreamUtils;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@SuppressLint("UseSparseArrays")
public class WidgetFactory {

    private static WidgetFactory instance;
    private static String tag = "WidgetFactory";
    private List<WidgetInfo> widgets = new ArrayList<WidgetInfo>();
    private List<PlatformConfig> platforms = new ArrayList<PlatformConfig>();

    private WidgetFactory() {
    }

    public static WidgetFactory getInstance() {
        if (instance == null) {
            instance = new WidgetFactory();
        }
        return instance;
    }

    /**
     * Filters by platform first, then returns the first entry with the given type in config.xml
     * order, so a repeated platform and type pair resolves to the earlier tag; returns null when
     * nothing matches.
     */
    private WidgetInfo findWidget(final String platform, int type) {
        List<WidgetInfo> platformWidgets = new ArrayList<WidgetInfo>();
        for (WidgetInfo widgetInfo : widgets) {
            if (widgetInfo.getPlatform().equals(platform)) {
                platformWidgets.add(widgetInfo);
            }
        }
        if (platformWidgets.size() > 0) {
            for (WidgetInfo widgetInfo : platformWidgets) {
                if (widgetInfo.getType() == type) {
                    return widgetInfo;
                }
            }
        }
        return null;
    }


    /**
     * 创建widget
     *
     * @param platform 平台名称
     * @param type     调用action类型
     * @return 创建出widget
     */
    public Object createWidget(String platform, int type) {
        Object object = null;
        Log.d(tag, "init widget platform:" + platform + "type:" + type);
        try {
            WidgetInfo widgetInfo = findWidget(platform, type);
            if (widgetInfo == null) {
                Log.d(tag, "The not fand widget platform:" + platform + "--type:" + type);
                return object;
            }
            // Any failure is caught and leaves object null: a missing class, no declared
            // (Activity, String) constructor, or an exception inside it. Callers therefore get
            // null both for an unregistered pair and for a broken entry.
            Class<?> classWidget = Class.forName(widgetInfo.getClassName());
            Constructor<?> constructor = classWidget.getDeclaredConstructor(Activity.class, String.class);
            // The new widget receives the TpSdkTools context as its Activity and the platform name
            // it was looked up with.
            object = constructor.newInstance(TpSdkTools.getInstance().getContext(), platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;

    }


    public void init() {
        loadConfig();
    }

    /**
     * The lists are not cleared here, so calling this again appends a second copy of every widget
     * and platform entry.
     */
    public void loadConfig() {
        String configXml = StreamUtils.readStream(AssetUtils.openAsset(TpSdkTools.getInstance().getContext(), "config.xml"));
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(configXml));
            int event = xmlPullParser.getEventType();
            // Only START_TAG events do work; tags other than widget, property and platform, and
            // unknown attributes, are skipped.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = xmlPullParser.getName();
                        if ("widget".equals(tagName)) {
                            WidgetInfo widgetInfo = new WidgetInfo();
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
                                String attributeName = xmlPullParser.getAttributeName(i);
                                if (attributeName.equals("name")) {
                                    widgetInfo.setClassName(xmlPullParser.getAttributeValue(i));
                                } else if (attributeName.equals("platform")) {
                                    widgetInfo.setPlatform(xmlPullParser.getAttributeValue(i));
                                } else if (attributeName.equals("type")) {
                                    // A non-numeric type throws NumberFormatException, and the
                                    // outer catch then ends the whole parse, keeping only entries
                                    // added before this tag.
                                    widgetInfo.setType(Integer.parseInt(xmlPullParser.getAttributeValue(i)));
                                }
                            }
                            widgets.add(widgetInfo);
                            Log.d(tag, "platform:" + widgetInfo.getPlatform() + "type:"
                                    + widgetInfo.getType() + "###name:"
                                    + widgetInfo.getClassName());
                        }
                        if ("property".equals(tagName)) {
                            // Property attributes are read by position, not by name: the first is
                            // the key and the second the value; a tag with fewer than two
                            // attributes throws and ends the parse.
                            String key = xmlPullParser.getAttributeValue(0);
                            String value = xmlPullParser.getAttributeValue(1);
                            SdkConfig.getProps().put(key, value);
                        }
                        if ("platform".equals(tagName)) {
                            PlatformConfig platformConfig = new PlatformConfig();
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
                                String attributeName = xmlPullParser.getAttributeName(i);
                                if (attributeName.equals("name")) {
                                    platformConfig.setName(xmlPullParser.getAttributeValue(i));
                                }
                                if (attributeName.equals("login")) {
                                    // parseBoolean gives true only for "true" in any letter case,
                                    // so any other value sets the flag false; an absent attribute
                                    // keeps the PlatformConfig default.
                                    platformConfig.setLogin(Boolean.parseBoolean(xmlPullParser.getAttributeValue(i)));
                                }
                                if (attributeName.equals("realName")) {
                                    platformConfig.setRealName(Boolean.parseBoolean(xmlPullParser.getAttributeValue(i)));
                                }
                            }
                            platforms.add(platformConfig);
                        }
                        break;
                    default:
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PlatformConfig> getPlatforms() {
        // Returns the live list, so a caller that changes it alters what the factory holds.
        return platforms;
    }

}
