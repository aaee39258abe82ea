package com.lanranor.framework.model;

/**
 * Simple Model to hold the text and icon resources of a menu entry.
 */
public class MenuItem {

	/**
	 * Both are resource ids. They are not checked, so an unset id stays 0.
	 */
	public int textRes; 
	public int iconRes; 
	

	public MenuItem(int textRes,int iconRes){
		this.textRes=textRes;
		this.iconRes=iconRes;
	}
}
