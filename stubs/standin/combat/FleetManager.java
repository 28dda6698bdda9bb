// Stand-in for one side's fleet manager in combat (CombatFleetManagerAPI): commanders, deployed and reserve members.
package standin.combat;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class FleetManager implements CombatFleetManagerAPI {
    private final Engine engine;
    private final int owner;
    private final List<PersonAPI> commanders = new ArrayList<>();
    final List<FleetMemberAPI> deployed = new ArrayList<>(), reserves = new ArrayList<>();

    FleetManager(Engine engine, int owner) {
        this.engine = engine;
        this.owner = owner;
    }
    public PersonAPI getFleetCommander() { return commanders.isEmpty() ? null : commanders.get(0); }
    public List<PersonAPI> getAllFleetCommanders() { return new ArrayList<>(commanders); }
    public List<FleetMemberAPI> getDeployedCopy() { return new ArrayList<>(deployed); }
    public List<FleetMemberAPI> getReservesCopy() { return new ArrayList<>(reserves); }

    /** Puts a ship for the member into play on this side (taking it out of reserve). */
    public ShipAPI spawnFleetMember(FleetMemberAPI member, Vector2f location, float facing, float initialBurnDur) {
        // initialBurnDur is ignored in this stub, which places the ship at location at once; in
        // the game it is how long the ship burns in on arrival.
        member.setOwner(owner);
        reserves.remove(member);
        if (!deployed.contains(member)) deployed.add(member);
        Ship ship = new Ship(member, owner, location, facing);
        engine.ships.add(ship);
        return ship;
    }

    // host side
    public void addCommander(PersonAPI person) { if (person != null) commanders.add(person); }
    public void addReserve(FleetMemberAPI member) { member.setOwner(owner); reserves.add(member); }
}
