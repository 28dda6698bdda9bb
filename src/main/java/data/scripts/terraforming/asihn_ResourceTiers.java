package data.scripts.terraforming;
public class asihn_ResourceTiers {
    // TODO-STUB
    public static final String[] ORE = {};
}
