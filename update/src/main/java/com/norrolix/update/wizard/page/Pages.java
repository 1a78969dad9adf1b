/*
 * Holds the name strings under which the update wizard's three pages are created.
 */
package com.norrolix.update.wizard.page;

/**
 * @className com.norrolix.update.wizard.page.Pages
 * @description   Pages
 */ 
public class Pages {
	
	public static final String UPDATE_ZIP_PAGE = "updateZipPage";
	
	public static final String UPDATE_COMPONENT_PAGE = "updateComponentPage";
	
	public static final String UPDATE_PAGE = "updatePage";
	
}
