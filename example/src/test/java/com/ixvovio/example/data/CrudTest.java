/*
 * Checks create, read, update and delete through three service styles: the injected ArticleService
 * with its hand-written DAO, the DefaultService for Category, and SimpleService with SimpleDAO. A
 * fourth test checks the values filled in on insert and update. These are a generated id, a
 * creation time that stays fixed, and a modification time that moves forward. Each test deletes
 * the rows it creates.
 */
package com.ixvovio.example.data;

import static org.junit.Assert.*;

import com.ixvovio.example.dao.ArticleDAO;
import com.ixvovio.example.entity.Article;
import com.ixvovio.example.entity.Category;
import com.ixvovio.support.dao.AbstractDAO;
import com.ixvovio.support.dao.DefaultDAO;
import com.ixvovio.support.dao.SimpleDAO;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.service.DefaultService;
import com.ixvovio.support.service.SimpleService;
import com.ixvovio.support.util.TransactionHandler;

import java.util.Date;

import org.junit.Test;

/**
 * 作业1、11：三种service/DAO的增删改查，createTime/modifyTime与IDGenerator的id
 */
public class CrudTest extends DataTestBase {

    @Test
    public void handWrittenServiceAndDAO() {
        // The injected service is expected to use the hand-written ArticleDAO.
        assertTrue(articleService.getDao() instanceof ArticleDAO);
        // No category is given, and the tags and scores arrays are read back to check the array
        // columns.
        Article a = article("hand", 1.5, 3, null, new String[]{"x"}, new int[]{1});
        Article read = articleService.get(a.getId());
        assertEquals(tag + "hand", read.getTitle());
        assertArrayEquals(new String[]{"x"}, read.getTags());
        read.setViews(4);
        articleService.update(read);
        assertEquals(Integer.valueOf(4), articleService.get(a.getId()).getViews());
        articleService.delete(a.getId());
        // After delete, get by id returns null rather than throwing.
        assertNull(articleService.get(a.getId()));
    }

    @Test
    public void generatedDefaultServiceAndDAO() {
        DefaultService<Category> service = DefaultService.get(Category.class);
        assertTrue(service.getDao() instanceof DefaultDAO);
        // assertSame shows the service holds the very DAO instance that DefaultDAO.Get returns for
        // Category.
        assertSame(DefaultDAO.Get(Category.class), service.getDao());
        Category c = category("default", 1);
        assertEquals(tag + "default", service.get(c.getId()).getName());
        c.setSeq(2);
        service.update(c);
        assertEquals(Integer.valueOf(2), service.getUnique(Criterion.Get(AttributeName.Get("name"), tag + "default")).getSeq());
        // This delete takes the entity, not the id; the count by name then confirms the row is
        // gone.
        service.delete(c);
        assertEquals(0, service.count(Criterion.Get(AttributeName.Get("name"), tag + "default")));
    }

    @Test
    public void simpleServiceAndDAO() {
        SimpleService.SimpleEntityService<Category> service = SimpleService.Get(Category.class);
        assertSame(SimpleDAO.Get(Category.class), service.getDao());
        Category c = new Category();
        c.setName(tag + "simple");
        service.add(c);
        assertEquals(tag + "simple", service.get(c.getId()).getName());
        // The direct DAO calls run inside a transaction begun here. commit in finally ends it even
        // when an assertion fails.
        TransactionHandler tx = TransactionHandler.Begin();
        try {
            assertEquals(tag + "simple", SimpleDAO.Get(Category.class).get(c.getId()).getName());
            // querySQLValue takes its positional arguments after the SQL.
            Object count = SimpleDAO.Get().querySQLValue("select count(*) from category where name = ?", tag + "simple");
            assertEquals(1, ((Number) count).intValue());
        } finally {
            tx.commit();
        }
        service.delete(c.getId());
        assertNull(service.get(c.getId()));
    }

    @Test
    public void timesAndIdFilled() throws InterruptedException {
        Category c = category("times", 1);
        assertNotNull(c.getId());
        // The id must exceed half the current time in microseconds, so it is a large time-scaled
        // number rather than a small counter.
        assertTrue(c.getId() > System.currentTimeMillis() * 1000L / 2);
        Category read = categoryService().get(c.getId());
        Date created = read.getCreateTime();
        assertNotNull(created);
        // On insert, both times are equal.
        assertEquals(created, read.getModifyTime());
        // The pause makes the later modification time strictly after the creation time.
        Thread.sleep(5);
        read.setSeq(9);
        categoryService().update(read);
        Category updated = categoryService().get(c.getId());
        assertEquals(created, updated.getCreateTime());
        assertTrue(updated.getModifyTime().after(created));
        categoryService().delete(c.getId());
    }
}
