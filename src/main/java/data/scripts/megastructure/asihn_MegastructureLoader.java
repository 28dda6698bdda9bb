package data.scripts.megastructure;
import java.util.List;
public class asihn_MegastructureLoader {
    // TODO-STUB
    public static asihn_MegastructureSpec get(String id) { return null; }
    public static List<asihn_MegastructureSpec> ordered() { return null; }
}
