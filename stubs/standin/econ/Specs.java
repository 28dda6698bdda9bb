// Stand-in for the game's spec store of industries, market conditions and commodities (host side).
package standin.econ;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.ModData;

/** Rows of the vanilla CSVs merged with the mod's by id (read once). */
public final class Specs {
    public static final String INDUSTRIES = "data/campaign/industries.csv";
    public static final String CONDITIONS = "data/campaign/market_conditions.csv";
    public static final String COMMODITIES = "data/campaign/commodities.csv";
    private static final Map<String, Map<String, Spec>> TABLES = new HashMap<>();

    /** One CSV row; getName() is its "name" column. */
    public static final class Spec implements MarketConditionSpecAPI, CommoditySpecAPI, IndustrySpecAPI {
        private final Map<String, String> row;

        Spec(Map<String, String> row) {
            this.row = row;
        }
        public String get(String column) {
            String v = row.get(column);
            return v == null ? "" : v;
        }
        public String getName() {
            return get("name");
        }
    }

    public static synchronized Spec spec(String relPath, String id) {
        Map<String, Spec> table = TABLES.get(relPath);
        if (table == null) {
            table = new LinkedHashMap<>();
            for (Map<String, String> row : ModData.csv(relPath)) table.put(row.get("id"), new Spec(row));
            TABLES.put(relPath, table);
        }
        return table.get(id);
    }
    public static MarketConditionSpecAPI conditionSpec(String id) {
        return spec(CONDITIONS, id);
    }
    public static CommoditySpecAPI commoditySpec(String id) {
        return spec(COMMODITIES, id);
    }
    public static IndustrySpecAPI industrySpec(String id) {
        return spec(INDUSTRIES, id);
    }

    /** A new plugin of the row's "plugin" class, or of fallback when the column is empty. */
    static Object plugin(String relPath, String id, Class<?> fallback) {
        Spec s = spec(relPath, id);
        if (s == null) throw new IllegalArgumentException("no row for id '" + id + "' in " + relPath);
        try {
            String cls = s.get("plugin");
            return (cls.isEmpty() ? fallback : Class.forName(cls)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the plugin of '" + id + "' in " + relPath, e);
        }
    }
}
