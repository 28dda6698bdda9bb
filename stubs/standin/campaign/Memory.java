// Host side: a memory (key/value store) of the sector, an entity, a market or a person.
package standin.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.HashMap;
import java.util.Map;

public class Memory implements MemoryAPI {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }
    public void set(String key, Object value) {
        values.put(key, value);
    }
}
