/*
 * Installable-item plugin for the two nanoforge ids that allows either one unless it would replace
 * a pristine nanoforge with a corrupted one. Any other item goes to the generic checks.
 * asihn_MegaPortYard offers it and uses isNanoforge to decide whether it wants the item.
 */
package data.scripts.megastructure.industry;

import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.impl.campaign.econ.impl.GenericInstallableItemPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Items;

public class asihn_NanoforgeItemPlugin extends GenericInstallableItemPlugin {

    public asihn_NanoforgeItemPlugin(Industry industry) {
        super(industry);
    }

    @Override
    public boolean isInstallableItem(CargoStackAPI stack) {
        // A null stack gives null data and goes straight to the generic check, and any Throwable
        // raised while reading the special data is swallowed the same way.
        try {
            SpecialItemData data = stack == null ? null : stack.getSpecialDataIfSpecial();
            if (isNanoforge(data)) return canBeInstalled(data);
        } catch (Throwable t) {
            // Fall through to the default check below.
        }

        return super.isInstallableItem(stack);
    }

    @Override
    public boolean canBeInstalled(SpecialItemData data) {
        if (isNanoforge(data)) {
            // Example: with a pristine nanoforge installed a corrupted one is refused, while a
            // pristine one replacing a corrupted one is allowed; with no industry or nothing
            // installed, either is allowed.
            SpecialItemData installed = industry == null ? null : industry.getSpecialItem();
            if (installed != null && Items.PRISTINE_NANOFORGE.equals(installed.getId()) && Items.CORRUPTED_NANOFORGE.equals(data.getId())) {
                return false;
            }

            return true;
        }
        return super.canBeInstalled(data);
    }

    /**
     * Null data or a null id gives false.
     */
    public static boolean isNanoforge(SpecialItemData data) {
        return data != null && data.getId() != null
                && (Items.CORRUPTED_NANOFORGE.equals(data.getId()) || Items.PRISTINE_NANOFORGE.equals(data.getId()));
    }
}
