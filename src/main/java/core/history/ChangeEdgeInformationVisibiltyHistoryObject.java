/*
 * Records which three labels an edge shows (file name, file type and order key), always passing
 * all three flags together to setVisibilty.
 */
package core.history;

import core.graph.Edge;

public class ChangeEdgeInformationVisibiltyHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private Edge edge;
	
	boolean fileNameVisible;
	boolean fileTypeVisible;
	boolean orderKeyVisible;
	
	boolean oldFileNameVisible;
	boolean oldFileTypeVisible;
	boolean oldOrderKeyVisible;
	
	public ChangeEdgeInformationVisibiltyHistoryObject(Edge edge, boolean fileNameVisible, boolean fileTypeVisible, boolean orderKeyVisible) {
		this.edge = edge;
		
		this.fileNameVisible = fileNameVisible;
		this.fileTypeVisible = fileTypeVisible;
		this.orderKeyVisible = orderKeyVisible;
		
		// The current flags are read here, so the object must exist before setVisibilty is called,
		// or undo would reapply the new flags.
		this.oldFileNameVisible = edge.isFileNameVisible();
		this.oldFileTypeVisible = edge.isFileTypeVisible();
		this.oldOrderKeyVisible = edge.isOrderKeyVisible();
	}
	
	@Override
	public HistoryObject createUndoObject() {
		// Undo passes the old flags in the same order; that undo object then reads the edge's
		// current flags as its own old ones.
		return new ChangeEdgeInformationVisibiltyHistoryObject(edge, oldFileNameVisible, oldFileTypeVisible, oldOrderKeyVisible);
	}

	@Override
	public void performAction() {
		edge.setVisibilty(fileNameVisible, fileTypeVisible, orderKeyVisible);
	}

	@Override
	public String getInformationString() {
		return "Change Visibilty of Informations on Edge (" + edge.getDisplayFriendlyName() + ") to " + fileNameVisible + ", " + fileTypeVisible + ", " + orderKeyVisible;
	}
	
	
}
