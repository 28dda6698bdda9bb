// Stand-in for Starsector's com.fs.starfarer.api.input.InputEventAPI, written from the mod's callers only.
package com.fs.starfarer.api.input;


public interface InputEventAPI {
}
