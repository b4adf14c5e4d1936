/*
 * Plain data holder for one channel entry, with an id, name, title, description, content, link and
 * icon, each stored and returned unchanged through getter and setter pairs.
 */
package cn.dalvotor.sdk.entry;

public class ChannelInfo {
	/**
	 * All seven fields are strings declared together, and each stays null until its setter is
	 * called.
	 */
	private String icon, url, title, description, content, name,id;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

}
