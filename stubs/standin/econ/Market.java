// Stand-in for the game's market: conditions, industries, construction, submarkets and stats in memory (host side).
package standin.econ;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MutableMarketStatsAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.DynamicStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import standin.Game;
import standin.campaign.Memory;

/**
 * A condition is applied when added (unless suppressed) and unapplied when removed. Each frame
 * (advance) all conditions are unapplied and the unsuppressed ones applied again, then every
 * industry is unapplied, applied and advanced, and the first queued industry starts building
 * when none is building.
 */
public class Market implements MarketAPI {
    private final String id, name;
    private int size;
    private String factionId = "neutral";
    private boolean playerOwned, conditionMarketOnly;
    private SectorEntityToken primaryEntity;
    private final MemoryAPI memory = new Memory();
    private final Map<String, Condition> conditions = new LinkedHashMap<>();
    private final Set<String> suppressed = new HashSet<>();
    private final Map<String, BaseIndustry> industries = new LinkedHashMap<>();
    private final ConstructionQueue queue = new ConstructionQueue();
    private final Map<String, Submarket> submarkets = new LinkedHashMap<>();
    private final Map<String, StatBonus> dynamic = new HashMap<>();
    private final StatBonus accessibility = new StatBonus();
    private final MutableStat incomeMult = new MutableStat(1f), stability = new MutableStat(0f);
    private final MutableMarketStatsAPI stats = new Stats();

    public Market(String id, String name, int size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    private class Stats implements MutableMarketStatsAPI, DynamicStatsAPI {
        public DynamicStatsAPI getDynamic() {
            return this;
        }
        public StatBonus getMod(String statId) {
            return dynamic.computeIfAbsent(statId, k -> new StatBonus());
        }
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public String getFactionId() {
        return factionId;
    }
    public void setFactionId(String factionId) {
        this.factionId = factionId;
    }
    public FactionAPI getFaction() {
        return factionId == null ? null : Game.faction(factionId);
    }
    public boolean isPlayerOwned() {
        return playerOwned;
    }
    public void setPlayerOwned(boolean playerOwned) {
        this.playerOwned = playerOwned;
    }
    public SectorEntityToken getPrimaryEntity() {
        return primaryEntity;
    }
    public void setPrimaryEntity(SectorEntityToken entity) {
        primaryEntity = entity;
    }
    public PlanetAPI getPlanetEntity() {
        return primaryEntity instanceof PlanetAPI ? (PlanetAPI) primaryEntity : null;
    }
    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
    }
    public MutableMarketStatsAPI getStats() {
        return stats;
    }
    public StatBonus getAccessibilityMod() {
        return accessibility;
    }
    public MutableStat getIncomeMult() {
        return incomeMult;
    }
    public void setPlanetConditionMarketOnly(boolean b) {
        conditionMarketOnly = b;
    }
    /**
     * The level is ignored in this stub, unlike the game's market, which keeps it as the market's
     * survey level.
     */
    public void setSurveyLevel(SurveyLevel level) {
    }

    // conditions
    public boolean hasCondition(String conditionId) {
        return conditions.containsKey(conditionId);
    }
    public void addCondition(String conditionId) {
        if (conditions.containsKey(conditionId)) return;
        BaseMarketConditionPlugin plugin = (BaseMarketConditionPlugin) Specs.plugin(Specs.CONDITIONS, conditionId, PlainCondition.class);
        Condition c = new Condition(conditionId, Specs.conditionSpec(conditionId).getName(), plugin);
        plugin.init(this, c);
        conditions.put(conditionId, c);
        if (!suppressed.contains(conditionId)) c.apply();
        unapplySuppressed();
    }
    public void removeCondition(String conditionId) {
        Condition c = conditions.remove(conditionId);
        if (c != null) c.unapply();
    }
    public void suppressCondition(String conditionId) {
        suppressed.add(conditionId);
    }
    public void unsuppressCondition(String conditionId) {
        suppressed.remove(conditionId);
    }
    public List<MarketConditionAPI> getConditions() {
        return new ArrayList<>(conditions.values());
    }

    // industries
    public boolean hasIndustry(String industryId) {
        return industries.containsKey(industryId);
    }
    public Industry getIndustry(String industryId) {
        return industries.get(industryId);
    }
    /** Added built and functional; startBuilding() turns it into a construction. */
    public void addIndustry(String industryId) {
        if (industries.containsKey(industryId)) return;
        BaseIndustry ind = (BaseIndustry) Specs.plugin(Specs.INDUSTRIES, industryId, PlainIndustry.class);
        Specs.Spec row = Specs.spec(Specs.INDUSTRIES, industryId);
        String days = row.get("buildTime");
        ind.init(industryId, row.getName(), days.isEmpty() ? 0f : Float.parseFloat(days), this);
        industries.put(industryId, ind);
    }
    public void removeIndustry(String industryId, MarketInteractionMode mode, boolean forUpgrade) {
        BaseIndustry ind = industries.get(industryId);
        if (ind == null) return;
        ind.notifyBeingRemoved(mode, forUpgrade);
        ind.unapply();
        industries.remove(industryId);
    }
    public ConstructionQueue getConstructionQueue() {
        return queue;
    }

    // submarkets
    public SubmarketAPI getSubmarket(String submarketId) {
        return submarkets.get(submarketId);
    }
    public void addSubmarket(String submarketId) {
        submarkets.putIfAbsent(submarketId, new Submarket(submarketId));
    }

    /** A condition that got suppressed after it was applied is unapplied. */
    private void unapplySuppressed() {
        for (Condition c : new ArrayList<>(conditions.values())) {
            if (c.isApplied() && suppressed.contains(c.getId())) c.unapply();
        }
    }

    /** One economy frame of amount seconds. */
    public void advance(float amount) { // host
        List<Condition> conds = new ArrayList<>(conditions.values());
        for (Condition c : conds) c.unapply();
        for (Condition c : conds) {
            if (conditions.get(c.getId()) == c && !suppressed.contains(c.getId())) c.apply();
        }
        unapplySuppressed();
        List<BaseIndustry> inds = new ArrayList<>(industries.values());
        for (BaseIndustry i : inds) {
            i.unapply();
            i.apply();
        }
        for (BaseIndustry i : inds) {
            if (industries.get(i.getId()) == i) i.advance(amount);
        }
        List<ConstructionQueue.ConstructionQueueItem> items = queue.getItems();
        if (!items.isEmpty() && !isBuildingAny()) {
            String next = items.get(0).id;
            queue.removeItem(next);
            addIndustry(next);
            getIndustry(next).startBuilding();
        }
    }

    // host readers
    public boolean isBuildingAny() {
        for (BaseIndustry i : industries.values()) if (i.isBuilding()) return true;
        return false;
    }
    public boolean isSuppressed(String conditionId) {
        return suppressed.contains(conditionId);
    }
    /** The condition (its plugin, surveyed and applied marks), or null when the market lacks it. */
    public Condition getCondition(String conditionId) {
        return conditions.get(conditionId);
    }
    public boolean isPlanetConditionMarketOnly() {
        return conditionMarketOnly;
    }
    public MutableStat getStability() {
        return stability;
    }
}
