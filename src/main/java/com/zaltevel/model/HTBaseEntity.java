package com.zaltevel.model;

/**
 * Common type of what HTProxyListener.onCallBack carries.
 */
public class HTBaseEntity {
}
