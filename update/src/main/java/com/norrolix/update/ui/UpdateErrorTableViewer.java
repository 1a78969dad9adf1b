/*
 * Shows update results in a five-column table: a status icon, the file name, the destination path,
 * the action text and the error message. Rows are UpdateFile objects. When add gets an element
 * equal to an existing row, it finds that row with indexOf and calls setElement to overwrite the
 * stored element and redraw, instead of appending a second row. The two icons are static and
 * shared by every instance.
 */
package com.norrolix.update.ui;

import com.norrolix.update.model.UpdateFile;
import com.norrolix.update.other.gui.table.CommonTableViewer;
import com.norrolix.update.other.gui.util.ImageFactory;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.resource.images.Images;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

public class UpdateErrorTableViewer extends CommonTableViewer
{
    /**
     * Because these are static, both images load once when the class initializes and every table
     * reuses them.
     */
    private static final Image finishImage = ImageFactory.getImage(Images.UPDATE_FINISH);

    private static final Image failImage = ImageFactory.getImage(Images.UPDATE_FAIL);

    public UpdateErrorTableViewer(Composite parent)
    {
        super(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        initTableViewer();
    }

    private void initTableViewer()
    {
        // The first header is empty because that column shows only the status icon.
        setElements(new String[] {
                "",
                Messages.getMessage("update.swt.updatetableviewer.head.filename"),
                Messages.getMessage("update.swt.updatetableviewer.head.filepath"),
                Messages.getMessage("update.swt.updatetableviewer.head.updateaction"),
                Messages.getMessage("update.swt.updatetableviewer.head.mess")}, null);
    }

    @Override
    public boolean isRowHeaderVisible()
    {
        return false;
    }

    @Override
    protected int getColumnWidth(int columnIndex)
    {
        // Each listed index has a fixed width. For example, column 2, the path, gets 150, and any
        // index not listed falls back to 50.
        if (columnIndex == 0)
            return 40;
        else if (columnIndex == 1)
            return 100;
        else if (columnIndex == 2)
            return 150;
        else if (columnIndex == 3)
            return 60;
        else if (columnIndex == 4)
            return 60;
        else if (columnIndex == 5)
            return 60;
        return 50;
    }

    @Override
    protected Object getColumnText(Object element, int columnIndex)
    {
        if (element == null)
            return "";

        UpdateFile obj = null;
        if (element instanceof UpdateFile)
            obj = (UpdateFile) element;

        if (columnIndex == 1)
            return obj.getFileName();
        else if (columnIndex == 2)
            return obj.getDesFilePath();
        else if (columnIndex == 3)
            return obj.getFileTypeZhStr();
        else if (columnIndex == 4)
            return obj.getErrorInfo();
        else
            return "";
    }

    @Override
    protected int getColumnStyle(int columnIndex)
    {
        // The icon and action columns are centred, the name and path are left-aligned, and the
        // message column takes the superclass style.
        switch (columnIndex) {
        case 0:
            return SWT.CENTER;
        case 1:
            return SWT.LEFT;
        case 2:
            return SWT.LEFT;
        case 3:
            return SWT.CENTER;
        default:
            return super.getColumnStyle(columnIndex);
        }
    }

    @Override
    protected Image getColumnImage(Object element, int columnIndex)
    {
        if (element == null || (!(element instanceof UpdateFile)))
            return null;

        UpdateFile obj = (UpdateFile) element;
        if (columnIndex == 0)
        {
            // Column 0 shows the finish image when isOK is true and the failure image otherwise;
            // other columns have no image.
            if (obj.isOK())
                return finishImage;
            else
                return failImage;
        }
        return null;
    }

    @Override
    public void add(Object element)
    {
        // Elements that are null or not UpdateFile are ignored without any notice.
        if (element == null || (!(element instanceof UpdateFile)))
            return;

        // For example, adding a file equal to the element at index 2 overwrites that slot, so the
        // row count stays the same.
        int index = indexOf(element);
        if (index != -1)
        {
            setElement(element, index);
        }
        else
        {
            super.add(element);
        }
    }

    @Override
    public int indexOf(Object element, boolean sorted)
    {
        // With sorted set, the search runs over the table items in display order and returns an
        // item index. Otherwise it runs over the element array in model order. Both compare with
        // equals and return -1 when nothing matches.
        if (sorted)
        {
            Item[] items = getItems();
            for (int i = 0; i < items.length; i++)
            {
                if (items[i].getData().equals(element))
                    return i;
            }
            return -1;
        }
        Object[] elements = getElements();
        for (int i = 0; i < elements.length; i++)
        {
            if (elements[i].equals(element))
                return i;
        }
        return -1;
    }

    public void setElement(Object element, int index)
    {
        int elementCount = getElementCount();
        // An empty table or an index outside 0 to count minus one leaves everything unchanged.
        if (elementCount == 0 || index < 0 || index >= elementCount)
            return;

        // The element is written straight into the inherited array. Then refresh rebuilds the
        // rows, redraw is switched back on, and listeners are told the content changed.
        elements[index] = element;

        refresh();

        getTable().setRedraw(true);

        notifyContentChanged();
    }

}
