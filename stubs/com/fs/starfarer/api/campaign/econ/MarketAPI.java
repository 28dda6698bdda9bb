// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.MarketAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;

public interface MarketAPI {
    String getId();
    String getName();
    int getSize();
    void setSize(int size);
    String getFactionId();
    void setFactionId(String factionId);
    FactionAPI getFaction();
    boolean isPlayerOwned();
    void setPlayerOwned(boolean playerOwned);
    SectorEntityToken getPrimaryEntity();
    void setPrimaryEntity(SectorEntityToken entity);
    PlanetAPI getPlanetEntity();
    MemoryAPI getMemoryWithoutUpdate();
    MutableMarketStatsAPI getStats();
    StatBonus getAccessibilityMod();
    MutableStat getIncomeMult();
    MutableStat getStability(); // for asihn_CrampedQuarters
    boolean hasCondition(String conditionId);
    void addCondition(String conditionId);
    void removeCondition(String conditionId);
    void suppressCondition(String conditionId);
    void unsuppressCondition(String conditionId);
    java.util.List<MarketConditionAPI> getConditions(); // for asihn_ConditionUtil
    boolean hasIndustry(String industryId);
    Industry getIndustry(String industryId);
    void addIndustry(String industryId);
    void removeIndustry(String industryId, MarketAPI.MarketInteractionMode mode, boolean forUpgrade);
    ConstructionQueue getConstructionQueue();
    SubmarketAPI getSubmarket(String submarketId);
    void addSubmarket(String submarketId);
    void setPlanetConditionMarketOnly(boolean b);
    void setSurveyLevel(MarketAPI.SurveyLevel level);
    public static enum MarketInteractionMode {
        /**
         * Only REMOTE here; the game's enum also has LOCAL.
         */
        REMOTE;
    }
    public static enum SurveyLevel {
        /**
         * Only FULL here; the game's enum also has NONE, SEEN and PRELIMINARY.
         */
        FULL;
    }
}
