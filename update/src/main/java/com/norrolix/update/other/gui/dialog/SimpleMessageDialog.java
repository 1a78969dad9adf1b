/*
 * Shows a modal message dialog with an optional icon, a wrapping message and one centered row of
 * caller-defined buttons, and returns the id of the button pressed. The constructor picks the icon
 * and default title from the image type. createDialogArea lays out icon and message and records a
 * width that getInitialSize applies later. The static helpers supply labels and ids for common
 * cases and either pass the id on or turn it into a boolean. Closing from the title bar gives -1.
 */
package com.norrolix.update.other.gui.dialog;

import com.norrolix.update.other.gui.util.ImageFactory;
import com.norrolix.update.other.gui.util.SWTUtility;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.log.Log;
import com.norrolix.update.other.log.LogFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SimpleMessageDialog extends Dialog {
	private static final Log log = LogFactory.getLog(SimpleMessageDialog.class);

	/**
	 * Image types for the constructor. NONE, like any value not listed, gives no icon and an empty
	 * title.
	 */
	public static final int NONE = 0;
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int QUESTION = 3;
	public static final int WARNING = 4;

	private String title;
	private String message;
	private Image image;
	private String[] buttonLabels;
	private int[] buttonIds;
	private int defaultButtonId;
	/**
	 * Set by createDialogArea from the message label and read by getInitialSize; it stays 0 when
	 * there is no message.
	 */
	private int width;
	private int imageType;
	private Map<Integer, Button> buttonMap;

	public SimpleMessageDialog(Shell parent, int imageType, String message, String[] buttonLabels, int[] buttonIds, int defaultButtonId) {
		super(parent);

		// DIALOG_TRIM has no RESIZE bit, so configureShell clears the shell's own image.
		setShellStyle(SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);

		this.message = message;
		this.buttonLabels = buttonLabels;
		this.buttonIds = buttonIds;
		this.defaultButtonId = defaultButtonId;
		this.imageType = imageType;

		switch (imageType) {
		case ERROR:
			image = ImageFactory.getErrorImage();
			title = Messages.getMessage("update.other.gui.dialog.simple_message_dialog.error");
			break;
		case INFORMATION:
			image = ImageFactory.getInfoImage();
			title = Messages.getMessage("update.other.gui.dialog.simple_message_dialog.info");
			break;
		case QUESTION:
			image = ImageFactory.getQuestionImage();
			title = Messages.getMessage("update.other.gui.dialog.simple_message_dialog.confirm");
			break;
		case WARNING:
			image = ImageFactory.getWarningImage();
			title = Messages.getMessage("update.other.gui.dialog.simple_message_dialog.warning");
			break;
		default:
			this.title = "";
			break;
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		if ((newShell.getStyle() & SWT.RESIZE) == 0) {
			// non-resizable shells don't show an image
			newShell.setImage(null);
		}
	}

	@Override
	protected void constrainShellSize() {
		// Centering comes after the base class has fitted the shell to the display, so it uses the
		// final size.
		super.constrainShellSize();
		SWTUtility.centerShell(this.getShell());
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// width is already set here, because contents are created before the initial size is asked
		// for. Example: a label 150 pixels wide gives width 250. An error dialog is then 250 wide,
		// while a question or NONE dialog is raised to the 280 minimum.
		if (imageType == INFORMATION || imageType == WARNING || imageType == ERROR) {
			size.x = width;
		} else {
			size.x = width < 280 ? 280 : width;
		}
		return size;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent = (Composite) super.createDialogArea(parent);
		// The base dialog area already uses a GridLayout; two columns put the icon and message
		// side by side.
		GridLayout gridLayout = (GridLayout) parent.getLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 10;
		gridLayout.horizontalSpacing = 20;

		if (image != null) {
			Label imageLabel = new Label(parent, SWT.NONE);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER));
		}

		if (message != null) {
			Label messageLabel = new Label(parent, SWT.WRAP);
			messageLabel.setText(message);
			GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			messageLabel.setLayoutData(data);
			// computeSize with SWT.DEFAULT measures the text unwrapped, so the shell width becomes
			// the longest line plus 100 pixels.
			width = messageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x + 100;
		}

		return parent;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Composite buttonBar = new Composite(parent, SWT.NONE);

		GridLayout buttonLayout = new GridLayout();
		// Starts at zero because each createButton call adds a column, so all buttons end up in
		// one row.
		buttonLayout.numColumns = 0;
		buttonLayout.makeColumnsEqualWidth = true;
		buttonLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		buttonLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		buttonLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING) + 5;
		buttonLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		buttonBar.setLayout(buttonLayout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		buttonBar.setLayoutData(data);
		buttonBar.setFont(parent.getFont());

		createButtonsForButtonBar(buttonBar);
		return buttonBar;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Labels and ids are parallel arrays, so buttonIds needs at least as many entries as
		// buttonLabels. A repeated id leaves only the last button in the map.
		buttonMap = new HashMap<Integer, Button>();
		for (int i = 0; i < buttonLabels.length; i++) {
			String label = buttonLabels[i];
			int id = buttonIds[i];
			Button button = createButton(parent, id, label, defaultButtonId == id);
			buttonMap.put(id, button);
		}
		// defaultButtonId must match one of the ids, or the lookup gives null before setFocus.
		buttonMap.get(defaultButtonId).setFocus();
	}

	@Override
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// Integer average of the standard width and the button's own width, plus 8. For example,
		// 75 and 60 give (75 + 60) / 2 + 8 = 75.
		data.widthHint = (widthHint + minSize.x) / 2 + 8;
		button.setLayoutData(data);
	}

	/**
	 * Returns null before createButtonsForButtonBar has run, or for an id that is not in the map.
	 */
	protected Button getButton(int buttonId) {
		return buttonMap.get(buttonId);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The button id becomes the return code of open, and openCustom returns it.
		setReturnCode(buttonId);
		close();
	}

	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		// Setting -1 after the base handling replaces whatever code the base class set, so a
		// title-bar close reports -1.
		setReturnCode(-1);
	}

	public static int openCustom(Shell parent, int type, String title, String message, String[] buttonLabels, int[] buttonIds, int defaultButtonId) {
		SimpleMessageDialog dialog = new SimpleMessageDialog(parent, type, message, buttonLabels, buttonIds, defaultButtonId);
		if (title != null) {
			// A non-null title replaces the one the constructor chose from the image type.
			dialog.title = title;
		}
		return dialog.open();
	}

	public static boolean openConfirm(Shell parent, String message) {
		String[] labels = new String[] { Messages.getMessage("update.other.gui.dialog.simple_message_dialog.ok"), Messages.getMessage("update.other.gui.dialog.simple_message_dialog.cancel") };
		int[] ids = new int[] { IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID };
		// OK is the default button.
		int res = openCustom(parent, QUESTION, null, message, labels, ids, IDialogConstants.OK_ID);
		// Only OK gives true; Cancel and a title-bar close (-1) both give false.
		if (res == IDialogConstants.OK_ID) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean openQuestion(Shell parent, String message) {
		int res = openCustom(parent, QUESTION, null, message, new String[] { Messages.getMessage("update.other.gui.dialog.simple_message_dialog.yes"), Messages.getMessage("update.other.gui.dialog.simple_message_dialog.no") }, new int[] { IDialogConstants.YES_ID, IDialogConstants.NO_ID }, IDialogConstants.YES_ID);
		if (res == IDialogConstants.YES_ID) {
			return true;
		} else {
			return false;
		}
	}

	public static int openQuestionConfirm(Shell parent, String message) {
		// Cancel is the default. The result is YES_ID, NO_ID, CANCEL_ID, or -1 for a title-bar
		// close.
		return openCustom(parent, QUESTION, null, message, new String[] { Messages.getMessage("update.other.gui.dialog.simple_message_dialog.yes"), Messages.getMessage("update.other.gui.dialog.simple_message_dialog.no"), Messages.getMessage("update.other.gui.dialog.simple_message_dialog.cancel") }, new int[] { IDialogConstants.YES_ID, IDialogConstants.NO_ID, IDialogConstants.CANCEL_ID }, IDialogConstants.CANCEL_ID);

	}

	public static void openInformation(Shell parent, String message) {
		openCustom(parent, INFORMATION, null, message, new String[] { Messages.getMessage("update.other.gui.dialog.simple_message_dialog.ok") }, new int[] { IDialogConstants.OK_ID }, IDialogConstants.OK_ID);
	}

	public static void openWarning(Shell parent, String message) {
		openCustom(parent, WARNING, null, message, new String[] { Messages.getMessage("update.other.gui.dialog.simple_message_dialog.ok") }, new int[] { IDialogConstants.OK_ID }, IDialogConstants.OK_ID);
	}

	public static void openError(Shell parent, String message) {
		openCustom(parent, ERROR, null, message, new String[] { Messages.getMessage("update.other.gui.dialog.simple_message_dialog.ok") }, new int[] { IDialogConstants.OK_ID }, IDialogConstants.OK_ID);
	}

	public static void openError(Shell parent, String message, Throwable t) {
		// The original message and throwable are logged before the displayed text may be replaced.
		log.error(message, t);
		// A null or blank message, or one starting with "java" such as a class-qualified exception
		// text, is shown as the generic system-error message instead.
		if (message == null || message.trim().length() == 0 || message.startsWith("java")) {
			message = Messages.getMessage("update.other.gui.dialog.simple_message_dialog.syserror");
		}
		openError(parent, message);
	}
}
