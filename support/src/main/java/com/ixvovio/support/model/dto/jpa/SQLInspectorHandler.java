package com.ixvovio.support.model.dto.jpa;

/**
 * SQLInspectorHandler
 */
public class SQLInspectorHandler {

    /**
     * Holds at most one inspector per thread. Condition.build sets it at the end of each build.
     */
    private static ThreadLocal<SQLInspector> threadLocal = new ThreadLocal<>();

    /**
     * Set sql inspector
     *
     * @param sqlInspector sql inspector
     */
    public static void set(SQLInspector sqlInspector) {
        threadLocal.set(sqlInspector);
    }

    /**
     * Get sql inspector and remove it from the current thread
     *
     * @return sql inspector
     */
    public static SQLInspector getAndRemove() {
        SQLInspector inspector = threadLocal.get();

        // Cleared on read so a later statement on the same pooled thread does not pick up a stale
        // inspector.
        threadLocal.remove();

        return inspector;
    }
}
