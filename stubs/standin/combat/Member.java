// Stand-in for a fleet member (FleetMemberAPI): a ship of one variant, with captain, owner side and name.
package standin.combat;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class Member implements FleetMemberAPI {
    private final ShipVariantAPI variant;
    private PersonAPI captain;
    private String shipName;

    public Member(String variantId) {
        variant = ShipData.variant(variantId);
        if (variant == null) throw new IllegalArgumentException("unknown variant: " + variantId);
        shipName = variant.getHullSpec().getHullName();
    }
    public PersonAPI getCaptain() { return captain; }
    public void setCaptain(PersonAPI captain) { this.captain = captain; }
    public ShipVariantAPI getVariant() { return variant; }
    /**
     * The owner is ignored in this stub, while the game's fleet member keeps it for getOwner.
     */
    public void setOwner(int owner) { }
    public String getShipName() { return shipName; }
}
