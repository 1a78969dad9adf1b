/*
 * Base for a form placed inside an existing composite instead of its own window. The constructor
 * takes the parent's shell and creates a container with the layout from getLayout, and create
 * fills that container through createContents. open builds the contents and returns the current
 * return code at once, without waiting for input. close unregisters the font listener if one is
 * set and drops the contents reference, but it does not dispose the container.
 */
package com.norrolix.update.other.gui.form;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * WindowForm类
 * 
 */
public abstract class WindowForm {
	/**
	 * “确定”返回码
	 */
	public static final int OK = 0; 

	/**
	 * “取消”返回码
	 */
	public static final int CANCEL = 1;

	protected Composite container;
	private Shell shell;
	private Control contents;
	/**
	 * This starts as OK, so open returns OK unless setReturnCode was called earlier.
	 */
	private int returnCode = OK;
	private FontChangeListener fontChangeListener;
	
	/**
	 * Forwards font registry changes to handleFontChange, whose body is empty here.
	 */
	private class FontChangeListener implements IPropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			handleFontChange(event);
		}
	}

	/**
	 * The container is created and laid out here, so a subclass's getLayout runs before that
	 * subclass's own fields are initialised.
	 */
	public WindowForm(Composite parentForm, int style) {
		this.shell = parentForm.getShell();
		container = new Composite(parentForm, style);
		container.setLayout(getLayout());
	}

	public Shell getShell() {
		return shell;
	}

	public Control getControl() {
		return container;
	}

	protected boolean canHandleShellCloseEvent() {
		return true;
	}

	public int open() {
		create();

		return returnCode;
	}

	public boolean close() {
		if (fontChangeListener != null) {
			JFaceResources.getFontRegistry().removeListener(
					fontChangeListener);
			fontChangeListener = null;
		}

		// After close, getContents returns null until create runs again.
		this.contents = null;
		return true;
	}

	protected void setReturnCode(int code) {
		this.returnCode = code;
	}

	public void create() {
		this.contents = createContents(container);
	}

	protected Control createContents(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	protected Layout getLayout() {
		GridLayout layout = new GridLayout();
		// Zero margins let the contents reach the container's edges.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		return layout;
	}

	protected Control getContents() {
		return contents;
	}

	protected void handleFormCloseEvent() {
		close();
	}
	
	public int getReturnCode() {
		return returnCode;
	}
	
	protected void handleFontChange(PropertyChangeEvent event) {
		
	}
}
