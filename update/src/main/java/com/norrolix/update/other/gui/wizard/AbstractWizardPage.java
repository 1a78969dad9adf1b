/*
 * Base for wizard pages whose content is built on first display rather than in createControl.
 * createControl only installs an empty zero-margin composite. The first time setVisible(true)
 * runs, lazyCreateControl fills that composite, and afterCurrentPageShow runs on every showing.
 * The Back and Next hooks that CommonWizardDialog calls set the neighbouring page's needRefresh
 * flag. setModifyListener wires input controls to validatePage so subclasses can re-check the page
 * on each edit.
 */
package com.norrolix.update.other.gui.wizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public abstract class AbstractWizardPage extends WizardPage implements ILazyWizardPage {

	/**
	 * 标识是否已经创建内容
	 */
	protected boolean created = false;
	/**
	 * 标识是否需要刷新
	 */
	protected boolean needRefresh = true;

	/**
	 * @param pageName
	 */
	public AbstractWizardPage(String pageName) {
		this(pageName, null);
	}

	/**
	 * @param pageName
	 * @param title
	 */
	public AbstractWizardPage(String pageName, String title) {
		this(pageName, title, null);
	}

	/**
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public AbstractWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		// Zero margins and spacing let the lazily created children use the whole page area.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setFont(parent.getFont());

		// Calls super.setControl directly because this class's own setControl override throws, so
		// subclasses cannot swap the page control.
		super.setControl(composite);
	}

	protected boolean isDialogContainer() {
		return getContainer() instanceof WizardDialog;
	}

	@Override
	public void performHelp() {
		getControl().notifyListeners(SWT.Help, new Event());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setControl(org.eclipse.swt.widgets.Control)
	 */
	@Override
	protected void setControl(Control newControl) {
		// Blocks replacing the page control, so the composite from createControl stays the parent
		// handed to lazyCreateControl.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// Lazy creation runs before afterCurrentPageShow so the hook can reach the new controls;
		// created is set only after lazyCreateControl returns, so if it throws, the next showing
		// tries again.
		if (visible && !created) {
			lazyCreateControl((Composite) getControl());
			created = true;
		}
		if (visible) {
			afterCurrentPageShow();
		}
		// The layout after showing sizes the controls added by lazyCreateControl, which did not
		// exist at the composite's last layout.
		super.setVisible(visible);
		((Composite) getControl()).layout();
	}

	protected void setModifyListener(Control control) {
		// Check and radio buttons report changes as selections, not Modify events, so they get a
		// SelectionListener; every other control gets an SWT.Modify listener wrapped in a
		// TypedListener that passes the event to the ModifyListener.
		if (control instanceof Button && (((control.getStyle() & SWT.CHECK) != 0) || ((control.getStyle() & SWT.RADIO) != 0))) {
			((Button) control).addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					validatePage();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
		} else {
			ModifyListener modifyListener = new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validatePage();
				}
			};
			TypedListener typedListener = new TypedListener(modifyListener);
			control.addListener(SWT.Modify, typedListener);
		}
	}

	/**
	 * Empty by default; subclasses override it to check input, and setModifyListener calls it on
	 * each change.
	 */
	protected void validatePage() {
		// do nothing
	}

	@Override
	public boolean beforePreviousPageShow() {
		// Going back clears the previous page's flag; the previous page must be non-null and an
		// ILazyWizardPage, or the cast or call throws.
		ILazyWizardPage wizardPage = (ILazyWizardPage) getPreviousPage();
		wizardPage.setNeedRefresh(false);
		return true;
	}

	@Override
	public boolean beforeNextPageShow() {
		// Going forward marks the next page as needing a refresh; the same precondition holds for
		// the next page.
		ILazyWizardPage wizardPage = (ILazyWizardPage) getNextPage();
		wizardPage.setNeedRefresh(true);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ILazyWizardPage#isNeedRefresh()
	 */
	@Override
	public boolean isNeedRefresh() {
		return needRefresh;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ILazyWizardPage#setNeedRefresh(boolean)
	 */
	@Override
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	@Override
	public void afterCurrentPageShow() {
	}
}
