// Stand-in for Starsector's com.fs.starfarer.api.ModManagerAPI, written from the mod's callers only.
package com.fs.starfarer.api;

import java.util.List;

public interface ModManagerAPI {
    boolean isModEnabled(String modId);
    List<ModSpecAPI> getEnabledModsCopy();
}
