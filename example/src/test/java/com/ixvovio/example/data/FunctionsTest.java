/*
 * Checks the PGFunctions expressions by using them as filter conditions and as selected columns
 * over four tagged articles. Functions.INSTANCE is cast to PGFunctions, so the class fails to
 * initialise unless that instance is a PGFunctions. Each expected value follows from the data made
 * before each test: views i, price i*10, tags {t<i>, all} and scores {i, i*10}, with only a1 and
 * a2 in the category.
 */
package com.ixvovio.example.data;

import static org.junit.Assert.*;

import com.ixvovio.example.entity.Category;
import com.ixvovio.support.model.constant.functions.Functions;
import com.ixvovio.support.model.constant.functions.PGFunctions;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.JoinType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 作业6：PostgreSQLExpandedDialect注册的PGFunctions各类函数
 */
public class FunctionsTest extends DataTestBase {

    private static final PGFunctions F = (PGFunctions) Functions.INSTANCE;
    private static final AttributeName PRICE = AttributeName.Get("price");
    private static final AttributeName TAGS = AttributeName.Get("tags");
    private static final AttributeName SCORES = AttributeName.Get("scores");

    private Category category;

    /** a1..a4：views为1..4，price为10..40，tags为{t<i>, all}，scores为{i, i*10}；a1、a2与a3、a4的category不同 */
    @Before
    public void data() {
        category = category("fn", 1);
        for (int i = 1; i <= 4; i++) {
            // a1 and a2 get the category while a3 and a4 get none, which gives the row-number test
            // two partitions.
            article("a" + i, i * 10.0, i, i <= 2 ? category : null, new String[]{"t" + i, "all"}, new int[]{i, i * 10});
        }
    }

    @After
    public void clean() {
        // Articles are deleted first, then the category they refer to.
        articleService.delete(Filters.Get(Operator.LIKE_START, TITLE, tag));
        categoryService().delete(category.getId());
    }

    @Test
    public void numberAndString() {
        // Replacing the tag with x turns a title into x followed by a<i>, so xa2 selects views 2.
        assertEquals(Arrays.asList(2), views(mine().filter(F.replace(TITLE, tag, "x"), "xa2")));
        NamedRow row = articleService.getNamedRow(mine().filter(VIEWS, 2).select(
                F.numberCalc("+", VIEWS, PRICE, 1).setAlias("sum"),
                F.numberCalc("*", F.numberCalc("+", VIEWS, 1), 10).setAlias("nested"),
                F.numberCalc("-", F.numberCalc("*", VIEWS, 3), F.numberCalc("/", PRICE, 4)).setAlias("both"),
                F.strConcat(TITLE, "-", VIEWS).setAlias("concat"),
                F.replace(TITLE, tag, "x").setAlias("replaced"),
                F.strConcat(F.replace(TITLE, tag, ""), "-", F.replace(TITLE, tag, "")).setAlias("two")));
        // For a2, views 2 + price 20 + 1 = 23.
        assertEquals(23, ((Number) row.get("sum")).intValue());
        // (2 + 1) * 10 = 30.
        assertEquals(30, ((Number) row.get("nested")).intValue());
        // 2 * 3 - 20 / 4 = 6 - 5 = 1.0.
        assertEquals(1.0, ((Number) row.get("both")).doubleValue(), 0);
        assertEquals(tag + "a2-2", row.get("concat"));
        assertEquals("xa2", row.get("replaced"));
        // Both replacements drop the tag, leaving a2 twice joined by a dash.
        assertEquals("a2-a2", row.get("two"));
    }

    @Test
    public void regexAndArrays() {
        // The regex function yields a boolean that is compared with true; titles ending in a3 or
        // a4 pass.
        assertEquals(Arrays.asList(3, 4), views(mine().filter(Operator.EQ, F.regex(TITLE, "a[34]$"), true)));
        assertEquals(Arrays.asList(2), views(mine().filter(Operator.ARRAY_CONTAIN, TAGS, F.arrayStringInstance("t2", "all"))));
        assertEquals(Arrays.asList(1, 3), views(mine().filter(Operator.ARRAY_OVERLAP, TAGS, F.arrayStringInstance(Arrays.asList("t1", "t3")))));
        // a1 {1,10} and a2 {2,20} fit inside {1,2,10,20}, while a3 would need 3.
        assertEquals(Arrays.asList(1, 2), views(mine().filter(Operator.ARRAY_CONTAINED, SCORES, F.arrayIntInstance(1, 2, 10, 20))));
        // 20 is among a2's scores and 40 among a4's.
        assertEquals(Arrays.asList(2, 4), views(mine().filter(Operator.ARRAY_OVERLAP, SCORES, F.arrayIntInstance(Arrays.asList(20, 40)))));
        // The constant stands on the left and ANY over the tags array on the right, so t3 matches
        // a3.
        assertEquals(Arrays.asList(3), views(mine().filter(Operator.EQ, "t3", F.any(TAGS, String.class))));
        Object concat = articleService.getValue(mine().filter(VIEWS, 1).select(F.arrayConcat(TAGS, F.arrayStringInstance("x"))));
        // Concatenation keeps a1's order of t1, all and appends x.
        assertArrayEquals(new Object[]{"t1", "all", "x"}, (Object[]) concat);
    }

    @Test
    public void rowNumber() {
        Criterion c = mine();
        // The left join keeps a3 and a4, whose category is null, and they form their own
        // partition.
        AttributeName categoryId = c.join("category", JoinType.LEFT).attribute("id");
        List<NamedRow> rows = articleService.getNamedRows(c.select(VIEWS,
                F.rowNumber().setAlias("n"),
                F.rowNumberOrder(VIEWS, false).setAlias("desc"),
                F.rowNumberPartition(categoryId).setAlias("p"),
                F.rowNumberPartitionOrder(categoryId, PRICE, true).setAlias("pa")).asc(VIEWS));
        assertEquals(4, rows.size());
        for (NamedRow row : rows) {
            int views = (Integer) row.get("views");
            // Numbering by views descending gives views 4 rank 1 and views 1 rank 4, hence 5 -
            // views.
            assertEquals(5 - views, ((Number) row.get("desc")).intValue());
            // Ordered by price within each partition, a1 and a2 get 1 and 2, and in the null
            // partition a3 and a4 also get 1 and 2, hence views - 2.
            assertEquals(views <= 2 ? views : views - 2, ((Number) row.get("pa")).intValue());
            // Without an order, the plain and partition-only numbers are not fixed per row, so
            // only a lower bound is checked.
            assertTrue(((Number) row.get("n")).intValue() >= 1);
            assertTrue(((Number) row.get("p")).intValue() >= 1);
        }
    }
}
