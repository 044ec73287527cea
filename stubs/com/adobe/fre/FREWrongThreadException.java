/*
 * Stand-in for the AIR runtime's FREWrongThreadException (host program, not available here).
 */
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
	private static final long serialVersionUID = 1L;
}
