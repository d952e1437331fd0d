/*
 * Declares a per-session history of Breadcrumb entries and stage instances. It can be read in
 * first-access or last-accessed order, searched for the entry before a given stage, and cleaned up
 * after logout.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.List;

import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.dem.interfaces.IStageInstance;

public interface INavigationHistory {

    public abstract void addBreadcrumb(Breadcrumb breadcrumb);

    public abstract void addStage(IStageInstance iStageInstance);

    public abstract void cleanUpAfterLogout(IDIFSession session);

    public abstract List<Breadcrumb> getHistoryFirstAccess();

    public abstract List<Breadcrumb> getHistoryLastAccessed();

    public abstract String getParametersPassed(IStageInstance instance);

    /**
     * The two-argument form takes a parametersKey in addition to the instance that the
     * one-argument form takes.
     */
    public abstract String getParametersPassed(IStageInstance instance, String parametersKey);

    public abstract Breadcrumb getPreviousForByFirstAccess(String stageID);

    public abstract Breadcrumb getPreviousForByLastAccess(String stageID);

    public abstract boolean isEmpty();

    /**
     * Removes a stage by its ID, while addStage takes a whole stage instance.
     */
    public abstract void removeStage(String stageID);
}
