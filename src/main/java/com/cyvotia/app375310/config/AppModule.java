/*
 * Settings of one app module, as ConfigLoader reads them from a module's fields object; any of
 * them may be null when the field is missing. The url doubles as the key in the AppConfig modules
 * map. The icon field holds only the last path segment of the icon URL.
 */
package com.cyvotia.app375310.config;

/** Bean class for module configuration */
public final class AppModule {
	private String name;
	private String icon;
	private String url;
	private String type;
	private String cssSnippet;
	private String jsSnippet;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCssSnippet() {
		return cssSnippet;
	}

	public void setCssSnippet(String cssSnippet) {
		this.cssSnippet = cssSnippet;
	}

	public String getJsSnippet() {
		return jsSnippet;
	}

	public void setJsSnippet(String jsSnippet) {
		this.jsSnippet = jsSnippet;
	}
}
