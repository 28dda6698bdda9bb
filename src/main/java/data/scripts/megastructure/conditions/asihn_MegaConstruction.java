/*
 * Plugin of the market condition asihn_mega_construction that every megastructure market carries.
 * While it applies it keeps the market at its spec's size (the spec is found by the market's
 * megastructure kind), or at the default size when the spec declares none or is unknown.
 */
package data.scripts.megastructure.conditions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;

import data.scripts.megastructure.asihn_Megastructure;
import data.scripts.megastructure.asihn_MegastructureLoader;
import data.scripts.megastructure.asihn_MegastructureSpec;

/** 巨构市场条件：把市场规模钉在巨构声明的规模上。 */
public class asihn_MegaConstruction extends BaseMarketConditionPlugin {

    /** 巨构市场的默认规模。 */
    private static final int DEFAULT_SIZE = 3;

    public static int defaultSize() { return DEFAULT_SIZE; }

    /** 按市场记录的巨构种类取 spec，把规模设为 spec.marketSize(defaultSize())。 */
    public static void pinSize(MarketAPI market) {
        if (market == null || market.getMemoryWithoutUpdate() == null) return;
        try {
            // 只钉巨构市场
            if (!market.getMemoryWithoutUpdate().getBoolean(asihn_Megastructure.MEM_MEGA_MARKET)) return;
            Object kind = market.getMemoryWithoutUpdate().get(asihn_Megastructure.MEM_MEGA_KIND);
            asihn_MegastructureSpec s = kind == null ? null : asihn_MegastructureLoader.get(String.valueOf(kind));
            int size = s == null ? defaultSize() : s.marketSize(defaultSize());
            if (market.getSize() != size) market.setSize(size);
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaConstruction.class).warn("钉住巨构市场规模失败", t);
        }
    }

    @Override
    public void apply(String id) {
        pinSize(market);
    }
}
