// Stand-in for Chatter's org.histidine.chatter.ChatterMessage (reached by the mod only by reflection).
package org.histidine.chatter;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.awt.Color;

public class ChatterMessage {
    public final FleetMemberAPI member;
    public final ChatterLine line;
    public String characterId;
    public Color color;

    public ChatterMessage(FleetMemberAPI member, ChatterLine line, String category) {
        this.member = member;
        this.line = line;
    }
}
