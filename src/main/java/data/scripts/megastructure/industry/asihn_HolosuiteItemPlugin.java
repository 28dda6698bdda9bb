/*
 * Installable-item plugin that always accepts the item whose id is HOLOSUITE and leaves every
 * other item to the generic checks. asihn_ArtIndustry adds it to its item list and uses
 * isHolosuite to claim that item.
 */
package data.scripts.megastructure.industry;

import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.impl.campaign.econ.impl.GenericInstallableItemPlugin;

public class asihn_HolosuiteItemPlugin extends GenericInstallableItemPlugin {

    public static final String HOLOSUITE = "dealmaker_holosuite";

    public asihn_HolosuiteItemPlugin(Industry industry) {
        super(industry);
    }

    @Override
    public boolean isInstallableItem(CargoStackAPI stack) {
        // A null stack gives null data and goes straight to the generic check, and any Throwable
        // raised while reading the special data is swallowed the same way.
        try {
            SpecialItemData data = stack == null ? null : stack.getSpecialDataIfSpecial();
            if (isHolosuite(data)) return canBeInstalled(data);
        } catch (Throwable t) {
            // Fall through to the default check below.
        }

        return super.isInstallableItem(stack);
    }

    @Override
    public boolean canBeInstalled(SpecialItemData data) {
        if (isHolosuite(data)) return true;
        return super.canBeInstalled(data);
    }

    /**
     * Null data or any other id yields false.
     */
    public static boolean isHolosuite(SpecialItemData data) {
        return data != null && HOLOSUITE.equals(data.getId());
    }
}
