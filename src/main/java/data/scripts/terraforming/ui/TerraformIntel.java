package data.scripts.terraforming.ui;
public class TerraformIntel {
    // TODO-STUB
    public static void createIfNeeded() {}
}
