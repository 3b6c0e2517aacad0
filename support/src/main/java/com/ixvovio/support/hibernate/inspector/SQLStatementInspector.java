/*
 * Lets a query supply one-off SQL rewriting. Hibernate passes each statement to inspect, which
 * takes the pending SQLInspector from SQLInspectorHandler and removes it, so that inspector
 * applies to one statement only.
 */
package com.ixvovio.support.hibernate.inspector;

import com.ixvovio.support.exception.DataQueryException;
import com.ixvovio.support.model.dto.jpa.SQLInspector;
import com.ixvovio.support.model.dto.jpa.SQLInspectorHandler;

import org.hibernate.resource.jdbc.spi.StatementInspector;

public class SQLStatementInspector implements StatementInspector {
    @Override
    public String inspect(String sql) {
        SQLInspector sqlInspector = SQLInspectorHandler.getAndRemove();

        if (sqlInspector == null) {
            return null;
        }

        try {
            return sqlInspector.inspect(sql);
        } catch (Exception e) {
            throw new DataQueryException(e);
        }
    }
}
