package com.my.city.app.beans;

import java.util.List;

/**
 * Section of the drawer menu: a header name and the menus under it.
 */
public class MenuParent {
	private String name;
	private List<Menus> menu2Obj;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public List<Menus> getMenu2Obj() {
		return menu2Obj;
	}

	public void setMenu2Obj(List<Menus> menu2Obj) {
		this.menu2Obj = menu2Obj;
	}
}
