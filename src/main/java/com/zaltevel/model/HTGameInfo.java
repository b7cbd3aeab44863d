/*
 * Settings the game passes to HTGameProxy.init. That method copies region and language into
 * HTDataCenter. direction is either Landscape or Portrait.
 */
package com.zaltevel.model;

public class HTGameInfo {
	public enum HTDirection {
		Landscape, Portrait
	}

	public String name;
	public String shortName;
	public HTDirection direction;
	public String region;
	public String language;

	public HTGameInfo(String name, String shortName, HTDirection direction, String region, String language) {
		this.name = name;
		this.shortName = shortName;
		this.direction = direction;
		this.region = region;
		this.language = language;
	}
}
