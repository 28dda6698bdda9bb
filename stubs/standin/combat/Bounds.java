// Stand-in for a ship's exact bounds (BoundsAPI): a closed outline in ship space, placed in the world by update().
package standin.combat;

import com.fs.starfarer.api.combat.BoundsAPI;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class Bounds implements BoundsAPI {
    private final List<Vector2f> local; // outline points, ship facing along +x
    private final List<float[]> segments = new ArrayList<>();

    public Bounds(List<Vector2f> local) { // host
        this.local = local;
        update(new Vector2f(), 0f);
    }
    /** A plain hull outline (pointed bow, square stern) fitted inside the collision radius. */
    public static Bounds hullShape(float r) { // host
        return new Bounds(List.of(new Vector2f(r * 0.9f, 0f), new Vector2f(r * 0.2f, r * 0.5f),
                new Vector2f(-r * 0.8f, r * 0.5f), new Vector2f(-r * 0.8f, -r * 0.5f), new Vector2f(r * 0.2f, -r * 0.5f)));
    }
    public void update(Vector2f location, float facing) {
        double a = Math.toRadians(facing);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        segments.clear();
        for (int i = 0; i < local.size(); i++) {
            Vector2f p = local.get(i), q = local.get((i + 1) % local.size());
            segments.add(new float[]{location.x + p.x * cos - p.y * sin, location.y + p.x * sin + p.y * cos,
                    location.x + q.x * cos - q.y * sin, location.y + q.x * sin + q.y * cos});
        }
    }
    /** World segments {x1, y1, x2, y2} as of the last update. */
    public List<float[]> segments() { // host
        return segments;
    }
}
