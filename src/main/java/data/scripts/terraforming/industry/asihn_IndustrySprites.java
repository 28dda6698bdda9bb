/*
 * Resolves custom industry sprites by id from the asihn_industry settings category. A null or
 * empty id, or any Throwable thrown by the lookup, yields null so that callers can fall back to
 * the default image.
 */
package data.scripts.terraforming.industry;

import com.fs.starfarer.api.Global;

/** 按 ID 在 asihn_industry 类别中查找自定义工业图标；找不到时返回 null。 */
public class asihn_IndustrySprites {

    public static final String CATEGORY = "asihn_industry";

    private asihn_IndustrySprites() {}

    public static String get(String spriteId) {
        if (spriteId == null || spriteId.isEmpty()) return null;
        try {
            return Global.getSettings().getSpriteName(CATEGORY, spriteId);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static String forIndustry(String industryId) {
        return get(industryId);
    }
}
