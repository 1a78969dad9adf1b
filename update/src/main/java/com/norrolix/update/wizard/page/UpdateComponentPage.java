/*
 * Shows a read-only summary of the components picked for the update. The widgets are built lazily
 * in lazyCreateControl. Each time the page becomes current, afterCurrentPageShow refills the text
 * from TaskMetaData.compStrList, so the summary reflects whatever earlier pages stored there.
 * summaryText must therefore exist before the first show.
 */
package com.norrolix.update.wizard.page;

import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.other.gui.wizard.AbstractWizardPage;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.util.UpdateUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * @className com.norrolix.update.wizard.page.UpdateComponentPage
 * @description  选择更新文件页面
 */ 
public class UpdateComponentPage extends AbstractWizardPage {

	private Text summaryText;
	/**
	 * 构造器
	 * @param pageName
	 */
	public UpdateComponentPage(String pageName) {
		super(pageName);
		setDescription(Messages.getMessage("update.swt.updatecomppage.title"));
	}

	/* 
	 * @see com.norrolix.update.other.gui.wizard.AbstractWizardPage#lazyCreateControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void lazyCreateControl(Composite parent){
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 15;
		gridLayout.verticalSpacing = 15;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label summaryLabel = new Label(composite, SWT.NONE);
		summaryLabel.setText(Messages.getMessage("update.swt.updatecomppage.info.title"));
		summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		// The text scrolls both ways and does not wrap, so long or numerous summary lines stay
		// intact.
		summaryText = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		summaryText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		summaryText.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	/* 
	 * @see com.norrolix.update.other.gui.wizard.AbstractWizardPage#afterCurrentPageShow()
	 */
	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();
		// setText replaces the whole content on every show, so going back, changing the selection
		// and returning shows the new list without duplicates.
		summaryText.setText(UpdateUtil.getSelectUpdateCompInfoStrs(TaskMetaData.compStrList));
	}

	
}
