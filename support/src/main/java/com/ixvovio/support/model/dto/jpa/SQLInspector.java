package com.ixvovio.support.model.dto.jpa;

/**
 * SQLInspector
 */
public interface SQLInspector {

    /**
     * Inspect sql
     *
     * @param sql original sql
     * @return new sql
     * @throws Exception throw e
     */
    String inspect(String sql) throws Exception;
}
