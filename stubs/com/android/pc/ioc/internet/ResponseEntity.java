// Stand-in for the com.android.pc.ioc framework's response holder, written from this app's callers.
package com.android.pc.ioc.internet;

/**
 * A web response as the callers read it: its body as text.
 */
public class ResponseEntity {
    private final String contentAsString;

    public ResponseEntity(String contentAsString) {
        this.contentAsString = contentAsString;
    }

    public String getContentAsString() {
        return contentAsString;
    }
}
