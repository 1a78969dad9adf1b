/*
 * Builds a wizard dialog on WizardDialogForm that adds optional about and help buttons, takes
 * button labels from message resources, can leave out the cancel button and removes the progress
 * monitor part. Back, next and finish on a page that implements ILazyWizardPage run inside a busy
 * indicator. They first ask the page's beforePreviousPageShow or beforeNextPageShow hook, and a
 * false result keeps the current page. Registered IWizardPageListener objects are told of a page
 * turn before the superclass moves the page. The pageChecked flag is shared by finishPressed and
 * nextPressed so one finish runs the next-page hook only once.
 */
package com.norrolix.update.other.gui.form;

import com.norrolix.update.other.gui.wizard.CommonWizard;
import com.norrolix.update.other.gui.wizard.ILazyWizardPage;
import com.norrolix.update.other.gui.wizard.IWizardContainer3;
import com.norrolix.update.other.gui.wizard.IWizardPageListener;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * 通用向导窗口；增加“关于”按钮和“帮助”按钮
 * 
 */
public class CommonWizardDialogForm extends WizardDialogForm implements
		IWizardContainer3 {
	/**
	 * “关于”按钮
	 */
	private Button aboutButton;

	/**
	 * “帮助”按钮
	 */
	private Button helpButton;

	/**
	 * 取消按钮是否可用
	 */
	private boolean isCancelAvailable = false;

	/**
	 * 其它向导页变化的监听器
	 */
	private List<IWizardPageListener> listeners = new ArrayList<IWizardPageListener>();

	/**
	 * Set while finish has already run the page's beforeNextPageShow hook, so a performFinish that
	 * turns the page through nextPressed does not run it twice.
	 */
	private boolean pageChecked = false;

	/**
	 * 构造函数
	 * 
	 * @param parentForm
	 *            父窗口
	 * @param style
	 *            样式
	 * @param newWizard
	 *            向导
	 */
	public CommonWizardDialogForm(Composite parentForm, int style,
			IWizard newWizard) {
		super(parentForm, style, newWizard);
	}

	/**
	 * 取消按钮是否可用
	 * 
	 * @return boolean 是否可用
	 */
	public boolean isCancelAvailable() {
		return isCancelAvailable;
	}

	/**
	 * 设置取消按钮是否可用
	 * 
	 * @param isCancelAvailable
	 *            是否可用
	 */
	public void setCancelAvailable(boolean isCancelAvailable) {
		// createCancelButton reads this flag when it is asked for a cancel button. With the
		// default false it returns null, so no cancel button is made.
		this.isCancelAvailable = isCancelAvailable;
	}

	/**
	 * 创建对话框区域
	 * 
	 * @param parent
	 *            父控件
	 * @return Control 创建的对话框区域
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Control[] controls = composite.getChildren();
		// This relies on the order in which the superclass adds children. Index 1 must be the page
		// container with a PageContainerFillLayout and index 2 the progress monitor part; any
		// other order fails here with a ClassCastException or ArrayIndexOutOfBoundsException.
		Composite pageContainer = (Composite) controls[1];
		PageContainerFillLayout pageContainerFillLayout = (PageContainerFillLayout) pageContainer
				.getLayout();
		// With zero margins the pages fill the page container to its edges.
		pageContainerFillLayout.marginHeight = 0;// 显示控件之间的距离
		pageContainerFillLayout.marginWidth = 0;
		ProgressMonitorPart progressMonitorPart = (ProgressMonitorPart) controls[2];
		// Disposing the progress monitor part takes it out of the dialog area, so no progress bar
		// shows below the pages.
		progressMonitorPart.dispose();
		return composite;
	}

	/**
	 * 创建对话框按钮
	 * 
	 * @param parent
	 *            父控件
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		parent.setLayoutData(data);

		// 增加布局的列数
		GridLayout buttonLayout = (GridLayout) parent.getLayout();
		// The composite made next is a child of parent that is not made through createButton, so
		// the column count is raised by hand to keep it in the same row.
		buttonLayout.numColumns++;

		// 创建按钮的容器
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		// This cell grabs the spare horizontal space, so the about and help buttons sit at the
		// left of the row.
		buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buttonComposite.setFont(parent.getFont());

		GridLayout buttonCompositeLayout = new GridLayout();
		buttonCompositeLayout.horizontalSpacing = 6;
		buttonCompositeLayout.verticalSpacing = 0;
		buttonCompositeLayout.marginWidth = 0;
		buttonCompositeLayout.marginHeight = 0;
		buttonComposite.setLayout(buttonCompositeLayout);

		// 创建按钮
		CommonWizard wizard = (CommonWizard) getWizard();
		if (!wizard.isAboutAvailable() && !wizard.isHelpAvailable()) {
			// With neither button enabled, an empty label takes the place of the buttons so the
			// stretched cell still has a child.
			new Label(buttonComposite, SWT.NONE);
		} else {
			GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, false,
					false);
			// Both buttons are laid out by this layout data, with a fixed width hint of 70 pixels,
			// each with its own copy.
			layoutData.widthHint = 70;
			if (wizard.isAboutAvailable()) {
				// getButton, createButton and buttonPressed all know the about button by ABOUT_ID.
				aboutButton = createButton(buttonComposite, ABOUT_ID,
						null, false);
				aboutButton.setLayoutData(layoutData);
			}
			if (wizard.isHelpAvailable()) {
				helpButton = createButton(buttonComposite, IDialogConstants.HELP_ID,
						null, false);
				helpButton.setLayoutData(GridDataFactory.copyData(layoutData));
			}
		}
		// The about and help composite is created first, so it comes before any cell the
		// superclass adds to the same parent.
		super.createButtonsForButtonBar(parent);
		// 设置取消按钮的文字，并将“下一步”按钮作为默认按钮
		Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
		// This can be null when cancel is not available, because createCancelButton then returns
		// null.
		if (cancelButton != null) {
			cancelButton.setText(Messages.getMessage("update.other.gui.form.common_wizard_dialog_form.cancel"));
		}
		// A one-page wizard gets no next button.
		if (getButton(IDialogConstants.NEXT_ID) != null) {
			// Making next the shell's default button means Enter turns the page, and it also gets
			// the focus.
			getShell().setDefaultButton(getButton(IDialogConstants.NEXT_ID));
			getButton(IDialogConstants.NEXT_ID).setFocus();
		}
	}

	/**
	 * 根据ID获得按钮
	 * 
	 * @param id
	 *            按钮的ID
	 * @return Button 按钮控件
	 */
	@Override
	public Button getButton(int id) {
		// The about and help buttons live in this class's own fields, so they are answered here.
		// Each is null when the wizard does not enable it or before the button bar is built.
		if (id == ABOUT_ID) {
			return aboutButton;
		}
		else if (id == IDialogConstants.HELP_ID) {
			return helpButton;
		}
		return super.getButton(id);
	}

	/**
	 * 创建按钮
	 * 
	 * @param parent
	 *            父控件
	 * @param id
	 *            按钮的ID
	 * @param label
	 *            按钮文字
	 * @param defaultButton
	 *            是否默认按钮
	 * @return Button 创建的按钮
	 */
	@Override
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		// Whatever the caller passes, every button is made non-default; only the next button is
		// switched back to default below.
		defaultButton = false;
		switch (id) {
		case IDialogConstants.BACK_ID:
			// 调整按钮之间的间隔
			GridLayout layout = (GridLayout) parent.getLayout();
			// This widens the gap between cells of the layout that holds the back button to the
			// standard dialog spacing.
			layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			label = Messages.getMessage("update.other.gui.form.common_wizard_dialog_form.back");
			break;
		case IDialogConstants.NEXT_ID:
			label = Messages.getMessage("update.other.gui.form.common_wizard_dialog_form.next");
			defaultButton = true;
			break;
		case IDialogConstants.FINISH_ID:
			label = Messages.getMessage("update.other.gui.form.common_wizard_dialog_form.finish");
			break;
		case IDialogConstants.HELP_ID:
			label = Messages.getMessage("update.other.gui.form.common_wizard_dialog_form.help");
			break;
		case ABOUT_ID:
			label = Messages.getMessage("update.other.gui.form.common_wizard_dialog_form.about");
			break;
		// Any other ID keeps the label the caller passed.
		default:
		}
		return super.createButton(parent, id, label, defaultButton);
	}
	
	/**
	 * 创建取消按钮
	 * 
	 * @param parent 父控件
	 * @return 按钮控件
	 */
	@Override
	protected Button createCancelButton(Composite parent) {
		if (isCancelAvailable()) {
			return super.createCancelButton(parent);
		}
		return null;
	}

	/**
	 * 设置按钮的布局数据
	 * 
	 * @param button
	 *            按钮
	 */
	@Override
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The width is the larger of the standard button width and the size the text needs. For
		// example, if the standard width converts to 75 pixels and the text needs 90, the hint is
		// 90.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minSize.x);
		// The height hint is set only when SystemUtil.getOS() is not 1; otherwise the button's
		// height is left to the layout.
		if (SystemUtil.getOS() != 1) {
			data.heightHint = minSize.y;
		}
		button.setLayoutData(data);
	}

	/**
	 * 按钮按下事件的响应方法
	 * 
	 * @param buttonId
	 *            按钮的ID
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Each listed ID goes to its handler, and any other ID is ignored here.
		switch (buttonId) {
		case IDialogConstants.BACK_ID:
			backPressed();
			break;
		case IDialogConstants.NEXT_ID:
			nextPressed();
			break;
		case IDialogConstants.FINISH_ID:
			finishPressed();
			break;
		case IDialogConstants.HELP_ID:
			helpPressed();
			break;
		case ABOUT_ID:
			aboutPressed();
			break;
		default: // do nothing
		}
	}

	/**
	 * 使对话框进入上一页
	 */
	@Override
	public void backPressed() {
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			BusyIndicator.showWhile(getContents().getDisplay(),
					new Runnable() {
						@Override
						public void run() {
							// A false result from the hook leaves the page where it is and
							// notifies no listener.
							if (!((ILazyWizardPage) page)
									.beforePreviousPageShow()) {
								return;
							}
							// Listeners run before the superclass changes the current page, so
							// they still see the page being left.
							firePageChanged(page, false);
							CommonWizardDialogForm.super.backPressed();
						}
					});
		} else {
			super.backPressed();
		}
	}

	/**
	 * 使对话框进入下一页
	 */
	@Override
	public void nextPressed() {
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			BusyIndicator.showWhile(getContents().getDisplay(),
					new Runnable() {
						@Override
						public void run() {
							// When pageChecked is true, finishPressed has already run this hook in
							// the same action, so the page turns without asking again.
							if (!pageChecked && !((ILazyWizardPage) page)
									.beforeNextPageShow()) {
								return;
							}
							firePageChanged(page, true);
							CommonWizardDialogForm.super.nextPressed();
						}
					});
		} else {
			super.nextPressed();
		}
	}

	/**
	 * 使对话框关闭
	 */
	@Override
	protected void finishPressed() {
		Button nextButton = getButton(IDialogConstants.NEXT_ID); 
		// If next is missing, hidden or disabled, finish goes straight to the superclass and no
		// lazy-page hook runs.
		if(nextButton == null || !nextButton.isVisible() || !nextButton.isEnabled()) {
			super.finishPressed();
			return;
		}
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			BusyIndicator.showWhile(getContents().getDisplay(),
					new Runnable() {
						@Override
						public void run() {
							// Finish while next is still usable runs the same beforeNextPageShow
							// check as next, but notifies no listeners unless performFinish turns
							// the page through nextPressed.
							if (!((ILazyWizardPage) page)
									.beforeNextPageShow()) {
								return;
							}
							// The flag is true only while the superclass finish runs. The finally
							// block clears it even when that throws, so later next presses ask the
							// hook again.
							pageChecked = true;
							try {
								CommonWizardDialogForm.super.finishPressed();
							} finally {
								pageChecked = false;
							}
						}
					});
		} else {
			super.finishPressed();
		}
	}

	/**
	 * 关于
	 */
	protected void aboutPressed() {
	}

	/**
	 * 增加其它向导窗口切换页面的监听
	 * 
	 * @param listener
	 *            监听器
	 * @see IWizardPageListener#gotoPreviousPage(IWizardPage) 
	 * @see IWizardPageListener#gotoNextPage(IWizardPage)
	 */
	@Override
	public void addWizardPageListener(IWizardPageListener listener) {
		// ArrayList allows duplicates, so a listener added twice is notified twice per page turn.
		listeners.add(listener);
	}

	/**
	 * 删除其它向导窗口切换页面的监听
	 * 
	 * @param listener
	 *            监听器
	 * @see IWizardPageListener#gotoPreviousPage(IWizardPage) 
	 * @see IWizardPageListener#gotoNextPage(IWizardPage)
	 */
	@Override
	public void removeWizardPageListener(IWizardPageListener listener) {
		// Only the first matching occurrence is removed.
		listeners.remove(listener);
	}

	/**
	 * 触发页面变化
	 * 
	 * @param page
	 *            当前的向导页
	 * @param next
	 *            true表示“下一步”；false表示“上一步”
	 */
	protected void firePageChanged(IWizardPage page, boolean next) {
		// Listeners are called in the order they were added. Adding or removing a listener from
		// inside a callback makes this loop throw ConcurrentModificationException.
		for (IWizardPageListener listener : listeners) {
			if (next) {
				listener.gotoNextPage(page);
			} else {
				listener.gotoPreviousPage(page);
			}
		}
	}
}
