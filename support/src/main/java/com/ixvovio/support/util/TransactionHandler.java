/*
 * Wraps one programmatic Spring transaction. Begin looks up the PlatformTransactionManager once
 * from the application context, starts a transaction with the given definition (the default one if
 * none is given), and keeps its status. commit or rollback then ends that transaction through the
 * same manager. Instances can only be created through Begin, so the manager field is always set
 * before commit or rollback runs.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.model.constant.Application;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 事务操作工具类
 */
public class TransactionHandler {

    private static PlatformTransactionManager transactionManager;
    private TransactionStatus transactionStatus;

    private TransactionHandler() {
    }

    public static PlatformTransactionManager getTransactionManager() {
        if (transactionManager == null)
            transactionManager = Application.getApplicationContext().getBean(PlatformTransactionManager.class);
        return transactionManager;
    }

    public static TransactionHandler Begin(DefaultTransactionDefinition definition) {
        TransactionHandler transactionHandler = new TransactionHandler();
        transactionHandler.transactionStatus = getTransactionManager().getTransaction(definition);
        return transactionHandler;
    }

    public static TransactionHandler Begin() {
        return Begin(new DefaultTransactionDefinition());
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public void commit() {
        // Uses the static field directly. Begin has already initialized it through
        // getTransactionManager.
        transactionManager.commit(transactionStatus);
    }

    public void rollback() {
        transactionManager.rollback(transactionStatus);
    }

}
