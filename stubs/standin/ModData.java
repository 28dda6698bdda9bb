// Host side: reads the mod folder (data files and mod_info.json) and merges the vanilla rows kept under stubs/data.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class ModData {
    /** The mod folder: system property asihn.root, else the working directory. */
    public static File root() {
        return new File(System.getProperty("asihn.root", System.getProperty("user.dir")));
    }

    static String read(File f) {
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    /** Vanilla rows of stubs/relPath (stubs/data/...), then the mod's rows of relPath; by column id, file order kept, mod wins. */
    public static List<Map<String, String>> csv(String relPath) {
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        for (File f : new File[] {new File(root(), "stubs/" + relPath), new File(root(), relPath)}) {
            String text = read(f);
            if (text == null) continue;
            List<String> head = null;
            for (String line : text.split("\r?\n")) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                List<String> cells = cells(line);
                if (head == null) { head = cells; continue; }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < head.size(); i++) row.put(head.get(i), i < cells.size() ? cells.get(i) : "");
                String id = row.get("id");
                if (id != null && !id.isEmpty()) rows.put(id, row);
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** Splits one CSV line; double quotes group cells and "" is a quote. Cells are trimmed. */
    static List<String> cells(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') { cur.append('"'); i++; }
            else if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) { out.add(cur.toString().trim()); cur.setLength(0); }
            else cur.append(c);
        }
        out.add(cur.toString().trim());
        return out;
    }

    /** The mod's JSON file, or null when it is absent. */
    public static JSONObject json(String relPath) {
        String text = read(new File(root(), relPath));
        return text == null ? null : new JSONObject(text);
    }

    /** The vanilla file then the mod's, objects merged key by key (the mod's value wins). */
    public static JSONObject mergedJson(String relPath) {
        JSONObject out = new JSONObject();
        String vanilla = read(new File(root(), "stubs/" + relPath));
        if (vanilla != null) merge(out, new JSONObject(vanilla));
        JSONObject mod = json(relPath);
        if (mod != null) merge(out, mod);
        return out;
    }

    static void merge(JSONObject into, JSONObject from) {
        for (String k : from.keySet()) {
            Object v = from.get(k);
            if (v instanceof JSONObject && into.opt(k) instanceof JSONObject) merge(into.getJSONObject(k), (JSONObject) v);
            else into.put(k, v);
        }
    }

    public static JSONObject settings() {
        return mergedJson("data/config/settings.json");
    }
}
