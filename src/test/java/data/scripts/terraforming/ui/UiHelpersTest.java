/*
 * Tests the terraforming intel screen and two UI helpers, the intel background and the planet
 * preview, against the standin host. Each test starts a new game, renders panels, and then reads
 * back two things: the draw calls recorded for each sprite path, and the rotation angles of the
 * planet widgets. Expected positions are checked only after a panel has been placed.
 */
package data.scripts.terraforming.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.ui.newui.Q;
import data.scripts.megastructure.dialog.asihn_FleetPreviewPanel;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.campaign.Settings;
import standin.combat.Sprite;
import standin.ui.Panel;
import standin.ui.Tooltip;

class UiHelpersTest {
    /**
     * Gathers the recorded draw calls of every loaded sprite whose path matches, in sprite order
     * and then call order. A path that was never drawn gives an empty list, which the tests use to
     * check that nothing was drawn. The cast assumes the host installed the standin Settings.
     */
    static List<Sprite.Render> renders(String path) {
        List<Sprite.Render> out = new ArrayList<>();
        for (Sprite s : ((Settings) Global.getSettings()).sprites) if (s.path().equals(path)) out.addAll(s.renders());
        return out;
    }

    @Test
    void terraformIntelDrawsTintedBackgroundSpinsPlanetsAndPreviewsOtherTypes() {
        Host.newGame();
        Host.colonize("asihn_aurelia");
        Host.advanceSeconds(0.1f);
        Panel panel = Host.renderIntel(Global.getSector().getIntelManager().getFirstIntel(TerraformIntel.class));

        Color dark = Global.getSector().getPlayerFaction().getDarkUIColor();
        Sprite.Render quad = renders("graphics/ui/asihn_white.png").get(0);
        // The first white quad is the tinted background: it sits at the panel origin, spans 1000
        // by 700, and uses the faction's dark UI colour run through darkened with 0.5.
        assertEquals(new Sprite.Render("render", 0f, 0f, asihn_IntelBackground.darkened(dark, 0.5f), 1000f, 700f, 0.85f, false, 0f), quad);

        PlanetAPI aurelia = (PlanetAPI) Global.getSector().getEntityById("asihn_aurelia");
        List<PlanetAPI> shown = new ArrayList<>();
        List<Q> widgets = new ArrayList<>();
        // Planets and widgets are collected across the tooltip children in order, so index 0 must
        // be the colonized world and every later entry a preview.
        for (Object c : panel.children) if (c instanceof Tooltip) { shown.addAll(((Tooltip) c).planets); widgets.addAll(((Tooltip) c).planetWidgets); }
        assertSame(aurelia, shown.get(0));
        assertTrue(shown.size() > 1, "previews of the projects' target types");
        // Each preview must differ from terran yet share the real planet's radius, location and
        // star light, so it shows the same world in another type.
        for (PlanetAPI preview : shown.subList(1, shown.size())) {
            assertNotEquals("terran", preview.getTypeId());
            assertEquals(aurelia.getRadius(), preview.getRadius());
            assertEquals(aurelia.getLocation(), preview.getLocation());
            assertSame(aurelia.getStarSystem().getStar(), preview.getLightSource());
        }
        panel.render(1f);
        for (Q w : widgets) assertEquals(0.4f, w.getGraphics().getAngle(), 1e-5f, "each planet widget turns 0.2 per frame");
    }

    @Test
    void backgroundRectanglesAndFleetPreviewNeedAPosition() {
        Host.newGame();
        asihn_IntelBackground bg = new asihn_IntelBackground(Color.RED, 8f);
        bg.addRect(10f, 20f, 100f, 50f);
        // This zero-width rectangle must not be drawn: the later expected list holds only the 100
        // by 50 draw.
        bg.addRect(0f, 0f, 0f, 10f);
        Q first = new Q(new Planet()), second = new Q(new Planet());
        // The spin amount is added once per render, whatever amount is passed and even before a
        // position exists. After one render(0.25) the first widget is at 1, and after two the
        // second is at 3 + 3 = 6.
        bg.setSpin(first, 1f);
        bg.setSpin(second, 3f);
        Panel panel = new Panel(400f, 300f, bg);
        panel.render(0.25f);
        assertTrue(renders("graphics/ui/asihn_white.png").isEmpty(), "nothing drawn before a position");
        assertEquals(1f, first.getGraphics().getAngle());
        panel.position.inTL(5f, 7f);
        panel.render(0.25f);
        // The rectangle is offset by the panel's top-left (5, 7), so (10, 20) draws at (15, 27),
        // with its size and colour unchanged.
        assertEquals(List.of(new Sprite.Render("render", 15f, 27f, Color.RED, 100f, 50f, 1f, false, 0f)),
                renders("graphics/ui/asihn_white.png"));
        assertEquals(6f, second.getGraphics().getAngle());

        // With no target type the preview keeps the planet's own type, lava for this world; a null
        // planet gives null instead of a preview.
        assertEquals("lava", asihn_PlanetPreview.create((PlanetAPI) Global.getSector().getEntityById("asihn_pyre"), null).getTypeId());
        assertNull(asihn_PlanetPreview.create(null, "desert"));

        Panel dialog = new Panel(asihn_FleetPreviewPanel.PANEL_W, asihn_FleetPreviewPanel.PANEL_H, new asihn_FleetPreviewPanel());
        dialog.render(1f);
        assertTrue(renders("graphics/portraits/asihn_omega_core.png").isEmpty());
        dialog.position.inTL(100f, 50f);
        dialog.render(0.5f);
        // Once placed at (100, 50), the portrait draws at (408, 67), which is an offset of 308 by
        // 17 inside the dialog, at 116 by 116.
        assertEquals(List.of(new Sprite.Render("render", 408f, 67f, Color.WHITE, 116f, 116f, 0.5f, false, 0f)),
                renders("graphics/portraits/asihn_omega_core.png"));
    }
}
