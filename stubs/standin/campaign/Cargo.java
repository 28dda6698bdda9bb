// Host side: a cargo hold: credits, commodities by id, special items by id, mothballed ships.
package standin.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.MutableValue;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps credits, commodity and special-item amounts by id, and mothballed ships; a commodity whose
 * amount reaches zero or less is removed.
 */
public class Cargo implements CargoAPI {
    public final MutableValue credits = new MutableValue();
    public final Map<String, Float> commodities = new LinkedHashMap<>();
    public final Map<String, Float> specials = new LinkedHashMap<>();
    public final List<FleetMemberAPI> mothballed = new ArrayList<>();

    public MutableValue getCredits() {
        return credits;
    }
    /**
     * The item type is ignored here, so every query reads the commodity map by the data's string
     * form, unlike Starsector, where the type selects the kind of stack.
     */
    public float getQuantity(CargoItemType type, Object data) {
        return commodities.getOrDefault(String.valueOf(data), 0f);
    }
    public void removeItems(CargoItemType type, Object data, float quantity) {
        addCommodity(String.valueOf(data), -quantity);
    }
    public void addCommodity(String commodityId, float quantity) {
        float q = getQuantity(CargoItemType.RESOURCES, commodityId) + quantity;
        if (q > 0f) commodities.put(commodityId, q);
        else commodities.remove(commodityId);
    }
    public void addMothballedShip(FleetMemberType type, String variantId, String name) {
        mothballed.add(Global.getFactory().createFleetMember(type, variantId));
    }
    public void addSpecial(SpecialItemData data, float quantity) {
        specials.merge(data.getId(), quantity, Float::sum);
    }
}
