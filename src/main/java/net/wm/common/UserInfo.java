/*
 * Holds the lower-cased module paths a logged-in user may open, built from the GNMKSTR values of
 * role rows and kept in the HTTP session under SESSION_KEY. getUserInfo falls back to an empty
 * permission set, so isAllow answers false for every path until save has stored an instance.
 */
package net.wm.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 登录用户的权限：允许访问的模块路径，保存在会话中
 */
@SuppressWarnings("serial")
public class UserInfo implements Serializable {

	/** 会话中的属性名 */
	public static final String SESSION_KEY = "userinfo";

	/** 允许访问的模块路径(小写) */
	private List allowList = new ArrayList();

	/**
	 * @param mkList 角色的模块(UserEjb.getUserMk)，取其GNMKSTR
	 */
	public UserInfo(List mkList) {
		for (int i = 0; mkList != null && i < mkList.size(); i++) {
			Object path = ((Map) mkList.get(i)).get("GNMKSTR");
			if (path != null)
				allowList.add(path.toString().toLowerCase());
		}
	}

	/**
	 * 取会话中的用户权限，未登录时为不允许任何模块的权限
	 */
	public static UserInfo getUserInfo(HttpSession session) {
		Object obj = session == null ? null : session.getAttribute(SESSION_KEY);
		return obj instanceof UserInfo ? (UserInfo) obj : new UserInfo(null);
	}

	/**
	 * 保存到会话中
	 */
	public void save(HttpSession session) {
		session.setAttribute(SESSION_KEY, this);
	}

	public boolean isAllow(String path) {
		// Both sides are lower-cased, so the check ignores case.
		return path != null && allowList.contains(path.toLowerCase());
	}
}
