/*
 * Defines a market industry that always demands supplies and food and supplies luxury and domestic
 * goods scaled by market size. When this object is the instance actually registered on its market,
 * it also multiplies the market's income, and unapply removes that multiplier by the same mod id.
 * The holosuite plugin is added to the installable items so that item can be fitted. The industry
 * can never be built and is never shown in the build list.
 */
package data.scripts.megastructure.industry;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;

import java.util.List;

public class asihn_ArtIndustry extends BaseIndustry {

    public static final float INCOME_MULT = 1.8f;

    @Override
    public void apply() {
        super.apply(true);

        // Example: a size 5 market demands 5 supplies and 5 food and is supplied 7 luxury goods,
        // while domestic goods stay at 1 whatever the size.
        int size = market.getSize();

        demand(Commodities.SUPPLIES, size);
        demand(Commodities.FOOD, size);

        supply(Commodities.LUXURY_GOODS, size + 2);
        supply(Commodities.DOMESTIC_GOODS, 1);

        // Commodity lines are set for any instance, but the income bonus only for the one the
        // market returns for this id, so a detached copy never touches market income.
        if (!installedInstance()) return;

        market.getIncomeMult().modifyMult(getModId(), INCOME_MULT, "巨型艺术产业");
    }

    private boolean installedInstance() {
        MarketAPI m = getMarket();
        return m != null && m.getIndustry(getId()) == this;
    }

    @Override
    public void unapply() {
        super.unapply();
        if (market != null) market.getIncomeMult().unmodifyMult(getModId());
    }

    @Override
    public List<InstallableIndustryItemPlugin> getInstallableItems() {
        List<InstallableIndustryItemPlugin> items = super.getInstallableItems();
        items.add(new asihn_HolosuiteItemPlugin(this));
        return items;
    }

    @Override
    public boolean wantsToUseSpecialItem(SpecialItemData data) {
        if (asihn_HolosuiteItemPlugin.isHolosuite(data)) return true;
        return super.wantsToUseSpecialItem(data);
    }

    @Override
    public boolean isAvailableToBuild() {
        return false;
    }

    @Override
    public boolean showWhenUnavailable() {
        return false;
    }

    @Override
    public String getUnavailableReason() {
        return "只能在巨型艺术设施上运作";
    }
}
