package data.scripts.megastructure;
import java.util.List;
public class asihn_MegastructureSpec {
    // TODO-STUB
    public String id, name, site, entity, orbit, description;
    public boolean market;
    public int credits, metals, rare, machinery, alpha, omega, order, size;
    public float days, baseDays, starOrbitExtra;
    public List<String> conditions, industries, extraLines;
    public List<Effect> effects;
    public boolean needsStablePoint() { return false; }
    public int marketSize(int d) { return d; }
    public boolean hasEffect(String type) { return false; }
    public Effect effect(String type) { return null; }
    public static class Effect { public String type, industry, stat; public float value, rollDays; }
}
