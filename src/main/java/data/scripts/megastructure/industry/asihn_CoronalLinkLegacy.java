/*
 * Keeps asihn_MegaIndustry's behaviour but is never buildable nor listed when unavailable.
 */
package data.scripts.megastructure.industry;

public class asihn_CoronalLinkLegacy extends asihn_MegaIndustry {

    @Override
    public boolean isAvailableToBuild() {
        return false;
    }

    @Override
    public boolean showWhenUnavailable() {
        return false;
    }
}
