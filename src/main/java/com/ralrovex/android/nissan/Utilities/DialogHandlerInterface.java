package com.ralrovex.android.nissan.Utilities;

/**
 * This Interface is used to handle to get the action of the alert 
 * or dialog box.
 */
public interface DialogHandlerInterface {

	/**
	 * Ok Button Click.
	 */
	public void okClicked();
	
	/**
	 * Cancel Button Click.
	 */
	public void cancelClicked();

}
