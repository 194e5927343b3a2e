/*
 * Holds one tab title, which toString returns unchanged for display.
 */
package com.elvatix.luck.paradisegolf.viewpagerindicator;

public class TitleStruct {
    public String daString = "";

    public TitleStruct(String theString) {
        daString = theString;
    }
    
	@Override
	public String toString() {
		return daString;
	}
}
