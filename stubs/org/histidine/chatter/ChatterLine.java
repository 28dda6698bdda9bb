// Stand-in for Chatter's org.histidine.chatter.ChatterLine (reached by the mod only by reflection).
package org.histidine.chatter;

public class ChatterLine {
    public final String text;

    public ChatterLine(String text) {
        this.text = text;
    }
}
