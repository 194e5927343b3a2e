// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.engine.session;

/**
 * Which parts of the recorder's screens are offered. The app subclasses it and answers false to
 * each.
 */
public class UISettings {
    public boolean hasEditor() {
        return true;
    }

    public boolean hasImporter() {
        return true;
    }

    public boolean hasGuide() {
        return true;
    }

    public boolean hasSkinBeautifer() {
        return true;
    }
}
