/*
 * Request that changes a cell's blocking state. The cell id is kept as an int, blocking state and
 * priority are converted to strings once at construction, and getContent writes all three as child
 * elements.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * This class represents ChangeCellBlockingState messages
 */
public class ChangeCellBlockingStateRequest extends BTSMessage {

	private String myPriority;
	private String myBlockingState;
	private int myCellId;
	
	public ChangeCellBlockingStateRequest(final int intSeqNbr, final int intCellId, final int intBlockingState, final int intPriority) {
		super(intSeqNbr);
		myCellId = intCellId;
		// Both ints go through valueOf. The strings it returns are what the getters hand out and
		// what getContent writes.
		myBlockingState = valueOf(intBlockingState);
		myPriority = valueOf(intPriority);
	}
	
	public final String getBlockingState() { return myBlockingState; }
	
	public final int getCellId() { return myCellId; }
	
	public final String getPriority() { return myPriority; }
		
	/**
	 * @see com.nokia.em.bts.coreasset.message.BTSMessage#getContent()
	 */
	@Override
	public String getContent() {
		// Element order is fixed as cell id, blocking state, then priority. For cell id 7 the
		// first child is <_cellId>7</_cellId>.
		final StringBuilder sb = new StringBuilder();
		sb.append("<ChangeCellBlockingStateRequest>");
		sb.append("<_cellId>");
		sb.append(myCellId);
		sb.append("</_cellId>");
		sb.append("<_blockingState>");
		sb.append(myBlockingState);
		sb.append("</_blockingState>");
		sb.append("<_priority>");
		sb.append(myPriority);
		sb.append("</_priority>");
		sb.append("</ChangeCellBlockingStateRequest>");
		return sb.toString();
	}
}
