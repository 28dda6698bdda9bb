/*
 * Resource condition ids ordered by tier, lowest first, for code that picks a tier by index.
 */
package data.scripts.terraforming;

/** 资源条件分级（由低到高）。 */
public class asihn_ResourceTiers {

    /** 矿石：稀少 → 中等 → 丰富 → 富集 → 极富。 */
    public static final String[] ORE = {
            "ore_sparse", "ore_moderate", "ore_abundant", "ore_rich", "ore_ultrarich"
    };
}
