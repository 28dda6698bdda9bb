/*
 * The condition every station market of this mod carries. isStationMarket is the shared test for
 * "this market is a station": the condition itself, or the station kind that the station panel
 * writes into market memory when it builds or takes over a station.
 */
package data.scripts.stations.conditions;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * 空间站环境：人造空间站市场的标记条件。
 */
public class asihn_StationEnvironment extends BaseMarketConditionPlugin {

    public static final String ID = "asihn_station_environment";
    /** 建站时写入市场 memory 的空间站种类（siphon / mining / planet / colonize）。 */
    public static final String MEM_STATION_KIND = "$asihn_station_kind";

    /** 市场带本条件，或 memory 里记有空间站种类时视为空间站市场；null 返回 false。 */
    public static boolean isStationMarket(MarketAPI market) {
        if (market == null) {
            return false;
        }
        if (market.hasCondition(ID)) {
            return true;
        }
        return market.getMemoryWithoutUpdate() != null
                && market.getMemoryWithoutUpdate().get(MEM_STATION_KIND) != null;
    }

    @Override
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
        tooltip.addPara("这是一座人造空间站：没有行星地表与地壳，%s。", 10f, Misc.getHighlightColor(),
                "大多数地貌改造设施无法在此建造");
    }
}
