// Stand-in for the game's hull, variant and weapon specs, read from stubs/data/hulls/ (merged with the mod's data/hulls/).
package standin.combat;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import standin.ModData;

public class ShipData {
    public record Hull(String name, ShipAPI.HullSize size, int fp, float radius, float shieldArc,
                       float flux, Set<String> tags) implements ShipHullSpecAPI {
        public boolean hasTag(String tag) { return tags.contains(tag); }
        public ShipAPI.HullSize getHullSize() { return size; }
        public String getHullName() { return name; }
        public int getFleetPoints() { return fp; }
    }

    public record Weapon(String name) implements WeaponSpecAPI {
        public String getWeaponName() { return name; }
    }

    public static class Variant implements ShipVariantAPI {
        private final String id;
        private final Hull hull;
        private final Map<String, String> weapons; // slot -> weapon id
        private final Set<String> permaMods = new HashSet<>();

        Variant(String id, Hull hull, Map<String, String> weapons) {
            this.id = id;
            this.hull = hull;
            this.weapons = weapons;
        }
        public ShipHullSpecAPI getHullSpec() { return hull; }
        public List<String> getNonBuiltInWeaponSlots() { return new ArrayList<>(weapons.keySet()); }
        public String getWeaponId(String slotId) { return weapons.get(slotId); }
        public WeaponSpecAPI getWeaponSpec(String slotId) { return load().weapons.get(weapons.get(slotId)); }
        /**
         * Checks only the perma mods added through addPermaMod, unlike the game, where any hull
         * mod installed on the variant counts.
         */
        public boolean hasHullMod(String hullModId) { return permaMods.contains(hullModId); }
        public void addPermaMod(String hullModId) { permaMods.add(hullModId); }
        public String id() { return id; } // host
        public Set<String> permaMods() { return permaMods; } // host
    }

    private record Data(Map<String, Hull> hulls, Map<String, String[]> variants, Map<String, Weapon> weapons) {}
    private static Data data;

    private static synchronized Data load() {
        if (data != null) return data;
        Data d = new Data(new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>());
        for (Map<String, String> r : ModData.csv("data/hulls/weapon_data.csv"))
            d.weapons.put(r.get("id"), new Weapon(r.get("name")));
        for (Map<String, String> r : ModData.csv("data/hulls/ship_data.csv")) {
            String size = r.get("size");
            d.hulls.put(r.get("id"), new Hull(r.get("name"),
                    size == null || size.isEmpty() ? null : ShipAPI.HullSize.valueOf(size),
                    Integer.parseInt(r.get("fleet_points")), Float.parseFloat(r.get("radius")),
                    Float.parseFloat(r.get("shield_arc")), Float.parseFloat(r.get("flux")),
                    Set.of(r.get("tags").trim().isEmpty() ? new String[0] : r.get("tags").trim().split("\\s+"))));
        }
        for (Map<String, String> r : ModData.csv("data/hulls/variants.csv"))
            if (d.hulls.containsKey(r.get("hull"))) d.variants.put(r.get("id"), new String[]{r.get("hull"), r.get("weapons")});
        return data = d;
    }

    public static List<String> variantIds() {
        return new ArrayList<>(load().variants.keySet());
    }
    /** A fresh copy of the variant (its own hull mods); null when unknown. */
    public static ShipVariantAPI variant(String id) {
        String[] v = load().variants.get(id);
        if (v == null) return null;
        Map<String, String> weapons = new LinkedHashMap<>();
        for (String slot : v[1].trim().split("\\s+")) { // "slot:weapon slot:weapon"
            int i = slot.indexOf(':');
            if (i > 0) weapons.put(slot.substring(0, i), slot.substring(i + 1));
        }
        return new Variant(id, data.hulls.get(v[0]), weapons);
    }
    public static boolean exists(String id) {
        return load().variants.containsKey(id);
    }
}
