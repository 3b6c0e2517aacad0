/*
 * Parses solr query strings with QueryParser and checks the resulting node tree: field names,
 * value types, operators, proximity, boost and groups. It also checks that buildQuery turns the
 * tree back into text. Range, comparison and wildcard forms are checked one by one. Malformed
 * inputs must raise SolrQueryParserException with a message containing a given fragment.
 */
package com.ixvovio.support.solr.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvovio.support.exception.SolrQueryParserException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class QueryParserTest {

    @Test
    public void parsesWalksRewritesAndBuildsBack() {
        // One query with a plain term, an inclusive range, a quoted phrase with proximity ~3 and
        // boost ^2, and a negated group.
        String query = "title:solr AND price:[10 TO 20] OR name:\"big data\"~3^2 NOT (tag:java OR tag:go)";
        QueryTop top = new QueryParser(query).getQueryTop();

        List<String> seen = new ArrayList<>();
        for (QueryNode n : top.getAllQueryNodes()) {
            // getAllQueryNodes walks into groups in order. Each node's operator is the one joining
            // it to the next node, so the last node has null.
            seen.add(n.getFieldNameValue() + "|" + n.getFieldValue().getType() + "|" + n.getOperatorValue());
        }
        assertEquals("[title|NORMAL|AND, price|BETWEEN_IN|OR, name|QUOTE|NOT, tag|NORMAL|OR, tag|NORMAL|null]", seen.toString());
        QueryNode name = top.getAllQueryNodes().get(2);
        // ~3 is the near number and ^2 the boost, which is read as the float 2.0 and rebuilt as
        // "^2.0".
        assertEquals(Integer.valueOf(3), name.getFieldValue().getNearNum());
        assertEquals(2.0f, name.getBootValue(), 0f);
        // At the top level the parenthesised group is the fourth node, and it holds both tag
        // conditions.
        assertTrue(top.getNodes().get(3) instanceof QueryGroup);

        // rename every "tag" field while walking, then build the query back
        top.convert((QueryNode n) -> {
            if (n.getFieldNameValue().equals("tag")) {
                n.getFieldName().setFieldName(new StringBuilder("tags_ss"));
            }
            return true;
        });
        // Apart from the renamed fields and the boost written as 2.0, the text comes back
        // unchanged.
        assertEquals("title:solr AND price:[10 TO 20] OR name:\"big data\"~3^2.0 NOT (tags_ss:java OR tags_ss:go)", top.buildQuery());

        // each level of three nested groups keeps only its own conditions
        String nested = "a:1 AND (b:2 OR (c:3 AND (d:4 OR e:5)))";
        assertEquals(nested, new QueryParser(nested).getQueryTop().buildQuery());
    }

    @Test
    public void rangesComparisonsAndWildcardsBuildBack() {
        assertEquals("id:[5 TO 5]", new QueryParser("id:[5 TO 5]").getQueryTop().buildQuery());
        assertEquals("price:[* TO *]", new QueryParser("price:[* TO *]").getQueryTop().buildQuery());
        assertEquals("id:{1 TO 9]", new QueryParser("id:{1 TO 9]").getQueryTop().buildQuery());
        // A comparison is rebuilt as a range: >=5 becomes [5 TO *] and <5 becomes [* TO 5}. The *
        // marks the open end, and the bracket keeps the bound inclusive or exclusive.
        assertEquals("id:[5 TO *]", new QueryParser("id:{>=5}").getQueryTop().buildQuery());
        assertEquals("id:[* TO 5}", new QueryParser("id:{<5}").getQueryTop().buildQuery());
        // A trailing * marks a prefix match, and a query with one condition has no operator.
        QueryNode like = new QueryParser("a:b*").getQueryTop().getAllQueryNodes().get(0);
        assertEquals(FieldValueTypeEnum.LIKE_START, like.getFieldValue().getType());
        assertNull(like.getOperatorValue());
    }

    @Test
    public void malformedQueriesThrowWithPosition() {
        // Each case pairs a bad query with a fragment its error message must contain; the parser
        // throws from its constructor.
        String[][] cases = {{"name:(x", "位置[8]"}, {"na me:x", "位置[4]"}, {"id:", "值不能为空"}, {"(a:1) ) OR (b:2", "括号匹配错误"}, {" ", "不能为空"}};
        for (String[] c : cases) {
            try {
                new QueryParser(c[0]);
                fail(c[0]);
            } catch (SolrQueryParserException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }
}
