/*
 * Shows a modal message box with an optional icon, a wrapping message and a centred row of buttons
 * whose labels and ids the caller supplies. The constructor picks the icon and title from the
 * image type. createDialogArea lays out the icon and text and stores a width derived from the
 * message, which getInitialSize later applies. Button creation fills buttonMap, which getButton
 * reads, and any press closes the dialog with that button's id as the return code, or -1 when the
 * window is closed. The static helpers build label and id arrays and go through openCustom, which
 * waits for the dialog to close.
 */
package com.norrolix.update.self.dialog;

import com.norrolix.update.self.util.ImageFactory;
import com.norrolix.update.self.util.Messages;
import com.norrolix.update.self.util.SWTUtility;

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

/**
 * 自定义对话框
 */
public class SimpleMessageDialog extends Dialog {
	/** 无图标 */
	public static final int NONE = 0;

	/** 错误 */
	public static final int ERROR = 1;

	/** 信息 */
	public static final int INFORMATION = 2;

	/** 询问 */
	public static final int QUESTION = 3;

	/** 警告 */
	public static final int WARNING = 4;

	/** 对话框标题 */
	private String title;

	/** 对话框提示内容 */
	private String message;

	/** 对话框图片 */
	private Image image;

	/** 对话框按钮标题 */
	private String buttonLabels[];

	/** 对话框按钮ID */
	private int buttonIds[];

	/** 对话框默认按钮ID */
	private int defaultButtonId;

	/** 根据消息内容计算的对话框宽度 */
	private int width;

	/** 图片类型 */
	private int imageType;

	/** 对话框所有按钮 */
	private Map<Integer, Button> buttonMap;

	/**
	 * 构造函数
	 * 
	 * @param parent
	 *            SWT窗口
	 * @param imageType
	 *            显示图标类型
	 * @param message
	 *            内容
	 * @param buttonLabels
	 *            按钮标题
	 * @param buttonIds
	 *            按钮ID
	 * @param defaultButtonId
	 *            默认按钮ID
	 */
	public SimpleMessageDialog(Shell parent, int imageType, String message,
			String[] buttonLabels, int[] buttonIds, int defaultButtonId) {
		super(parent);
		// DIALOG_TRIM without SWT.RESIZE makes the shell non-resizable, so configureShell clears
		// its icon. PRIMARY_MODAL blocks input to the parent shell.
		this.setShellStyle(SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);

		this.message = message;
		this.buttonLabels = buttonLabels;
		this.buttonIds = buttonIds;
		this.defaultButtonId = defaultButtonId;
		this.imageType = imageType;

		// NONE or any unknown type leaves image null and the title empty, and openCustom can still
		// replace the title.
		switch (imageType) {
		case ERROR:
			image = ImageFactory.getErrorImage();
			title = Messages
					.getMessage("update.self.dialog.simple_message_dialog.error");
			break;
		case INFORMATION:
			image = ImageFactory.getInfoImage();
			title = Messages
					.getMessage("update.self.dialog.simple_message_dialog.info");
			break;
		case QUESTION:
			image = ImageFactory.getQuestionImage();
			title = Messages
					.getMessage("update.self.dialog.simple_message_dialog.confirm");
			break;
		case WARNING:
			image = ImageFactory.getWarningImage();
			title = Messages
					.getMessage("update.self.dialog.simple_message_dialog.warning");
			break;
		default:
			title = "";
			break;
		}
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// title is read when the shell is created, so a title that openCustom sets between
		// construction and open is the one shown.
		newShell.setText(title);
		// 不可调整大小的窗口不显示标题栏图标
		if ((newShell.getStyle() & SWT.RESIZE) == 0) {
			newShell.setImage(null);
		}
	}

	/**
	 * @see org.eclipse.jface.window.Window#constrainShellSize()
	 */
	protected void constrainShellSize() {
		super.constrainShellSize();
		SWTUtility.centerShell(getShell());
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		// width is set by createDialogArea, which JFace runs during create before asking for the
		// initial size. Example: a message 150 pixels wide gives width 250, so an error dialog is
		// 250 wide and a question dialog is raised to 280. The height comes from the base class.
		Point size = super.getInitialSize();
		if (imageType == INFORMATION || imageType == WARNING
				|| imageType == ERROR) {
			// 使用根据消息内容计算的宽度

			size.x = width;

		} else {
			size.x = width < 280 ? 280 : width;
		}

		return size;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		parent = (Composite) super.createDialogArea(parent);

		// The cast relies on the GridLayout that Dialog.createDialogArea installs. The two columns
		// put the icon beside the message, and without an icon the message takes the first column.
		GridLayout gridLayout = (GridLayout) parent.getLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 10;
		gridLayout.horizontalSpacing = 20;

		// An image exists only for the four icon types set in the constructor.
		if (image != null) {
			Label imageLabel = new Label(parent, SWT.NULL);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
					| GridData.VERTICAL_ALIGN_CENTER);
			imageLabel.setLayoutData(gridData);
		}
		if (message != null) {
			Label messageLabel = new Label(parent, SWT.WRAP);

			messageLabel.setText(message);
			GridData data = new GridData(GridData.FILL_HORIZONTAL
					| GridData.VERTICAL_ALIGN_CENTER);
			// The hint asks the layout for the standard message-area width, within which the label
			// wraps.
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);

			messageLabel.setLayoutData(data);

			// computeSize with default hints ignores the layout data, so this measures the text
			// unwrapped and then adds 100 pixels.
			width = messageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x
					+ 100;
		}

		return parent;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		// create a layout with spacing and margins appropriate for the font
		// size.
		GridLayout layout = new GridLayout();
		layout.numColumns = 0; // this is incremented by createButton
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);

		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING) + 5;
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);

		// The bar is centred horizontally under the message rather than aligned to one side.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
				| GridData.VERTICAL_ALIGN_CENTER);

		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// Add the buttons to the button bar.
		createButtonsForButtonBar(composite);
		return composite;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Labels and ids are parallel arrays, so buttonIds needs at least as many entries as
		// buttonLabels. A repeated id keeps only the last button in the map.
		buttonMap = new HashMap<Integer, Button>();

		for (int i = 0; i < buttonLabels.length; i++) {
			String label = buttonLabels[i];
			int id = buttonIds[i];

			// The button whose id equals defaultButtonId becomes the shell's default button, so
			// Enter presses it.
			Button button = createButton(parent, id, label,
					defaultButtonId == id);
			buttonMap.put(id, button);
		}

		// defaultButtonId must be among buttonIds, or get returns null and setFocus throws.
		buttonMap.get(defaultButtonId).setFocus();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#setButtonLayoutData(org.eclipse.swt.widgets.Button)
	 */
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The width is the mean of the standard button width and the label's natural width, plus
		// 8. Example: a 61-pixel hint and a 40-pixel button give (61 + 40) / 2 + 8 = 58, since
		// integer division drops the half.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = (widthHint + minSize.x) / 2 + 8;

		button.setLayoutData(data);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#getButton(int)
	 */
	protected Button getButton(int buttonId) {
		// Reads only buttonMap, so it returns null for an unknown id and throws if called before
		// createButtonsForButtonBar has run.
		return buttonMap.get(buttonId);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// Every button, not only OK and Cancel, closes the dialog and makes its own id the value
		// that open returns.
		setReturnCode(buttonId);
		close();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#handleShellCloseEvent()
	 */
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		// Set after the base handler has recorded Window.CANCEL, so closing the window yields -1
		// and can be told apart from a Cancel button, whose id is also 1.
		setReturnCode(-1);
	}

	/**
	 * 自定义消息
	 * 
	 * @param parent
	 *            父窗口
	 * @param type
	 *            类型
	 * @param title
	 *            信息标题
	 * @param message
	 *            信息内容
	 * @param buttonLabels
	 *            按钮名称
	 * @param buttonIds
	 *            按钮ID
	 * @param defaultButtonId
	 *            默认按钮ID
	 * @return 信息确定窗口值
	 */
	public static int openCustom(Shell parent, int type, String title,
			String message, String[] buttonLabels, int[] buttonIds,
			int defaultButtonId) {
		// The constructor picks a default title from type, and a non-null title replaces it before
		// open creates the shell.
		SimpleMessageDialog dialog = new SimpleMessageDialog(parent, type,
				message, buttonLabels, buttonIds, defaultButtonId);

		if (title != null) {
			dialog.title = title;
		}
		// With JFace's default block-on-open, this returns only after the dialog closes, giving
		// the pressed button's id or -1.
		return dialog.open();
	}

	/**
	 * 提示消息并确定对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param message
	 *            信息内容
	 * 
	 */
	public static boolean openConfirm(Shell parent, String message) {
		String[] buttonLabels = new String[2];
		// 确定
		buttonLabels[0] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.ok");

		// 取消
		buttonLabels[1] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.cancel");

		// Only OK_ID means OK. CANCEL_ID, or -1 from closing the window, counts as false.
		int[] ids = { IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID };

		// 当前对话框
		if (openCustom(parent, QUESTION, null, message, buttonLabels, ids, IDialogConstants.OK_ID) == IDialogConstants.OK_ID) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 提示消息并确定对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param message
	 *            信息内容
	 * 
	 */
	public static boolean openQuestion(Shell parent, String message) {
		String[] buttonLabels = new String[2];
		// 是
		buttonLabels[0] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.yes");

		// 否
		buttonLabels[1] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.no");

		// Only YES_ID yields true.
		int[] ids = { IDialogConstants.YES_ID, IDialogConstants.NO_ID };

		int result = openCustom(parent, QUESTION, null, message, buttonLabels,
				ids, IDialogConstants.YES_ID);

		if (result == IDialogConstants.YES_ID) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 提示消息并填写对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param message
	 *            信息内容
	 * 
	 */
	public static int openQuestionConfirm(Shell parent, String message) {
		String[] buttonLabels = new String[3];
		// 是
		buttonLabels[0] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.yes");

		// 否
		buttonLabels[1] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.no");

		// 取消
		buttonLabels[2] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.cancel");

		// Returns YES_ID, NO_ID or CANCEL_ID, or -1 when the window is closed. Cancel is the
		// default button.
		int[] ids = { IDialogConstants.YES_ID, IDialogConstants.NO_ID, IDialogConstants.CANCEL_ID };

		// 当前对话框
		return openCustom(parent, QUESTION, null, message, buttonLabels, ids, IDialogConstants.CANCEL_ID);
	}

	/**
	 * 信息消息对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param message
	 *            信息内容
	 */
	public static void openInformation(Shell parent, String message) {
		String[] buttonLabel = new String[1];
		buttonLabel[0] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.ok");

		// A single OK button, whose return code is ignored.
		int[] ids = { IDialogConstants.OK_ID };
		// 当前对话框
		openCustom(parent, INFORMATION, null, message, buttonLabel, ids, IDialogConstants.OK_ID);
	}

	/**
	 * 警告对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param message
	 *            信息内容
	 */
	public static void openWarning(Shell parent, String message) {
		String[] labels = new String[1];
		labels[0] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.ok");

		// Same single-OK shape as openInformation, but with the warning icon and title.
		int[] ids = { IDialogConstants.OK_ID };

		// 当前对话框
		openCustom(parent, WARNING, null, message, labels, ids, IDialogConstants.OK_ID);
	}

	/**
	 * 错误消息对话框
	 * 
	 * @param parent
	 *            父窗口
	 * @param message
	 *            信息内容
	 */
	public static void openError(Shell parent, String message) {

		String[] labels = new String[1];
		labels[0] = Messages
				.getMessage("update.self.dialog.simple_message_dialog.ok");

		int[] ids = { IDialogConstants.OK_ID };

		// 当前对话框
		openCustom(parent, ERROR, null, message, labels, ids, IDialogConstants.OK_ID);
	}

	/**
	 * 错误消息对话框(重载)
	 * 
	 * @param parent
	 *            父窗口
	 * @param message
	 *            信息内容
	 * @param t
	 *            异常
	 */
	public static void openError(Shell parent, String message, Throwable t) {

		// A null or blank message, or one that begins with "java" such as "java.io.IOException:
		// denied", is replaced by the generic system-error text. Any other message is passed
		// unchanged to the two-argument openError.
		if (message == null || message.trim().length() == 0
				|| message.startsWith("java")) {
			message = Messages
					.getMessage("update.self.dialog.simple_message_dialog.syserror");
		}
		openError(parent, message);
	}
}
