/*
 * One picture in the document image grid: either a server image with id, type and url, or a local
 * image still uploading, marked by a non-null localPath. Adapter_UpLoadPic shows localPath when it
 * is set and url otherwise.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 证件影像的一张图片：服务器上的图片，或正在上传的本地图片
 * @Title: Model_Img.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Img {
	private String id;	//图片id
	private String type;	//图片类型
	private String url;	//图片地址
	private String localPath;	//本地图片路径（上传中）

	/**
	 * Server image form; localPath stays null, so the grid loads url.
	 */
	public Model_Img(String id, String type, String url) {
		this(id, type, url, null);
	}

	public Model_Img(String id, String type, String url, String localPath) {
		this.id = id;
		this.type = type;
		this.url = url;
		this.localPath = localPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
