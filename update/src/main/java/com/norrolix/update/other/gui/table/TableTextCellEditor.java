/*
 * Provides the text cell editor for a CommonTableViewer column and keeps focus in the editor while
 * the validator rejects the value. The arrow keys can also move editing to a neighbouring cell.
 * The constructor takes the column style and the validator from the viewer, and createControl
 * hooks keyboard traversal and builds a mouse listener for the table. Each activate records the
 * edited row, attaches the validator and mouse listener, and may seed the text from the typed key;
 * deactivate detaches the listener. focusLost, handleDefaultSelection, keyReleaseOccured,
 * onMouseEvent and traverse all check isValueValid, so an invalid entry can neither be committed
 * nor left.
 */
package com.norrolix.update.other.gui.table;

import com.norrolix.update.other.util.StringUtil;

import java.util.regex.Matcher;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TableTextCellEditor extends TextCellEditor {

	protected CommonTableViewer commonTableViewer;

	protected TableCellEditorValidator cellEditorValidator;

	protected int columnIndex;

	protected int rowIndex;

	private MouseAdapter tableMouseListener;

	/**
	 * The viewer supplies the control style for this column and a validator that may be null; with
	 * a null validator, activate attaches neither a validator nor the table mouse listener.
	 */
	public TableTextCellEditor(CommonTableViewer commonTableViewer, int index) {
		super(commonTableViewer.getTable(), //
				commonTableViewer.getTextEditorStyle(index));
		this.commonTableViewer = commonTableViewer;
		this.cellEditorValidator = commonTableViewer.createTableCellEditorValidator();
		this.columnIndex = index;
	}

	/*override*/protected Control createControl(Composite parent) {
		Text text = (Text) super.createControl(parent);
		text.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				onTraverse(e);
			}
		});

		// Only built here; activate adds it to the editor's parent (the table) and deactivate
		// removes it, so clicks on the table are seen only while editing.
		tableMouseListener = new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				onMouseEvent(e);
			}

			public void mouseDown(MouseEvent e) {
				onMouseEvent(e);
			}
		};
		return text;
	}

	/*override*/public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		ViewerCell cell = (ViewerCell) activationEvent.getSource();
		// rowIndex and columnIndex together name the edited cell that onMouseEvent and traverse
		// compare against and move from.
		this.rowIndex = commonTableViewer.indexOf(cell.getElement());
		if (cellEditorValidator != null) {
			cellEditorValidator.setColumn(this.columnIndex);
			cellEditorValidator.setRow(this.rowIndex);
			setValidator(cellEditorValidator);
			getControl().getParent().addMouseListener(tableMouseListener);
		}
		// The key that opened the editor becomes a one-character string; if it matches the
		// viewer's editor pattern (say a digit typed on a numeric cell), it replaces the cell's
		// current text, as typing over a spreadsheet cell does.
		String content = String.valueOf(activationEvent.character);
		Matcher matcher = commonTableViewer.getEditorValidPattern().matcher(content);

		boolean isEdit = false;
		if (matcher.matches()) {
			doSetValue(content);
			isEdit = true;
		}
		// 初始化编辑器有效状态
		setValueValid(true);
		// The valid flag is reset before the editor shows, so an invalid state left from an
		// earlier edit cannot trap focus in the new cell.
		super.activate(activationEvent);

		// This runs after super.activate so the seeded character goes through the validator and
		// change listeners as if it had been typed.
		if (isEdit && StringUtil.isNotEmpty(content)) {
			editOccured(null);
		}
	}

	/*override*/public void deactivate() {
		super.deactivate();
		// The parent is reached through the control, so the listener is removed only while the
		// control still exists.
		if (getControl() != null && (!getControl().isDisposed())) {
			getControl().getParent().removeMouseListener(tableMouseListener);
		}
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	/*override*/protected void doSetValue(Object value) {
		// A null cell value is shown as empty text; any other object is shown through its
		// toString.
		if (value == null) {
			value = "";
		}
		super.doSetValue(value.toString());
	}

	/*override*/protected boolean dependsOnExternalFocusListener() {
		// 返回false,表示当编辑器控件失去焦点时自身的失去焦点事件处理才被调用
		return false;
	}

	/**
	 * Runs because dependsOnExternalFocusListener returns false; while the value is invalid, focus
	 * is forced back and the edit is neither applied nor closed.
	 */
	protected void focusLost() {
		if (!isValueValid()) {
			text.setFocus();
			return;
		}
		super.focusLost();
	}

	/*override*/protected void handleDefaultSelection(SelectionEvent event) {
		// Pressing Enter in the text field is blocked the same way while the value is invalid.
		if (!isValueValid()) {
			text.setFocus();
			return;
		}
		super.handleDefaultSelection(event);
	}

	/*override*/protected void keyReleaseOccured(KeyEvent keyEvent) {
		// Only a plain Return is blocked when invalid; Shift+Return still reaches the superclass.
		if (keyEvent.character == '\r' && (keyEvent.stateMask & SWT.SHIFT) == 0) {
			// return key pressed
			if (!isValueValid()) {
				text.setFocus();
				return;
			}
		}
		super.keyReleaseOccured(keyEvent);
	}

	/**
	 * 表格上鼠标事件
	 */
	protected void onMouseEvent(MouseEvent event) {
		// Only left-button events count, and only while the editor is active.
		if (event.button != 1 || !isActivated()) {
			return;
		}
		// 获得鼠标当前所在的cell
		TableCell cell = commonTableViewer.getTableCell(event.x, event.y);
		if (cell == null) {
			return;
		}
		// A click on the edited cell itself is ignored; a click elsewhere while invalid reselects
		// the edited row (full-selection style) or cell, reports the error and keeps focus in the
		// text.
		if (!isValueValid() && !cell.equals(new TableCell(rowIndex, columnIndex))) {
			//鼠标移到了非编辑的cell
			if ((commonTableViewer.getStyle() & SWT.FULL_SELECTION) != 0) {
				commonTableViewer.setSelection(rowIndex);
			} else {
				commonTableViewer.setSelection(rowIndex, columnIndex);
			}
			commonTableViewer.processInvalidValue(getControl(), getErrorMessage());
			text.setFocus();
		}
	}

	/**
	 * cell键盘键切换cell处理
	 */
	protected void onTraverse(TraverseEvent e) {
		// Left and Right leave the cell only when the caret sits at the start or end of the text
		// with nothing selected; otherwise they move the caret. Escape is cancelled as a
		// traversal.
		if (e.keyCode == SWT.ARROW_LEFT) {
			if (text.getCaretPosition() == 0 && text.getSelectionCount() == 0) {
				this.traverse(e);
			}
		} else if (e.keyCode == SWT.ARROW_RIGHT) {
			if (text.getCaretPosition() == text.getText().length() && text.getSelectionCount() == 0) {
				this.traverse(e);
			}
		} else if (e.detail == SWT.TRAVERSE_ESCAPE) {
			// Esc不触发遍历
			e.doit = false;
		} else {
			// Any other traversal key goes to traverse, but only the arrow keys change the target
			// cell there.
			this.traverse(e);
		}
	}

	private void traverse(TraverseEvent e) {
		// An invalid value blocks the move: the viewer reports the error and the editor stays on
		// its cell.
		if (!isValueValid() && e.detail != SWT.TRAVERSE_ESCAPE) {
			commonTableViewer.processInvalidValue(getControl(), getErrorMessage());
			return;
		}
		int row = rowIndex;
		int column = columnIndex;
		// Moves are clamped to the table; with 5 elements, Down from row 3 goes to row 4, but from
		// row 4 the check 4 < 4 fails and the row stays.
		switch (e.keyCode) {
		case SWT.ARROW_UP:
			if (row > 0) {
				--row;
			}
			break;
		case SWT.ARROW_DOWN:
			if (row < commonTableViewer.getElementCount() - 1) {
				++row;
			}
			break;
		case SWT.ARROW_LEFT:
			if (column > 0) {
				--column;
			}
			break;
		case SWT.ARROW_RIGHT:
			if (column < commonTableViewer.getColumnCount() - 1) {
				++column;
			}
			break;
		default:
			break;
		}

		// Nothing happens when the cell is unchanged, for example at an edge or for Tab. Otherwise
		// the current value is applied before the new cell is selected and opened for editing.
		if (row != rowIndex || column != columnIndex) {
			fireApplyEditorValue();
			commonTableViewer.setSelection(row, column);
			commonTableViewer.editCell(row, column);
		}
	}
}
