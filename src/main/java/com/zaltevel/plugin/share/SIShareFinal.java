package com.zaltevel.plugin.share;

/**
 * Marks the SDK's share entry point.
 */
public interface SIShareFinal {
}
