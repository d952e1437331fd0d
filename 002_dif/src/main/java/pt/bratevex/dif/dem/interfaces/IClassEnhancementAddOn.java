package pt.bratevex.dif.dem.interfaces;

import java.util.List;

/**
 * Provides the names of the classes, listed by
 * {@link IClassEnhancementAddOn#getStageInstancePartsClassNames()}, that are to be
 * added to the stage instances.
 */
public interface IClassEnhancementAddOn {

    /**
     * Class names are returned as strings, not as Class objects.
     */
    public List<String> getStageInstancePartsClassNames();
}
