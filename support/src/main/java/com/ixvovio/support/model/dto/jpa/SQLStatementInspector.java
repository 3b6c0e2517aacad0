package com.ixvovio.support.model.dto.jpa;

/**
 * SQLStatementInspector
 */
public interface SQLStatementInspector {

    /**
     * Set sql inspector
     *
     * @param sqlInspector sql inspector
     * @return SQL Statement Inspector
     */
    Object setSQLInspector(SQLInspector sqlInspector);

    /**
     * Get sql inspector
     *
     * @return sql inspector
     */
    SQLInspector getSQLInspector();
}
