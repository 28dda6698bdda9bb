/*
 * Campaign entity plugin that turns its host entity at a fixed rate of degrees per second. init
 * stores the host and starts from its current facing; each advance adds rate × frame seconds and
 * writes the angle back.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin;

/**
 * 巨构自转实体插件：每帧按固定角速度推进宿主实体的朝向。
 */
public class asihn_MegaSpinPlugin extends BaseCustomEntityPlugin {

    /** 自转角速度（度/秒） */
    private static final float SPIN_PER_SECOND = 2.0f;

    /**
     * Kept in a save, since init is not run again when one is loaded; advance does nothing while it
     * is null.
     */
    private SectorEntityToken host;
    private float facing;

    @Override
    public void init(SectorEntityToken entity, Object pluginParams) {
        super.init(entity, pluginParams);
        this.host = entity;
        if (entity != null) {
            this.facing = entity.getFacing();
        }
    }

    @Override
    public void advance(float amount) {
        super.advance(amount);
        if (host == null) return;
        try {
            facing += SPIN_PER_SECOND * amount;
            // At 2 degrees per second the angle wraps once every 180 seconds.
            if (facing > 360f) {
                facing -= 360f;
            }
            host.setFacing(facing);
        } catch (Throwable t) {
            // 自转是装饰，失败只记日志
            Global.getLogger(asihn_MegaSpinPlugin.class).warn("巨构自转失败（不影响游戏）", t);
        }
    }
}
