package com.elrelia.bean;

import android.net.Uri;

/**
 * 用户信息
 */
public class UserInfo {
	public String name;
	public String password;

	public UserInfo(String name, String password) {
		this.name = name;
		this.password = password;
	}

	/**
	 * The user as URL query parameters: "?name=…&password=…" when first, "&name=…&password=…"
	 * otherwise.
	 */
	public String getParmString(boolean first) {
		return (first ? "?" : "&") + "name=" + Uri.encode(name) + "&password=" + Uri.encode(password);
	}
}
