/*
 * Shows components in a four-column table with a checkbox in the first column, and keeps a list of
 * the names of the components the user has checked. The constructor sets the headers and attaches
 * the checkbox editor. The inner listener handles each toggle: it asks UpdateUtil whether the
 * component can be selected, then either rejects the tick with a warning or records the name.
 * Callers read the result through getCompNameList.
 */
package com.norrolix.update.ui;

import com.norrolix.update.model.CompInfo;
import com.norrolix.update.other.gui.dialog.SimpleMessageDialog;
import com.norrolix.update.other.gui.table.CommonTableViewer;
import com.norrolix.update.other.gui.table.TableButtonCellEditor;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.StringUtil;
import com.norrolix.update.util.UpdateUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CompTableViewer extends CommonTableViewer
{
    private List<String> compNameList = new ArrayList<String>();

    public CompTableViewer(Composite parent)
    {
        super(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        initTableViewer();
    }

    private void initTableViewer()
    {
        setElements(new String[] {
                Messages.getMessage("update.swt.comptableviewer.head.select"),
                Messages.getMessage("update.swt.comptableviewer.head.name"),
                Messages.getMessage("update.swt.comptableviewer.head.updateversion"),
                Messages.getMessage("update.swt.comptableviewer.head.dmversion") }, null);

        TableButtonCellEditor checkCellEditor = new TableButtonCellEditor(this, SWT.CHECK);
        // The listener gets this viewer and the editor so it can map a clicked button back to the
        // element in its row.
        checkCellEditor.addSelectionListener(0, new CompCellEditorListener(this, checkCellEditor));
        setCellEditor(0, checkCellEditor);
    }

    @Override
    public boolean isRowHeaderVisible()
    {
        return false;
    }

    @Override
    protected int getColumnWidth(int columnIndex)
    {
        // Every column, including the checkbox column, gets the same width of 100.
        return 100;
    }

    @Override
    protected Object getColumnText(Object element, int columnIndex)
    {
        if (element == null)
            return "";

        CompInfo obj = null;
        if (element instanceof CompInfo)
            obj = (CompInfo) element;

        // Column 0 falls through to the empty string because that cell shows the checkbox editor
        // instead of text.
        if (columnIndex == 1)
            return UpdateUtil.getCompZhStr(obj.getCompName());
        else if (columnIndex == 2)
            return obj.getUpdateVersion();
        else if (columnIndex == 3)
            return obj.getDmVersion();
        else
            return "";
    }

    @Override
    protected int getColumnStyle(int columnIndex)
    {
        return SWT.LEFT;
    }

    public List<String> getCompNameList()
    {
        return compNameList;
    }

    public void setCompNameList(List<String> compNameList)
    {
        // This replaces the list object itself, so later toggles write into the list passed here.
        this.compNameList = compNameList;
    }

    class CompCellEditorListener extends SelectionAdapter
    {
        private CompTableViewer tv;
        private TableButtonCellEditor ce;

        public CompCellEditorListener(CompTableViewer tv, TableButtonCellEditor ce)
        {
            this.tv = tv;
            this.ce = ce;
        }

        @Override
        public void widgetSelected(SelectionEvent e)
        {
            Button btn = (Button) e.widget;
            // The table cell that holds the clicked button gives the row, and the element in that
            // row is the component being toggled.
            CompInfo compInfo = (CompInfo) tv.getElement(ce.getTableCell(btn).getRow());

            // Names are added without a duplicate check, and unticking removes only the first
            // equal name from the list.
            String compName = compInfo.getCompName();
            // 当选择时需要检测该组件是否可以升级
            if (btn.getSelection())
            {
                String compErrorStr = UpdateUtil.showSelectUpdateCompErrorStr(compInfo);
                // A non-empty string means the component may not be selected. A warning dialog
                // then shows the text and the box is unticked again, so the name is never added.
                if (StringUtil.isNotEmpty(compErrorStr))
                {
                    SimpleMessageDialog.openWarning(tv.getTable().getShell(), compErrorStr);
                    btn.setSelection(false);
                }
                else
                    compNameList.add(compName);
            }
            else
                compNameList.remove(compName);
        }
    }
}
