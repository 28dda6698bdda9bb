// Stand-in for a vanilla market condition's plugin: no effect of its own.
package standin.econ;

import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;

public class PlainCondition extends BaseMarketConditionPlugin {
}
