package com.norrolix.update.other.gui.form;

import com.norrolix.update.other.gui.common.DLUsToPixels;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

/**
 * Wizard container living inside a Composite instead of its own Shell, modelled on JFace's
 * WizardDialog. The dialog area holds a title area, the page container, a progress monitor part and
 * a separator; below it the button bar holds Help, Back, Next, Finish and Cancel.
 */
public class WizardDialogForm extends WindowForm implements IWizardContainer {

	/**
	 * The wizard shown in this form
	 */
	private IWizard wizard;

	/**
	 * The page shown now
	 */
	private IWizardPage currentPage;

	/**
	 * Set by backPressed, so that showPage does not make the current page the new page's
	 * previous page
	 */
	private boolean isMovingToPreviousPage = false;

	/**
	 * Buttons by id
	 */
	private Map<Integer, Button> buttons = new HashMap<Integer, Button>();

	/**
	 * Composite holding the page controls
	 */
	private Composite pageContainer;

	/**
	 * Progress shown while run() is working
	 */
	private ProgressMonitorPart progressMonitorPart;

	/**
	 * Title area labels: page title, page image and page message
	 */
	private Label titleLabel;
	private Label titleImageLabel;
	private Label messageLabel;

	/**
	 * Number of run() calls in progress
	 */
	private int activeRunningOperations = 0;

	/**
	 * Layout of the page container: every page fills the container's client area less the
	 * margins.
	 */
	protected static class PageContainerFillLayout extends Layout {
		/**
		 * Margin left and right of the pages
		 */
		public int marginWidth = 5;

		/**
		 * Margin above and below the pages
		 */
		public int marginHeight = 5;

		/**
		 * @param marginWidth
		 *            margin left and right
		 * @param marginHeight
		 *            margin above and below
		 */
		public PageContainerFillLayout(int marginWidth, int marginHeight) {
			this.marginWidth = marginWidth;
			this.marginHeight = marginHeight;
		}

		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint,
				boolean force) {
			// The size of the largest page plus the margins
			Point result = new Point(0, 0);
			for (Control child : composite.getChildren()) {
				Point size = child.computeSize(wHint, hHint, force);
				result.x = Math.max(result.x, size.x);
				result.y = Math.max(result.y, size.y);
			}
			result.x += 2 * marginWidth;
			result.y += 2 * marginHeight;
			if (wHint != SWT.DEFAULT) {
				result.x = wHint;
			}
			if (hHint != SWT.DEFAULT) {
				result.y = hHint;
			}
			return result;
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = composite.getClientArea();
			area.x += marginWidth;
			area.y += marginHeight;
			area.width = Math.max(0, area.width - 2 * marginWidth);
			area.height = Math.max(0, area.height - 2 * marginHeight);
			for (Control child : composite.getChildren()) {
				child.setBounds(area);
			}
		}
	}

	/**
	 * Constructor; makes this form the wizard's container
	 * 
	 * @param parentForm
	 *            parent control
	 * @param style
	 *            style
	 * @param newWizard
	 *            the wizard
	 */
	public WizardDialogForm(Composite parentForm, int style, IWizard newWizard) {
		super(parentForm, style);
		wizard = newWizard;
		wizard.setContainer(this);
	}

	/**
	 * Builds the dialog area and the button bar, lets the wizard create its pages and shows the
	 * starting page.
	 */
	@Override
	protected Control createContents(Composite parent) {
		DLUsToPixels.initFontMetrics(parent);
		// the wizard adds its pages now, so Back and Next are made when there are several
		wizard.addPages();

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(JFaceResources.getDialogFont());

		createDialogArea(composite).setLayoutData(
				new GridData(GridData.FILL_BOTH));
		createButtonBar(composite);

		// page controls start hidden; showPage makes one visible
		wizard.createPageControls(pageContainer);
		for (IWizardPage page : wizard.getPages()) {
			if (page.getControl() != null) {
				page.getControl().setVisible(false);
			}
		}
		showPage(wizard.getStartingPage());
		parent.layout(true, true);
		return composite;
	}

	/**
	 * Creates the dialog area; children: 0 the title area, 1 the page container, 2 the progress monitor
	 * part, 3 a separator
	 * 
	 * @param parent
	 *            parent control
	 * @return Control the dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setFont(parent.getFont());

		createTitleArea(composite);

		pageContainer = new Composite(composite, SWT.NONE);
		pageContainer.setLayout(new PageContainerFillLayout(5, 5));
		pageContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		pageContainer.setFont(parent.getFont());

		// hidden, and left out of the layout, until run() starts
		progressMonitorPart = new ProgressMonitorPart(composite, null);
		GridData progressData = new GridData(GridData.FILL_HORIZONTAL);
		progressData.exclude = true;
		progressMonitorPart.setLayoutData(progressData);
		progressMonitorPart.setVisible(false);

		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
	}

	/**
	 * Title area: the page title and message on the left, the page image on the right
	 */
	private void createTitleArea(Composite parent) {
		Composite titleArea = new Composite(parent, SWT.NONE);
		titleArea.setLayout(new GridLayout(2, false));
		titleArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite textArea = new Composite(titleArea, SWT.NONE);
		GridLayout textLayout = new GridLayout();
		textLayout.marginWidth = 0;
		textLayout.marginHeight = 0;
		textArea.setLayout(textLayout);
		textArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		titleLabel = new Label(textArea, SWT.NONE);
		titleLabel.setFont(JFaceResources.getBannerFont());
		titleLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		messageLabel = new Label(textArea, SWT.WRAP);
		messageLabel.setFont(parent.getFont());
		messageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		titleImageLabel = new Label(titleArea, SWT.NONE);
		titleImageLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false,
				false));

		Label separator = new Label(titleArea, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				2, 1));
	}

	/**
	 * Button bar; createButton adds a column for every button
	 */
	private void createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = DLUsToPixels.convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = DLUsToPixels.convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER));
		composite.setFont(parent.getFont());
		createButtonsForButtonBar(composite);
	}

	/**
	 * Creates the buttons: Help (when the wizard offers help and no help button exists yet), Back and
	 * Next (when the wizard needs them), Finish and Cancel
	 * 
	 * @param parent
	 *            parent control
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
		if (wizard.isHelpAvailable()
				&& getButton(IDialogConstants.HELP_ID) == null) {
			createButton(parent, IDialogConstants.HELP_ID,
					IDialogConstants.HELP_LABEL, false);
		}
		if (wizard.needsPreviousAndNextButtons()) {
			// Back and Next share a composite of their own, so no gap is forced between them
			((GridLayout) parent.getLayout()).numColumns++;
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 0;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER
					| GridData.VERTICAL_ALIGN_CENTER));
			composite.setFont(parent.getFont());
			createButton(composite, IDialogConstants.BACK_ID,
					IDialogConstants.BACK_LABEL, false);
			createButton(composite, IDialogConstants.NEXT_ID,
					IDialogConstants.NEXT_LABEL, false);
		}
		createButton(parent, IDialogConstants.FINISH_ID,
				IDialogConstants.FINISH_LABEL, true);
		createCancelButton(parent);
	}

	/**
	 * Returns the button with the given id
	 * 
	 * @param id
	 *            button id
	 * @return Button the button, or null when there is none
	 */
	public Button getButton(int id) {
		return buttons.get(Integer.valueOf(id));
	}

	/**
	 * Creates a push button; pressing it calls buttonPressed with its id
	 * 
	 * @param parent
	 *            parent control (with a GridLayout, which gets one more column)
	 * @param id
	 *            button id
	 * @param label
	 *            button text
	 * @param defaultButton
	 *            whether it becomes the shell's default button
	 * @return Button the new button
	 */
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		((GridLayout) parent.getLayout()).numColumns++;
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setFont(JFaceResources.getDialogFont());
		button.setData(Integer.valueOf(id));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				buttonPressed(((Integer) event.widget.getData()).intValue());
			}
		});
		if (defaultButton) {
			parent.getShell().setDefaultButton(button);
		}
		buttons.put(Integer.valueOf(id), button);
		setButtonLayoutData(button);
		return button;
	}

	/**
	 * Creates the cancel button; it calls cancelPressed directly, not through buttonPressed
	 * 
	 * @param parent
	 *            parent control
	 * @return the cancel button
	 */
	protected Button createCancelButton(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns++;
		Button button = new Button(parent, SWT.PUSH);
		button.setText(IDialogConstants.CANCEL_LABEL);
		button.setFont(parent.getFont());
		button.setData(Integer.valueOf(IDialogConstants.CANCEL_ID));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				cancelPressed();
			}
		});
		buttons.put(Integer.valueOf(IDialogConstants.CANCEL_ID), button);
		setButtonLayoutData(button);
		return button;
	}

	/**
	 * Sets a button's layout data: at least the standard button width
	 * 
	 * @param button
	 *            the button
	 */
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minSize.x);
		button.setLayoutData(data);
	}

	/**
	 * Dialog units to pixels, with the dialog font measured in createContents
	 * 
	 * @param dlus
	 *            dialog units
	 * @return int pixels
	 */
	protected int convertHorizontalDLUsToPixels(int dlus) {
		return DLUsToPixels.convertHorizontalDLUsToPixels(dlus);
	}

	/**
	 * Dispatches a button press by button id
	 * 
	 * @param buttonId
	 *            button id
	 */
	protected void buttonPressed(int buttonId) {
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
		case IDialogConstants.CANCEL_ID:
			cancelPressed();
			break;
		case IDialogConstants.HELP_ID:
			helpPressed();
			break;
		default: // do nothing
		}
	}

	/**
	 * Goes back to the current page's previous page
	 */
	protected void backPressed() {
		IWizardPage page = currentPage.getPreviousPage();
		if (page == null) {
			return;
		}
		isMovingToPreviousPage = true;
		showPage(page);
	}

	/**
	 * Goes on to the current page's next page
	 */
	protected void nextPressed() {
		IWizardPage page = currentPage.getNextPage();
		if (page == null) {
			return;
		}
		showPage(page);
	}

	/**
	 * Closes the form with OK when the wizard's performFinish agrees
	 */
	protected void finishPressed() {
		if (wizard.performFinish()) {
			setReturnCode(OK);
			close();
		}
	}

	/**
	 * Closes the form with CANCEL when the wizard's performCancel agrees; while run() is working
	 * the cancel button only disables itself (the progress monitor sees the press)
	 */
	protected void cancelPressed() {
		if (activeRunningOperations > 0) {
			Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
			if (cancelButton != null) {
				cancelButton.setEnabled(false);
			}
			return;
		}
		if (wizard.performCancel()) {
			setReturnCode(CANCEL);
			close();
		}
	}

	/**
	 * Shows the current page's help
	 */
	protected void helpPressed() {
		if (currentPage != null) {
			currentPage.performHelp();
		}
	}

	/**
	 * Refused while run() is working. Otherwise disposes the wizard and the form's contents; the
	 * container itself is left to its parent.
	 */
	@Override
	public boolean close() {
		if (activeRunningOperations > 0) {
			return false;
		}
		Control contents = getContents();
		wizard.dispose();
		wizard.setContainer(null);
		super.close();
		if (contents != null && !contents.isDisposed()) {
			contents.dispose();
		}
		return true;
	}

	/**
	 * @return IWizard the wizard shown in this form
	 */
	protected IWizard getWizard() {
		return wizard;
	}

	@Override
	public IWizardPage getCurrentPage() {
		return currentPage;
	}

	/**
	 * Shows the page under a busy cursor, creating its control first if needed. Going forward
	 * the current page becomes the new page's previous page.
	 */
	@Override
	public void showPage(IWizardPage page) {
		if (page == null || page == currentPage) {
			return;
		}
		if (!isMovingToPreviousPage) {
			page.setPreviousPage(currentPage);
		} else {
			isMovingToPreviousPage = false;
		}
		final IWizardPage newPage = page;
		if (getContents() == null) {
			updateForPage(newPage);
		} else {
			BusyIndicator.showWhile(getContents().getDisplay(), new Runnable() {
				@Override
				public void run() {
					updateForPage(newPage);
				}
			});
		}
	}

	/**
	 * Makes the page the current one and updates the title, message and buttons
	 */
	private void updateForPage(IWizardPage page) {
		if (page.getControl() == null) {
			page.createControl(pageContainer);
		}
		updateSize(page);
		IWizardPage oldPage = currentPage;
		currentPage = page;
		currentPage.setVisible(true);
		if (oldPage != null) {
			oldPage.setVisible(false);
		}
		updateWindowTitle();
		updateTitleBar();
		updateButtons();
	}

	/**
	 * Lays the page out in the page container; the host shell's size is left to the host
	 */
	private void updateSize(IWizardPage page) {
		if (page.getControl() != null) {
			pageContainer.layout(true);
		}
	}

	/**
	 * Back follows the previous page, Next the page's canFlipToNextPage, Finish the wizard's
	 * canFinish; Next is the default button while only it can be pressed, otherwise Finish
	 */
	@Override
	public void updateButtons() {
		if (currentPage == null) {
			return;
		}
		boolean canFlipToNextPage = false;
		boolean canFinish = wizard.canFinish();
		Button backButton = getButton(IDialogConstants.BACK_ID);
		if (backButton != null && !backButton.isDisposed()) {
			backButton.setEnabled(currentPage.getPreviousPage() != null);
		}
		Button nextButton = getButton(IDialogConstants.NEXT_ID);
		if (nextButton != null && !nextButton.isDisposed()) {
			canFlipToNextPage = currentPage.canFlipToNextPage();
			nextButton.setEnabled(canFlipToNextPage);
		}
		Button finishButton = getButton(IDialogConstants.FINISH_ID);
		if (finishButton != null && !finishButton.isDisposed()) {
			finishButton.setEnabled(canFinish);
		}
		if (canFlipToNextPage && !canFinish) {
			getShell().setDefaultButton(nextButton);
		} else if (finishButton != null && !finishButton.isDisposed()) {
			getShell().setDefaultButton(finishButton);
		}
	}

	/**
	 * Shows the page's error message, else its message, else its description
	 */
	@Override
	public void updateMessage() {
		if (currentPage == null || messageLabel == null
				|| messageLabel.isDisposed()) {
			return;
		}
		String message = currentPage.getErrorMessage();
		boolean error = message != null;
		if (message == null) {
			message = currentPage.getMessage();
		}
		if (message == null) {
			message = currentPage.getDescription();
		}
		messageLabel.setText(message == null ? "" : message);
		messageLabel.setForeground(error ? JFaceColors.getErrorText(messageLabel
				.getDisplay()) : null);
		container.layout(new Control[] { messageLabel });
	}

	/**
	 * Shows the page's title and image, then its message; an empty title takes no room
	 */
	@Override
	public void updateTitleBar() {
		if (currentPage == null || titleLabel == null || titleLabel.isDisposed()) {
			return;
		}
		String title = currentPage.getTitle();
		if (title == null) {
			title = "";
		}
		titleLabel.setText(title);
		titleLabel.setVisible(title.length() > 0);
		((GridData) titleLabel.getLayoutData()).exclude = title.length() == 0;
		titleImageLabel.setImage(currentPage.getImage());
		updateMessage();
		container.layout(new Control[] { titleLabel, titleImageLabel });
	}

	/**
	 * Puts the wizard's window title on the shell
	 */
	@Override
	public void updateWindowTitle() {
		if (getShell() == null || getShell().isDisposed()) {
			return;
		}
		String title = wizard.getWindowTitle();
		getShell().setText(title == null ? "" : title);
	}

	/**
	 * Runs the runnable in a ModalContext. While it works the progress monitor part is shown, the
	 * buttons and the page are disabled, and Cancel stays usable when the run is forked and
	 * cancelable. Once the subclass has disposed the progress monitor part, a null monitor is used.
	 */
	@Override
	public void run(boolean fork, boolean cancelable,
			IRunnableWithProgress runnable) throws InvocationTargetException,
			InterruptedException {
		boolean showProgress = progressMonitorPart != null
				&& !progressMonitorPart.isDisposed();
		IProgressMonitor monitor = showProgress ? progressMonitorPart
				: new NullProgressMonitor();
		Map<Control, Boolean> state = null;
		if (activeRunningOperations == 0) {
			state = aboutToStart(fork && cancelable, showProgress);
		}
		activeRunningOperations++;
		try {
			ModalContext.run(runnable, fork, monitor, getShell().getDisplay());
		} finally {
			monitor.done();
			activeRunningOperations--;
			if (state != null) {
				stopped(state, showProgress);
			}
		}
	}

	/**
	 * Disables the buttons and the page container and shows the progress
	 * 
	 * @return the enabled state to give back when the run ends
	 */
	private Map<Control, Boolean> aboutToStart(boolean enableCancelButton,
			boolean showProgress) {
		Map<Control, Boolean> state = new HashMap<Control, Boolean>();
		Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
		for (Button button : buttons.values()) {
			if (button.isDisposed()) {
				continue;
			}
			state.put(button, Boolean.valueOf(button.getEnabled()));
			button.setEnabled(enableCancelButton && button == cancelButton);
		}
		state.put(pageContainer, Boolean.valueOf(pageContainer.getEnabled()));
		pageContainer.setEnabled(false);
		if (getContents() != null) {
			getContents().setCursor(
					getContents().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		}
		if (showProgress) {
			progressMonitorPart.setCanceled(false);
			if (enableCancelButton && cancelButton != null) {
				progressMonitorPart.attachToCancelComponent(cancelButton);
			}
			((GridData) progressMonitorPart.getLayoutData()).exclude = false;
			progressMonitorPart.setVisible(true);
			progressMonitorPart.getParent().layout(true);
		}
		return state;
	}

	/**
	 * Gives back the enabled state saved by aboutToStart and hides the progress
	 */
	private void stopped(Map<Control, Boolean> state, boolean showProgress) {
		for (Map.Entry<Control, Boolean> entry : state.entrySet()) {
			if (!entry.getKey().isDisposed()) {
				entry.getKey().setEnabled(entry.getValue().booleanValue());
			}
		}
		if (getContents() != null && !getContents().isDisposed()) {
			getContents().setCursor(null);
		}
		if (showProgress && !progressMonitorPart.isDisposed()) {
			Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
			if (cancelButton != null && !cancelButton.isDisposed()) {
				progressMonitorPart.removeFromCancelComponent(cancelButton);
			}
			progressMonitorPart.setVisible(false);
			((GridData) progressMonitorPart.getLayoutData()).exclude = true;
			progressMonitorPart.getParent().layout(true);
		}
	}
}
