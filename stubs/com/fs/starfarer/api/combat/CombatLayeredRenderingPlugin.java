// Stand-in for Starsector's com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public interface CombatLayeredRenderingPlugin {
}
