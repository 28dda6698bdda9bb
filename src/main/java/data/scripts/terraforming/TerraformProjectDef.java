/*
 * Plain data holder for one terraforming project, filled by TerraformProjectLoader.parseOne; the
 * field initializers are the defaults for keys absent from the JSON.
 */
package data.scripts.terraforming;

import java.util.ArrayList;
import java.util.List;

/**
 * data/config/asihn_terraform_projects.json 中一个项目的强类型视图。
 * 反序列化由 {@link TerraformProjectLoader} 负责。
 */
public class TerraformProjectDef {

    public String id;
    public String name;
    /**
     * Sort key for TerraformProjectLoader; projects without one share 100 and keep their file
     * order among themselves.
     */
    public int order = 100;
    public String section = "";

    public String requiresBuilding;
    public String requiresSameSystemBuilding;
    public List<String> requiresBuildingAny = new ArrayList<>();
    public List<String> requiresSameSystemBuildingAny = new ArrayList<>();
    public List<String> requiresMemory = new ArrayList<>();
    public List<String> requiresConditions = new ArrayList<>();
    public List<String> requiresConditionsAny = new ArrayList<>();
    public List<String> forbiddenMemory = new ArrayList<>();
    public List<String> forbiddenConditions = new ArrayList<>();
    public List<String> requiresOrbitingTag = new ArrayList<>();

    /**
     * Also decides completion: TerraformStateManager.isCompleted requires every key listed here to
     * be true.
     */
    public List<String> effectAddMemory = new ArrayList<>();
    public List<String> effectRemoveMemory = new ArrayList<>();
    public List<String> effectAddConditions = new ArrayList<>();
    public List<String> effectRemoveConditions = new ArrayList<>();

    /**
     * Base length; progress compares against asihn_Settings.projectDays(def), not against this
     * field directly.
     */
    public float days = 30f;
}
