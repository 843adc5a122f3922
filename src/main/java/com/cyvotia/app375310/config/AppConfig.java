/*
 * Plain holder for the parsed application configuration. Getters are public but setters are
 * protected, so only code in this package, such as ConfigLoader, fills it in. Fields the loader
 * treats as optional keep their defaults when absent: null for strings and false for the boolean
 * flags.
 */
package com.cyvotia.app375310.config;

import java.util.Map;

/** Bean to hold configuration data */
public final class AppConfig {
	private HeaderStyle headerStyle;
	private AppModule primaryModule;
	private String displayName;
	private int appId;
	/**
	 * Starts as an empty string rather than null; ConfigLoader overwrites it with the trimmed
	 * build pk.
	 */
	private String buildId = "";
	private String deviceId;
	private String host;

	private String adType;
	private String adTag;

	private boolean login;
	private String loginUrl;
	private boolean allowUntrustedSsl;

	/**
	 * ConfigLoader stores a LinkedHashMap here, keyed by module url with AppModule values, in the
	 * order the modules appear in the JSON.
	 */
	private Map modules;

	private String splashUrl;

	public HeaderStyle getHeaderStyle() {
		return headerStyle;
	}

	protected void setHeaderStyle(HeaderStyle headerStyle) {
		this.headerStyle = headerStyle;
	}

	public AppModule getPrimaryModule() {
		return primaryModule;
	}

	protected void setPrimaryModule(AppModule primaryModule) {
		this.primaryModule = primaryModule;
	}

	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getAppId() {
		return appId;
	}

	protected void setAppId(int appId) {
		this.appId = appId;
	}

	public String getBuildId() {
		return buildId;
	}

	protected void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getHost() {
		return host;
	}

	protected void setHost(String host) {
		this.host = host;
	}

	public String getAdType() {
		return adType;
	}

	protected void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * Returns the ad_tag value stored by setAdTag.
	 */
	public String getMillennialApid() {
		return adTag;
	}

	protected void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	/**
	 * Autoboxes the primitive field, so it never returns null.
	 */
	public Boolean isLoginRequired() {
		return login;
	}

	protected void setLogin(boolean login) {
		this.login = login;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	protected void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public Boolean getAllowUntrustedSsl() {
		return allowUntrustedSsl;
	}

	protected void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
		this.allowUntrustedSsl = allowUntrustedSsl;
	}

	public Map getModules() {
		return modules;
	}

	protected void setModules(Map modules) {
		this.modules = modules;
	}

	public String getSplashImage() {
		return splashUrl;
	}

	protected void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}
}
