package com.alnora.xszwy.trace;

/**
 * One action on the trace; type 2 is a note typed by the user.
 */
public class TraceAction {
	/**
	 * Type 2 is a user-typed note, and its text is in actionNote.
	 */
	private int type;
	private long timeStamp;
	private String actionNote;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getActionNote() {
		return actionNote;
	}

	public void setActionNote(String actionNote) {
		this.actionNote = actionNote;
	}
}
