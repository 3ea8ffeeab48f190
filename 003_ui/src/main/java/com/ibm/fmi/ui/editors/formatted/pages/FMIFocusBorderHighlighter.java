/*
 * Marks a column viewer's focus cell with a border in the list selection color, painted during the
 * table's PaintItem events. When focus moves, the areas of both the old and the new cell are
 * repainted, so the old border disappears and the new one is drawn.
 */
package com.ibm.fmi.ui.editors.formatted.pages;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the focus cell of a table page viewer with a border drawn around the cell.
 */
public class FMIFocusBorderHighlighter extends FocusCellHighlighter {

	public FMIFocusBorderHighlighter(ColumnViewer viewer) {
		super(viewer);
		viewer.getControl().addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				ViewerCell cell = getFocusCell();
				// PaintItem fires for every painted cell; only the cell whose item and column
				// index match the focus cell gets the border.
				if (cell != null && cell.getItem() == event.item && cell.getColumnIndex() == event.index) {
					Rectangle bounds = cell.getBounds();
					event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_SELECTION));
					// One is taken off the width and height because drawRectangle covers width + 1
					// by height + 1 pixels, and the border must stay inside the cell.
					event.gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
				}
			}
		});
	}

	protected void focusCellChanged(ViewerCell newCell, ViewerCell oldCell) {
		super.focusCellChanged(newCell, oldCell);
		redraw(oldCell);
		redraw(newCell);
	}

	private void redraw(ViewerCell cell) {
		// A cell whose control or item is already disposed is skipped, since its bounds can no
		// longer be read.
		if (cell != null && !cell.getControl().isDisposed() && !cell.getItem().isDisposed()) {
			Rectangle bounds = cell.getBounds();
			// Marking the area for repaint triggers PaintItem for that cell, and the listener then
			// draws or leaves out the border.
			cell.getControl().redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
		}
	}
}
