// Stand-in for a vanilla industry's plugin: BaseIndustry's own behaviour, nothing posted.
package standin.econ;

import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;

public class PlainIndustry extends BaseIndustry {
}
