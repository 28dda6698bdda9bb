// Stand-in for Starsector's com.fs.starfarer.api.SettingsAPI, written from the mod's callers only.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import java.util.List;
import org.json.JSONObject;

public interface SettingsAPI {
    String getSpriteName(String category, String id);
    SpriteAPI getSprite(String category, String key);
    SpriteAPI getSprite(String filePath);
    float getScreenScaleMult();
    MarketConditionSpecAPI getMarketConditionSpec(String conditionId);
    CommoditySpecAPI getCommoditySpec(String commodityId);
    IndustrySpecAPI getIndustrySpec(String industryId);
    ModManagerAPI getModManager();
    JSONObject loadJSON(String path, String modId) throws java.io.IOException;
    List<String> getAllVariantIds();
    ShipVariantAPI getVariant(String variantId);
    boolean doesVariantExist(String variantId);
}
