// Host side: the campaign UI: messages, the interaction dialog and the player faction setup dialog.
package standin.campaign;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import standin.Game;

/** One dialog at a time; the host closes it (and unpauses). Closing the faction setup dialog sets the player faction up. */
public class CampaignUI implements CampaignUIAPI {
    public final List<String> messages = new ArrayList<>();
    /** Every entity whose interaction dialog was shown, in order. */
    public final List<SectorEntityToken> interactions = new ArrayList<>();
    public boolean showingDialog, factionDialogOpen, playerFactionSetUp;

    public boolean showPlayerFactionConfigDialog() {
        if (showingDialog) return false;
        showingDialog = factionDialogOpen = true;
        return true;
    }
    public void showInteractionDialog(SectorEntityToken entity) {
        if (showingDialog) return;
        showingDialog = true;
        interactions.add(entity);
    }
    public boolean isShowingDialog() {
        return showingDialog;
    }
    public CoreUITabId getCurrentCoreTab() {
        return null;
    }
    public void addMessage(String text, Color color) {
        messages.add(text);
    }
    /** The player closes the open dialog and returns to the running campaign. */
    public void closeDialog() {
        if (factionDialogOpen) playerFactionSetUp = true;
        showingDialog = factionDialogOpen = false;
        Game.sector.setPaused(false);
    }
}
