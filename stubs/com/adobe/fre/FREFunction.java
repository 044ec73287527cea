/*
 * Stand-in for the AIR runtime's FREFunction (host program, not available here): one native
 * function that ActionScript calls by its key.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
