/*
 * One megastructure definition as read from data/config/asihn_megastructures.json. The field
 * initialisers are the defaults, because asihn_Megastructure also builds throwaway specs with new
 * and sets only the fields it needs. site is "star" or "stable", orbit is "plain" or "spin".
 */
package data.scripts.megastructure;

import java.util.ArrayList;
import java.util.List;

/** 巨构定义：造价、工期、位置、实体、市场与效果。 */
public class asihn_MegastructureSpec {

    public String id = "";
    public String name = "";
    public int order = 100;
    /** "star"（环绕恒星）或 "stable"（稳定点）。 */
    public String site = "star";
    /** 完工后的自定义实体类型。 */
    public String entity = null;
    /** "plain"（朝向恒星）或 "spin"（自转）。 */
    public String orbit = "plain";
    /** 完工后是否建玩家市场。 */
    public boolean market = false;
    /** 市场规模；0 表示用默认规模。 */
    public int size = 0;
    /** 主体工期（天）；0 表示直接建成。 */
    public float days = 0f;
    /** 基底工期（天）。 */
    public float baseDays = asihn_MegaConstruction.baseStageDays();
    public int credits, metals, rare, machinery, alpha, omega;
    public List<String> conditions = new ArrayList<String>();
    public List<String> industries = new ArrayList<String>();
    public List<Effect> effects = new ArrayList<Effect>();
    public String description = "";
    public List<String> extraLines = new ArrayList<String>();
    /** 环绕恒星轨道的额外半径。 */
    public float starOrbitExtra = 0f;

    public boolean needsStablePoint() { return "stable".equals(site); }

    /** 声明了规模则用之，否则用给定的默认规模。 */
    public int marketSize(int defaultSize) { return size > 0 ? size : defaultSize; }

    public boolean hasEffect(String type) { return effect(type) != null; }

    /** 第一条该类型的效果；没有则 null。 */
    public Effect effect(String type) {
        for (Effect e : effects) {
            if (e != null && e.type != null && e.type.equals(type)) return e;
        }
        return null;
    }

    /** 一条效果：type 取 asihn_MegastructureEffects.TYPE_* 之一。 */
    public static class Effect {
        public String type, industry, stat;
        public float value, rollDays;
    }
}
