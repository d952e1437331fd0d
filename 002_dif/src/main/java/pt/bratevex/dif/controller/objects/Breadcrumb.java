/*
 * Records one visited stage as a breadcrumb: its stage ID, the parameter string passed to it, the
 * creation time and, optionally, a session snapshot. The constructor sets only the stage ID and
 * the timestamp, and the other fields are filled later through setters. toObjectFormatter renders
 * all four fields, and toString reuses it in TEXT format.
 */
package pt.bratevex.dif.controller.objects;

import java.util.Date;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

public class Breadcrumb implements IObjectFormatter
{

    private IDIFSession difSession;
    private String      parameterPassed;
    private String      stageID;
    private Date        timestamp;

    public Breadcrumb(String stageID)
    {
        this.stageID = stageID;

        // The timestamp is taken when the breadcrumb is built, so it marks creation time unless
        // setTimestamp replaces it later.
        this.timestamp = new Date();
    }

    public IDIFSession getDifSession()
    {
        return this.difSession;
    }

    public void setDifSession(IDIFSession difSession)
    {
        this.difSession = difSession;
    }

    public String getParameterPassed()
    {
        return this.parameterPassed;
    }

    public void setParameterPassed(String parameterPassed)
    {
        this.parameterPassed = parameterPassed;
    }

    public String getStageID()
    {
        return this.stageID;
    }

    public void setStageID(String stageID)
    {
        this.stageID = stageID;
    }

    public Date getTimestamp()
    {
        return this.timestamp;
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public boolean hasParameters()
    {
        // Null and the empty string both count as no parameters, while a blank value such as " "
        // still counts as having parameters.
        return((this.parameterPassed != null) && !"".equals(this.parameterPassed));
    }

    public boolean hasSessionSnapshot()
    {
        // True only after setDifSession has been given a non-null session.
        return(this.difSession != null);
    }

    @Override
    public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects)
    {
        ObjectFormatter oF = new ObjectFormatter(format, dumpedObjects);

        // The items are added in a fixed order, so the rendered output always lists StageID,
        // Parameters, Timestamp and then Session, including fields that are null.
        oF.addItem("StageID", this.stageID);
        oF.addItem("Parameters", this.parameterPassed);
        oF.addItem("Timestamp", this.timestamp);
        oF.addItem("Session", this.difSession);

        return oF;
    }

    @Override
    public String toString()
    {
        // Passes null for the dumped-objects list, so each text rendering starts without any
        // record of objects already dumped.
        return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
    }
}
