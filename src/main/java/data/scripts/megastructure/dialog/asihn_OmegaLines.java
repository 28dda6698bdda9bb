package data.scripts.megastructure.dialog;
public class asihn_OmegaLines {
    // TODO-STUB
    public static final String[] HIJACK_LINES = {};
}
