/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK one-key share panel), which is not
 * served here. A plain stand-in: it keeps the values it is given, and show() shares nothing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	private boolean disableSSO;
	private String title;
	private String titleUrl;
	private String text;
	private boolean silent;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public boolean isDisableSSOWhenAuthorize() {
		return disableSSO;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSite() {
		return site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	/**
	 * Would open the share panel; the stand-in does nothing.
	 */
	public void show(Context context) {
	}
}
