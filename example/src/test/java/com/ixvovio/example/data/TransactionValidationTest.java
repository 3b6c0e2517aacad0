/*
 * Checks TransactionHandler and ValidatorUtil. One test commits two categories in an explicitly
 * begun transaction. It then inserts and deletes inside a second transaction and rolls it back,
 * verifying that the count by name prefix stays at 2 after the commit. The other test validates a
 * category with a blank name, field by field and as a whole, using both the boolean and the
 * throwing variants.
 */
package com.ixvovio.example.data;

import static org.junit.Assert.*;

import com.ixvovio.example.entity.Category;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.enums.jpa.Operator;
import com.ixvovio.support.util.TransactionHandler;
import com.ixvovio.support.util.ValidatorUtil;

import javax.validation.ConstraintViolationException;

import org.junit.After;
import org.junit.Test;

/**
 * 作业12、13：TransactionHandler提交与回滚，ValidatorUtil校验
 */
public class TransactionValidationTest extends DataTestBase {

    /**
     * Counts only categories whose name starts with this test's tag, so rows left by other tests
     * don't affect it.
     */
    private int count() {
        return categoryService().count(Criterion.Get(Operator.LIKE_START, AttributeName.Get("name"), tag));
    }

    @After
    public void clean() {
        categoryService().delete(Filters.Get(Operator.LIKE_START, AttributeName.Get("name"), tag));
    }

    @Test
    public void commitAndRollback() {
        TransactionHandler tx = TransactionHandler.Begin();
        category("committed1", 1);
        category("committed2", 2);
        // Asserts that Begin started a fresh transaction rather than joining an outer one.
        assertTrue(tx.getTransactionStatus().isNewTransaction());
        tx.commit();
        assertEquals(2, count());
        tx = TransactionHandler.Begin();
        category("rolledBack", 3);
        categoryService().delete(categoryService().getUnique(Criterion.Get(AttributeName.Get("name"), tag + "committed1")));
        // Flushing sends the insert and the delete to the database inside the transaction; one row
        // added and one removed keeps the count at 2.
        categoryService().flush();
        assertEquals(2, count());
        // The rollback must undo both the insert of rolledBack and the delete of committed1.
        tx.rollback();
        assertEquals(2, count());
        assertNull(categoryService().getUnique(Criterion.Get(AttributeName.Get("name"), tag + "rolledBack")));
        assertNotNull(categoryService().getUnique(Criterion.Get(AttributeName.Get("name"), tag + "committed1")));
    }

    @Test
    public void validation() {
        Category c = new Category();
        c.setName(" ");
        assertFalse(ValidatorUtil.validate(c));
        assertFalse(ValidatorUtil.validateProperty(c, "name"));
        // Only name is invalid, so seq alone passes and the first violation's path is name.
        assertTrue(ValidatorUtil.validateProperty(c, "seq"));
        try {
            ValidatorUtil.validateCheck(c);
            fail();
        } catch (ConstraintViolationException e) {
            assertEquals("name", e.getConstraintViolations().iterator().next().getPropertyPath().toString());
        }
        c.setName(tag + "valid");
        assertTrue(ValidatorUtil.validate(c));
        // Passes only if no exception is thrown for the now valid name.
        ValidatorUtil.validatePropertyCheck(c, "name");
    }
}
