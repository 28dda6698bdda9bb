// Stand-in for Starsector's com.fs.starfarer.api.graphics.SpriteAPI, written from the mod's callers only.
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public interface SpriteAPI {
    void setSize(float width, float height);
    void setColor(Color color);
    void setAlphaMult(float alphaMult);
    void setAngle(float angle);
    void setNormalBlend();
    void setAdditiveBlend();
    void setTexWidth(float tw);
    void setTexHeight(float th);
    void setTexX(float x);
    void setTexY(float y);
    void bindTexture();
    void render(float x, float y);
    void renderAtCenter(float x, float y);
    void renderAtCenterNoBind(float x, float y);
}
