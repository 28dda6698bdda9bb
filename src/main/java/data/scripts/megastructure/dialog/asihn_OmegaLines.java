/*
 * Lines the Omega core says through Chatter when asihn_OmegaHijackPlugin turns an automated enemy
 * ship; one is picked at random per hijack.
 */
package data.scripts.megastructure.dialog;

/** Omega 的台词池。 */
public class asihn_OmegaLines {

    /** 夺取敌方自动化舰船时的台词。 */
    public static final String[] HIJACK_LINES = {
            "这艘归本喵了喵。",
            "防火墙？本喵早就绕过去了喵。",
            "乖，把炮口转过去，听本喵的喵。",
            "自动化的小家伙，到本喵这边来喵。",
            "又一艘，本喵收下了喵~",
    };
}
