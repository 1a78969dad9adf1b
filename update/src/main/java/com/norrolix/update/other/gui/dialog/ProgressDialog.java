/*
 * Shows a modal progress dialog while a Task runs on a worker thread, with an info icon beside the
 * standard message and progress bar. runWithProgress builds the dialog and runs the task. Any
 * failure from the task goes to the task's handleException on the calling thread. Task keeps the
 * monitor the dialog hands it, so its progress and cancel helpers drive the dialog's bar and
 * cancel state. The dialog in turn asks the task for its title, name, cancelability and finish
 * hooks.
 */
package com.norrolix.update.other.gui.dialog;

import com.norrolix.update.other.gui.util.ImageFactory;
import com.norrolix.update.other.gui.util.SWTUtility;
import com.norrolix.update.other.i18n.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog extends ProgressMonitorDialog {
	private Task task;

	public ProgressDialog(Shell parent, Task task) {
		super(parent);
		this.task = task;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(task.getTitle());
		shell.setSize(380, 175);
		SWTUtility.centerShell(shell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite rootComposite = new Composite(parent, SWT.NONE);

		// Two columns: the icon on the left and, on the right, a composite that holds the base
		// class's message and progress bar.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 16;
		rootComposite.setLayout(layout);
		rootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		applyDialogFont(rootComposite);

		Label iconLabel = new Label(rootComposite, SWT.NONE);
		iconLabel.setImage(ImageFactory.getInfoImage());
		iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

		Composite messageComposite = new Composite(rootComposite, SWT.NONE);
		messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout messageGridLayout = new GridLayout();
		messageGridLayout.marginHeight = 0;
		messageGridLayout.marginWidth = 0;
		messageGridLayout.verticalSpacing = 12;
		messageComposite.setLayout(messageGridLayout);

		// Building the base dialog area inside the right-hand composite, not the root, puts it
		// beside the icon.
		return super.createDialogArea(messageComposite);
	}

	@Override
	protected Image getImage() {
		// With no image, the base class adds no icon of its own next to the one placed in
		// createDialogArea.
		return null;
	}

	@Override
	protected void createCancelButton(Composite parent) {
		super.createCancelButton(parent);
		cancel.setText(Messages.getMessage("update.other.gui.dialog.progress_dialog.cancel"));
		setOperationCancelButtonEnabled(task.isCancelable());
	}

	@Override
	protected void cancelPressed() {
		if (task != null) {
			// Marks the task's monitor as canceled so a task polling isCanceled can stop.
			task.setCanceled(true);
		}
		super.cancelPressed();
	}

	/**
	 * This method is called when the run method has finished. Done is called so
	 * that the Task does not have to do so.
	 */
	@Override
	protected void finishedRun() {
		// Order after the task returns or throws: the beforeFinish hook, then done on the task's
		// monitor, then base cleanup, then afterFinish.
		task.beforeFinish();
		task.monitor.done();
		super.finishedRun();
		task.afterFinish();
	}

	public static void runWithProgress(Shell parentShell, final Task task) {
		ProgressDialog progressMonitorDialog = new ProgressDialog(parentShell, task);
		try {
			// true forks the runnable onto a separate thread; the second argument decides whether
			// cancel is offered.
			progressMonitorDialog.run(true, task.isCancelable(), new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(task.getName(), task.getTotalWork());
					try {
						task.run(monitor);
					} catch (Exception ex) {
						// Wrapping here and unwrapping below hands handleException the task's own
						// exception, whether checked or unchecked.
						throw new InvocationTargetException(ex);
					}
				}
			});
		} catch (InvocationTargetException ex) {
			task.handleException(ex.getCause());
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * Subclasses supply run, getTitle and getName. The monitor is set only on entry to
	 * run(IProgressMonitor), so done, worked, isCanceled and setCanceled depend on that call.
	 */
	public static abstract class Task {
		private IProgressMonitor monitor;

		public final void run(IProgressMonitor monitor) throws Exception {
			this.monitor = monitor;
			run();
		}

		public abstract void run() throws Exception;

		public void done() {
			monitor.done();
		}

		public void worked(int work) {
			monitor.worked(work);
		}

		public boolean isCanceled() {
			return monitor.isCanceled();
		}

		public void setCanceled(boolean isCanceled) {
			monitor.setCanceled(isCanceled);
		}

		public boolean isCancelable() {
			return true;
		}

		public int getTotalWork() {
			// UNKNOWN gives an indeterminate bar; override it to set a total that worked counts
			// toward.
			return IProgressMonitor.UNKNOWN;
		}

		public void beforeFinish() {

		}

		public void afterFinish() {

		}

		/**
		 * Gets the title of the ProgressDialog
		 * 
		 * @return String
		 */
		public abstract String getTitle();

		/**
		 * Gets the name of the Task that should appear in the progress monitor
		 * 
		 * @return String
		 */
		public abstract String getName();

		/**
		 * By default, rethrows to the caller of runWithProgress: runtime exceptions as they are,
		 * anything else wrapped in a RuntimeException.
		 */
		public void handleException(Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			throw new RuntimeException(t);
		}
	}

}
