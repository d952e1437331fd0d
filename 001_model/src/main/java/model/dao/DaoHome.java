package model.dao;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Base of the homes: turns result set rows into data objects.
 */
public abstract class DaoHome<T extends ObjectData> {

    /**
     * Maps each remaining row to a new data object, handing each column's text to the setter whose
     * name is "set" followed by the column label, whatever its case. Columns without such a setter
     * are left out.
     */
    protected ArrayList<T> curListRowsData(ResultSet resSet, Class<T> dataClass) throws SQLException {
        ResultSetMetaData meta = resSet.getMetaData();
        Method[] setters = new Method[meta.getColumnCount() + 1];
        for (int i = 1; i < setters.length; i++) {
            String name = "set" + meta.getColumnLabel(i);
            for (Method method : dataClass.getMethods()) {
                if (method.getName().equalsIgnoreCase(name) && method.getParameterCount() == 1) {
                    setters[i] = method;
                }
            }
        }

        ArrayList<T> rows = new ArrayList<T>();
        try {
            while (resSet.next()) {
                T data = dataClass.getDeclaredConstructor().newInstance();
                for (int i = 1; i < setters.length; i++) {
                    if (setters[i] != null) {
                        setters[i].invoke(data, resSet.getString(i));
                    }
                }
                rows.add(data);
            }
        } catch (ReflectiveOperationException e) {
            throw new SQLException("Cannot fill " + dataClass.getName() + " from the result set", e);
        }
        return rows;
    }
}
