/*
 * Checks bulk updates through CriterionUpdate, and deletion by id arrays, id lists and filters.
 * Rows are created per test and removed by title prefix afterwards. Every expected count follows
 * from article i having views i.
 */
package com.ixvovio.example.data;

import static org.junit.Assert.*;

import com.ixvovio.example.entity.Article;
import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionUpdate;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * 作业7：CriterionUpdate批量更新（含@ModifyTime），按id与按Filters删除
 */
public class UpdateDeleteTest extends DataTestBase {


    @After
    public void clean() {
        articleService.delete(Filters.Get(Operator.LIKE_START, TITLE, tag));
    }

    /**
     * Creates n articles titled u1 to un, whose views run from 1 to n.
     */
    private Article[] articles(int n) {
        Article[] list = new Article[n];
        for (int i = 0; i < n; i++) {
            list[i] = article("u" + (i + 1), 1.0, i + 1, null, null, null);
        }
        return list;
    }

    private int count() {
        return articleService.count(mine());
    }

    @Test
    public void criterionUpdate() throws InterruptedException {
        Article[] a = articles(4);
        // Waits so that the modify time set by the update is strictly later than the create time.
        Thread.sleep(5);
        // Of views 1 to 4, only 3 and 4 are greater than 2, so two rows change and a[0] keeps
        // views 1.
        int n = articleService.update(CriterionUpdate.Set(VIEWS, 100).set(AttributeName.Get("content"), "bulk")
                .filter(Operator.LIKE_START, TITLE, tag).filter(Operator.GT, VIEWS, 2));
        assertEquals(2, n);
        Article updated = articleService.get(a[3].getId());
        assertEquals(Integer.valueOf(100), updated.getViews());
        assertEquals("bulk", updated.getContent());
        assertTrue(updated.getModifyTime().after(updated.getCreateTime()));
        assertEquals(Integer.valueOf(1), articleService.get(a[0].getId()).getViews());
        try {
            articleService.update(CriterionUpdate.Set(VIEWS, 0));
            fail();
        } catch (ApplicationException e) {
            // 没有条件且未设置updateAllRows
        }
    }

    @Test
    public void deleteByIdsAndFilters() {
        // Seven articles with views 1 to 7. Deleting 2, then 1, then 2 leaves a[5] and a[6], and
        // the filter on views 6 then removes a[5] alone.
        Article[] a = articles(7);
        assertEquals(2, articleService.delete(new long[]{a[0].getId(), a[1].getId()}));
        assertEquals(1, articleService.delete(new Long[]{a[2].getId()}));
        assertEquals(2, articleService.delete(Arrays.asList(a[3].getId(), a[4].getId())));
        assertEquals(2, count());
        assertEquals(1, articleService.delete(Filters.Get(Operator.LIKE_START, TITLE, tag).filter(VIEWS, 6)));
        assertNull(articleService.get(a[5].getId()));
        assertEquals(a[6].getId(), articleService.getUnique(mine()).getId());
    }
}
