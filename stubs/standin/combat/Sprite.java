// Stand-in for the game's sprites (SpriteAPI): keeps its drawing state and records every render call.
package standin.combat;

import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Sprite implements SpriteAPI {
    /** One draw: how it was called ("render", "renderAtCenter", "renderAtCenterNoBind"), where, and the state at that moment. */
    public record Render(String call, float x, float y, Color color, float width, float height,
                         float alphaMult, boolean additive, float angle) {}

    private final String path;
    private Color color = Color.WHITE;
    private float width, height, alphaMult = 1f, angle;
    private boolean additive;
    private final float[] tex = {0f, 0f, 1f, 1f}; // x, y, width, height
    private final List<Render> renders = new ArrayList<>();

    public Sprite(String path) {
        this.path = path;
    }
    public void setSize(float width, float height) { this.width = width; this.height = height; }
    public void setColor(Color color) { this.color = color; }
    public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
    public void setAngle(float angle) { this.angle = angle; }
    public void setNormalBlend() { additive = false; }
    public void setAdditiveBlend() { additive = true; }
    public void setTexWidth(float tw) { tex[2] = tw; }
    public void setTexHeight(float th) { tex[3] = th; }
    public void setTexX(float x) { tex[0] = x; }
    public void setTexY(float y) { tex[1] = y; }
    public void bindTexture() { }
    public void render(float x, float y) { record("render", x, y); }
    public void renderAtCenter(float x, float y) { record("renderAtCenter", x, y); }
    public void renderAtCenterNoBind(float x, float y) { record("renderAtCenterNoBind", x, y); }

    private void record(String call, float x, float y) {
        renders.add(new Render(call, x, y, color, width, height, alphaMult, additive, angle));
    }

    // host readers
    public String path() { return path; }
    public Color color() { return color; }
    /** Texture window {x, y, width, height}. */
    public float[] tex() { return tex.clone(); }
    public List<Render> renders() { return renders; }
}
