/*
 * Tints a campaign entity's map sprite toward the icon color of the star in its host star system.
 * init stores the host and its facing, then computes the tint once. advance lazily loads the
 * sprite from settings and applies the cached tint on each call, logging and swallowing any
 * failure; render draws that sprite at the host, since the entity type has no sprite of its own.
 * Only the sprite field is transient, so it is excluded from serialization and loaded again after
 * a save is loaded; the host and tint are kept.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin;

import java.awt.Color;

/**
 * 星冕分流器 运行时插件。
 *
 * 负责:
 *  1. 世界地图主贴图按宿主恒星光谱染色(有星则染,无则 fallback 白色)。
 */
public class asihn_CoronalShuntPlugin extends BaseCustomEntityPlugin {

    private static final float SPIN_PER_SECOND   = 3.00f;  // 旋转速度(度/秒)
    private static final float TINT_STRENGTH     = 0.55f;  // 染色强度(0~1,越大=越偏恒星色)
    private static final float PULSE_AMPLITUDE   = 0.06f;  // 日冕脉动幅度

    private SectorEntityToken host;
    private static final String SPRITE_CATEGORY = "asihn_entity";
    private static final String SPRITE_KEY = "asihn_coronal_shunt";
    private transient SpriteAPI sprite;
    /** 按宿主恒星光谱算好并缓存的染色（init 时算一次，避免 advance 里每帧重算） */
    private Color tint;
    private float facing;   // 记录初始朝向
    private float phase;

    @Override
    public void init(SectorEntityToken host, Object pluginParams) {
        super.init(host, pluginParams);
        this.host = host;
        if (host != null) {
            facing = host.getFacing();
        }
        // 宿主光谱染色需读星系信息，整段 try/catch，失败则 fallback 白色
        this.tint = tintFor(host);
    }

    /** 按宿主恒星所在星系解析并染色；有星则与白色按 TINT_STRENGTH 混合恒星图标色，无则 fallback 白色。吞一切异常。 */
    private static Color tintFor(SectorEntityToken token) {
        try {
            if (token == null) return Color.WHITE;
            // A missing star system, star, spec or icon color each falls back to plain white.
            StarSystemAPI starSystem = token.getStarSystem();
            PlanetAPI star = starSystem != null ? starSystem.getStar() : null;
            if (star == null || star.getSpec() == null) return Color.WHITE;
            Color iconColor = star.getSpec().getIconColor();
            if (iconColor == null) return Color.WHITE;
            float w = TINT_STRENGTH;
            // Linear blend toward white: with icon red 100 and weight 0.55, 100*0.55 + 255*0.45 =
            // 169.75, truncated to 169. Each channel stays between the icon value and 255.
            int r = (int)(iconColor.getRed() * w + 255 * (1 - w));
            int g = (int)(iconColor.getGreen() * w + 255 * (1 - w));
            int b = (int)(iconColor.getBlue() * w + 255 * (1 - w));
            return new Color(Math.min(255, r), Math.min(255, g), Math.min(255, b));
        } catch (Throwable t) {
            return Color.WHITE;
        }
    }

    @Override
    public void advance(float amount) {
        super.advance(amount);
        // Without a host, advance never tints the sprite.
        if (host == null) return;

        // ── 主贴图: 按缓存的恒星色染色 ──
        // 整段 try/catch 隔离：渲染异常只吞不抛，绝不 advance 入口泄出，不影响其它脚本
        try {
            SpriteAPI spr = sprite();
            // tint is null only if advance runs before init has set it.
            if (spr != null && tint != null) {
                spr.setColor(tint);
            }
        } catch (Throwable t) {
            Global.getLogger(asihn_CoronalShuntPlugin.class).warn("星冕分流器染色失败（不影响游戏）", t);
        }
    }

    /** 主贴图由本插件在宿主位置绘制，advance 染的色随之生效 */
    @Override
    public void render(CampaignEngineLayers layer, ViewportAPI viewport) {
        SpriteAPI spr = sprite();
        if (host != null && spr != null) spr.renderAtCenter(host.getLocation().x, host.getLocation().y);
    }

    /** 惰性解析主贴图；解析失败返回 null 跳过渲染。吞一切异常 */
    private SpriteAPI sprite() {
        if (sprite == null) {
            try {
                // The sprite is cached only on success; after a failure null is returned and the
                // lookup is retried on the next advance.
                sprite = Global.getSettings().getSprite(SPRITE_CATEGORY, SPRITE_KEY);
            } catch (Throwable t) {
                return null;
            }
        }
        return sprite;
    }

}
