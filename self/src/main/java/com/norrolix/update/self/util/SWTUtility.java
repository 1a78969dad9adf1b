/*
 * Static SWT helpers for the update dialogs. They center shells on their parent or screen and move
 * selected text between StyledText widgets by drag and drop. They also copy a control's pixels to
 * an image and save it, and switch the wait cursor around work. Others convert colors to and from
 * "r,g,b" text and run a task under a progress dialog. Drag state is shared through the static
 * fields of TextHelper, and the progress dialog takes its Cancel label from Messages.
 */
package com.norrolix.update.self.util;

import com.norrolix.update.self.dialog.SimpleMessageDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Geometry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * 窗口居中显示，启动动态进度条，捕获屏幕并写入文件等
 */
public class SWTUtility {

	/**
	 * 窗口居中显示
	 * @param window
	 */
	public static void centerWindow(Window window) {
		centerShell(window.getShell());
	}
	
	/**
	 * With a parent the shell is centered on the parent's bounds, otherwise on the primary
	 * monitor's client area. The shell's current size is used, so set it before calling. For
	 * parent bounds 100,100,800,600 the center is 500,400, so a 200x100 shell goes to 400,350.
	 */
	public static void centerShell(Shell shell) {
		Composite parent = shell.getParent();
		Monitor monitor = shell.getDisplay().getPrimaryMonitor();
		if (parent != null) {
			monitor = parent.getMonitor();
		}
		Rectangle monitorBounds = monitor.getClientArea();
		Point centerPoint;
		if (parent != null) {
			centerPoint = Geometry.centerPoint(parent.getBounds());
		} else {
			centerPoint = Geometry.centerPoint(monitorBounds);
		}
		Point initialSize = shell.getSize();
		int x = centerPoint.x - initialSize.x/2;
		int y = centerPoint.y - initialSize.y/2;
		shell.setLocation(x, y);
	}
	
	/**
	 * 添加拖拽
	 * @param textWidget
	 */
	public static void enableDND(final StyledText textWidget) {
		// Moves text within the widget or to another one given here. The dragged text, selection
		// and source widget travel in TextHelper statics, not in the transfer data.
		DragSource source = new DragSource(textWidget, DND.DROP_MOVE);
		source.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		source.addDragListener(
				new DragSourceAdapter() {
					// A drag starts only when the pointer is strictly inside the selection, so
					// pressing on its first or last offset cancels it. getOffsetAtLocation throws
					// IllegalArgumentException for points outside the text.
					public void dragStart(DragSourceEvent e) {
						Point selection = textWidget.getSelection();
						try {
							int offset = textWidget.getOffsetAtLocation(new Point(e.x, e.y));
							//did the drag start inside the selection?
							if (offset > selection.x && offset < selection.y) {
								TextHelper.text = textWidget.getSelectionText();
								TextHelper.selection = selection;
								TextHelper.source = textWidget;
							} else {
								e.doit = false;
							}
						} catch (IllegalArgumentException e1) {
							//drag event ocurred outside the text
							e.doit = false;
						}
					}
					public void dragSetData(DragSourceEvent e) {
						// The transfer carries only a placeholder string, and drops read the real
						// text from TextHelper.
						e.data = "dummy";
					}
					public void dragFinished(DragSourceEvent e) {
						// Clears the shared state whether or not a drop happened, so a later drop
						// without a new drag does nothing.
						e.data = null;
						TextHelper.text = null;
						TextHelper.selection = null;
						TextHelper.source = null;
					}
				}
		);

		DropTarget target = new DropTarget(textWidget, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
		target.setTransfer(new Transfer[] {TextTransfer.getInstance()});
		target.addDropListener(
				new DropTargetAdapter() {
					public void drop(DropTargetEvent e) {
						String text = TextHelper.text;
						Point selection = TextHelper.selection;
						// Drops that did not start in a widget prepared here find no shared text
						// and are ignored.
						if (text == null || selection == null) return;
						
						// Deletes the original range from the source widget first, then inserts at
						// the caret, then selects the moved text by its length.
						TextHelper.source.replaceTextRange(selection.x, selection.y - selection.x, "");
						// The text goes in at the target's caret, not at the point of the drop.
						textWidget.insert(text);
						textWidget.setSelectionRange(textWidget.getCaretOffset(), selection.y - selection.x );
						ReflectUtil.executeMethod(textWidget, "sendSelectionEvent");
					}
				}
		);
	}

	/**
	 * 拖拽过程中保存被拖动的文本及选区
	 */
    static class TextHelper {
		/**
		 * These statics are shared by every widget passed to enableDND, so only one drag is
		 * tracked at a time. They are set in dragStart and cleared in dragFinished.
		 */
		public static String text;
		public static Point selection;
		public static StyledText source;
	}
    
    /**
	 * 捕获SWT控件并保存为SWTImage
	 * @param display
	 * @param control
	 * @return
	 */
	public static Image captureSWTImage(Display display, Control control) {
		// Copies the control's current on-screen pixels, starting at its top-left corner, into a
		// new image of the control's size. The caller owns the returned image and must dispose it.
		Point controlSize = control.getSize();
		GC gc = new GC(control);
		Image image = new Image(display, controlSize.x, controlSize.y); // 创建绘图区域，以便屏幕捕获
		gc.copyArea(image, 0, 0);
		gc.dispose();
		return image;
	}
	
	/**
	 * 保存SWTImage到硬盘
	 * @param image
	 * @param fileName
	 * @param imageFormat
	 */
	public static void saveSWTImage(Image image, String fileName, int imageFormat) {
		// imageFormat is an SWT.IMAGE_* constant. The image is disposed after saving, so the
		// caller must not use it afterwards.
		ImageData data = image.getImageData();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		loader.save(fileName, imageFormat);
		image.dispose();
	}
	
	/**
	 * 显示忙碌光标
	 * @param shell
	 */
	public static final void showBusyCursor(Shell shell) {
		// System cursors belong to the display and need no disposal.
		Cursor busyCursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		shell.setCursor(busyCursor);
	}
	
	/**
	 * 显示处于忙碌状态的当前shell光标，适用于执行某一动作过程中
	 */
	public static final void showBusyCursor() {
		// Does nothing off the UI thread, where there is no current display, or when no shell is
		// active.
		Display d = Display.getCurrent();
    	if (d == null) return;
    	Shell shell = d.getActiveShell();
    	if (shell == null) return;
		Cursor busyCursor = d.getSystemCursor(SWT.CURSOR_WAIT);
		shell.setCursor(busyCursor);
	}
	
	/**
	 * 还原当前shell光标
	 */
	public static final void showNormalCursor() {
		Display d = Display.getCurrent();
    	if (d == null) return;
    	Shell shell = d.getActiveShell();
    	if (shell == null) return;
		shell.setCursor(null);
	}
	
	/**
	 * 还原shell光标
	 */
	public static final void showNormalCursor(Shell shell) {
		if (shell == null) return;
		shell.setCursor(null);
	}
    
	/**
	 * 有些操作时间比较长，使用此方法，在框架执行前显示等待光标，执行结束后再还原光标
	 * @param control
	 * @param runnable
	 */
	public static void showWhile(Control control, Runnable runnable) {
		// A null runnable makes SWT.error throw IllegalArgumentException. When no display can be
		// found, the runnable just runs without a cursor change.
		if (runnable == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		Display display = control.getDisplay();
		if (display == null) {
			display = Display.getCurrent();
			if (display == null) {
				runnable.run();
				return;
			}
		}
		Cursor cursor = display.getSystemCursor(SWT.CURSOR_WAIT);
		control.setCursor(cursor);
		// The cursor is reset in finally, so it returns to normal even when the runnable throws.
		// Errors from the reset itself, such as on a disposed control, are dropped.
		try {
			runnable.run();
		} finally {
			try {
				control.setCursor(null);
			} catch (Exception e) {
			}
		}
	}
	
	 /** 
     * 格式化字符串转换为RGB对象 
     * @param rgb 
     * @return 
     */ 
    public static RGB stringToRGB(String rgb) { 
        // " 255, 128,0" gives RGB(255,128,0), and tokens past the third are ignored. Fewer than
        // three tokens, a non-number, or a value outside 0-255 (which the RGB constructor rejects)
        // all end in null.
        StringTokenizer st = new StringTokenizer(rgb, ",");  
        try {  
            int r = Integer.parseInt(st.nextToken().trim());  
            int g = Integer.parseInt(st.nextToken().trim());  
            int b = Integer.parseInt(st.nextToken().trim());  
            return new RGB(r, g, b);  
        } catch (Exception e) {};  
        return null;  
    } 
      
    /** 
     * RGB 颜色对象转换为String 
     * @param rgb 
     * @return 
     */
    public static String rgbToString(RGB rgb) {
    	// Produces the "r,g,b" form that stringToRGB reads back, without spaces, e.g. "255,128,0".
    	StringBuilder sb = new StringBuilder();
    	sb.append(rgb.red);
    	sb.append(',');
    	sb.append(rgb.green);
    	sb.append(',');
    	sb.append(rgb.blue);
    	return sb.toString();
    }
    
    /**
     * 使用进度条运行
     * @param parentShell
     * @param title
     * @param message
     * @param task
     * @param resultMessages
     */
    public static void runWithProgress(final Shell parentShell, final String title, final String message, final Runnable task, String[] resultMessages) {
		IRunnableWithProgress runableWithProgress = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// The bar is indeterminate and the task is given no monitor, so Cancel only marks
				// the monitor as canceled.
				monitor.beginTask(message, IProgressMonitor.UNKNOWN);
				// The dialog forks, so this runs off the UI thread, and the task must reach
				// widgets through the display's syncExec or asyncExec.
				task.run();
				monitor.done();
			}
		};
		
		// resultMessages[0] is shown on success and [1] on failure. Without it, failures reach the
		// caller as RuntimeException.
		if (resultMessages == null) {
			showProgressMonitorDialog(runableWithProgress, parentShell, title, message);
		} else {
			try {
				showProgressMonitorDialog(runableWithProgress, parentShell, title, message);
				// The success message is shown only after the dialog has closed and the task ended
				// without an exception.
				SimpleMessageDialog.openInformation(parentShell, resultMessages[0]);
			} catch (Exception e) {
				e.printStackTrace();
				SimpleMessageDialog.openError(parentShell, resultMessages[1]);
			}	
		}
	}
    
    private static void showProgressMonitorDialog(IRunnableWithProgress runableWithProgress, final Shell parentShell, final String title, final String message) {
        ProgressMonitorDialog monitorDlg = new ProgressMonitorDialog(parentShell) {
        	@Override
			protected void createCancelButton(Composite parent) {
				super.createCancelButton(parent);
				// Replaces the default Cancel label with localized text, so the key must be in a
				// resource registered with Messages, or the label shows the ???key??? form.
				getButton(IDialogConstants.CANCEL_ID).setText(Messages.getMessage("update.self.util.swt_utility.cancel"));
			}
        	
        	@Override
        	protected void configureShell(Shell shell) {
        		super.configureShell(shell);
        		shell.setText(title);
        	}
        };
        try {
        	monitorDlg.getProgressMonitor().setTaskName(message);
			// Blocks until the task ends, with the task forked and cancelable. A runtime exception
			// from the task arrives wrapped in InvocationTargetException and is rethrown as a
			// RuntimeException around the original cause.
			monitorDlg.run(true, true, runableWithProgress);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getTargetException());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} 
    }
	
}
