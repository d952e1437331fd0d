/*
 * Declares the result that is passed back after dispatch: the originating request, the view, the
 * stage instance, the response status, the result messages, the stage results and the HTTP
 * headers. These members mirror the matching ones in IDIFContext. The collections can be replaced
 * as a whole through their setters or added to one entry at a time.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.ArrayList;
import java.util.Map;

import pt.bratevex.dif.controller.objects.DIFResponseStatus;
import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;

public interface IDIFResponse {

    public abstract void addHTTPHeader(String header, String value);

    public abstract void addResultMessage(ResultMessage message);

    public abstract void addStageResult(String name, Object serializable);

    public abstract Map<String, String> getHTTPHeaders();

    public abstract void setHTTPHeaders(Map<String, String> map);

    public abstract IDIFRequest getRequest();

    public abstract void setRequest(IDIFRequest request);

    public abstract DIFResponseStatus getResponseStatus();

    public abstract void setResponseStatus(DIFResponseStatus responseStatus);

    public abstract ArrayList<ResultMessage> getResultMessages();

    /**
     * Takes the concrete ArrayList type, matching what IDIFContext.getResultMessages returns.
     */
    public abstract void setResultMessages(ArrayList<ResultMessage> arrayList);

    public abstract IStageInstance getStageInstance();

    public abstract void setStageInstance(IStageInstance instance);

    /**
     * Looks up one entry by key in the map that getStageResults returns.
     */
    public abstract Object getStageResult(String key);

    public abstract Map<String, Object> getStageResults();

    public abstract void setStageResults(Map<String, Object> map);

    public abstract ViewObject getView();

    public abstract void setView(ViewObject viewObject);
}
