/*
 * Stand-in for the AIR runtime's FREExtension (host program, not available here): the interface
 * that the runtime calls on the extension's entry class.
 */
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
