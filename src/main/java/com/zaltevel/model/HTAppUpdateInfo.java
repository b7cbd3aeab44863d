package com.zaltevel.model;

/**
 * An update of the game reported to HTAppUpdateListener.
 */
public class HTAppUpdateInfo extends HTBaseEntity {
}
