/*
 * Checked exception whose toString returns only the message text, without the class name.
 */
package com.netease.npsdk.protocol;

public class BadChunkFormatException extends Exception {
	private static final long serialVersionUID = 1L;
	String iMessage = "";

	public BadChunkFormatException() {
		super();
	}

	public BadChunkFormatException(String aMessage) {
		super(aMessage);
		iMessage = aMessage;
	}
	
	@Override
	public String toString() {
		return iMessage;
	}
	
}
