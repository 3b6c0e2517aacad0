/*
 * Runs SolrSession against a live core, deleting every document and committing before each test so
 * that counts start from zero. Most tests index the same three articles through their solr
 * mappings and commit so Solr can see them. They then check queries, paging, highlighting, facets,
 * spellcheck, suggestions, more-like-this, commit and rollback, and deletes by ids, query or
 * criterion. The nested Board and Note entities cover mappings that Article lacks: child
 * collections and a joined List field. A Sort flag of true gives ascending order and false gives
 * descending order, as the asserted id orders show.
 */
package com.ixvovio.example.solr;

import com.ixvovio.example.entity.Article;
import com.ixvovio.example.entity.ArticleStatus;
import com.ixvovio.example.entity.Category;
import com.ixvovio.support.exception.SolrClientException;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.PageBean;
import com.ixvovio.support.model.dto.PageObject;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.solr.SolrSession;
import com.ixvovio.support.solr.annotation.SolrField;
import com.ixvovio.support.solr.annotation.SolrFieldHandle;
import com.ixvovio.support.solr.dto.FacetFieldParam;
import com.ixvovio.support.solr.dto.FacetFieldParamList;
import com.ixvovio.support.solr.dto.FacetPivotParam;
import com.ixvovio.support.solr.dto.FacetPivotParamList;
import com.ixvovio.support.solr.dto.FacetQueryParamList;
import com.ixvovio.support.solr.dto.HighlightParam;
import com.ixvovio.support.solr.dto.SolrCriterion;
import com.ixvovio.support.solr.dto.SolrUpdateDocument;
import com.ixvovio.support.solr.dto.Sort;
import com.ixvovio.support.solr.enums.SolrFieldHandleType;
import com.ixvovio.support.solr.enums.SolrOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.PivotField;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * SolrSession against the Solr server of solr/ (core "support"), with Article's solr mappings
 */
public class SolrSessionTest {

    /**
     * A fixed publish time in milliseconds. The index stores it as 1700000000, which is the same
     * value divided by 1000.
     */
    private static final Date PUBLISHED = new Date(1700000000000L);

    private SolrSession session;

    @Before
    public void cleanCore() {
        // Taken afresh before each test, since closeThenGet closes the session it uses.
        session = SolrSession.Get();
        // Deletes every document and commits, so counts such as 3 in later tests see only the
        // documents that test indexed.
        session.delete("*:*");
        session.commit();
    }

    /**
     * Every article gets scores {1, 2} and a category with seq 1. The scores are never stored, as
     * indexAndDelete shows.
     */
    private static Article article(long id, String title, String content, double price, int views, ArticleStatus status, String category, String... tags) {
        Article a = new Article();
        a.setId(id);
        a.setTitle(title);
        a.setContent(content);
        a.setPrice(price);
        a.setViews(views);
        a.setStatus(status);
        a.setPublishTime(PUBLISHED);
        a.setTags(tags);
        a.setScores(new int[]{1, 2});
        Category c = new Category();
        c.setName(category);
        c.setSeq(1);
        a.setCategory(c);
        return a;
    }

    private void indexArticles() {
        // Articles 1 and 2 are PUBLISHED in tech, with prices 10.5 and 20 and views 100 and 50.
        // Article 3 is a DRAFT in food, priced 5 with views 10. The numbers asserted in later
        // tests follow from these values.
        assertFalse(session.saveEntity(Arrays.asList(
                article(1, "Solr search engine", "Apache Solr is a search platform built on Lucene", 10.5, 100, ArticleStatus.PUBLISHED, "tech", "java", "search"),
                article(2, "Lucene index internals", "Lucene builds an inverted index for fast search", 20, 50, ArticleStatus.PUBLISHED, "tech", "java"),
                article(3, "Cooking pasta", "Boil water and cook the pasta", 5, 10, ArticleStatus.DRAFT, "food", "kitchen"))));
        // Without this commit, the indexed articles would not be visible to the queries that
        // follow.
        session.commit();
    }

    /**
     * Entity rows give a Long id and map rows give the stored id string; any other row type fails
     * the cast.
     */
    private static List<Object> ids(List<?> rows) {
        List<Object> ids = new ArrayList<>();
        for (Object row : rows)
            ids.add(row instanceof Article ? ((Article) row).getId() : ((Map<?, ?>) row).get("id"));
        return ids;
    }

    // job 24: entities with their mappings, a raw document and an atomic update; delete by ids and by query
    @Test
    public void indexAndDelete() {
        indexArticles();
        SolrInputDocument raw = new SolrInputDocument();
        raw.addField("id", "raw1");
        raw.addField("title_t", "raw note");
        assertFalse(session.save(raw));
        // An atomic update of article 2: views 50 plus 5 gives 55, status becomes DRAFT, and the
        // title is left as it was.
        assertFalse(session.save(new SolrUpdateDocument(2L).inc("views_i", 5).set("status_s", ArticleStatus.DRAFT)));
        session.commit();

        SolrDocument doc = session.query("id:1", null, Page.Get(1, 10), null).get(0);
        // Tags are stored joined with ';', the category name is flattened into category_name_s,
        // and scores are not written at all.
        assertEquals(1700000000L, doc.getFieldValue("publishTime_l"));
        assertEquals("java;search", doc.getFieldValue("tags_s"));
        assertEquals("tech", doc.getFieldValue("category_name_s"));
        assertFalse(doc.containsKey("scores_is"));
        Article a = session.query(Article.class, 1L);
        assertEquals(Long.valueOf(1), a.getId());
        assertEquals("Solr search engine", a.getTitle());
        assertEquals(ArticleStatus.PUBLISHED, a.getStatus());
        assertEquals(PUBLISHED, a.getPublishTime());
        assertArrayEquals(new String[]{"java", "search"}, a.getTags());
        // Fields that were never stored come back null on the entity.
        assertNull(a.getScores());
        assertEquals("tech", a.getCategory().getName());
        assertEquals(Integer.valueOf(1), a.getCategory().getSeq());
        Article updated = session.query(Article.class, 2L);
        assertEquals(Integer.valueOf(55), updated.getViews());
        assertEquals(ArticleStatus.DRAFT, updated.getStatus());
        assertEquals("Lucene index internals", updated.getTitle());
        assertEquals("raw note", session.query("id:raw1", null, Page.Get(1, 10), null).get(0).getFieldValue("title_t"));

        // Removes articles 3 and 2 by id and the raw document by query, leaving only article 1.
        assertTrue(session.delete(new Object[]{3L, 2L}));
        assertTrue(session.delete("title_t:raw"));
        session.commit();
        assertEquals(1, session.count());
        assertEquals(Long.valueOf(1), session.query(Article.class, "*:*", null, Page.Get(1, 10), null).get(0).getId());
    }

    // job 25: query to entities, documents, PageBean and PageObject; count; a SolrCriterion
    @Test
    public void queryAndCount() {
        indexArticles();
        // Matches 'search' among PUBLISHED articles, ordered by price descending, so 2 (price 20)
        // comes before 1 (price 10.5).
        List<Article> list = session.query(Article.class, "search", "status_s:PUBLISHED", Page.Get(1, 10), Arrays.asList(new Sort("price_d", false)));
        assertEquals(Arrays.asList(2L, 1L), ids(list));
        // Views ascending puts 2 (views 50) before 1 (views 100); only the two listed fields are
        // returned.
        List<SolrDocument> docs = session.query(SolrCriterion.Get("category_name_s", "tech").addSort(new Sort("views_i", true)), Page.Get(1, 10), "id", "title_t");
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(docs.get(0).getFieldValue("id"), docs.get(1).getFieldValue("id")));
        assertEquals(2, docs.get(0).getFieldNames().size());
        // In ascending price order the ids are 3, 1, 2 (prices 5, 10.5, 20). Page 2 of size 2
        // therefore holds id 2 alone, with a total of 3 and two pages.
        PageBean<Article> bean = session.getPageBean(Article.class, new SolrCriterion().addSort(new Sort("price_d", true)), Page.Get(2, 2));
        assertEquals(Arrays.asList(3, 2, 2), Arrays.asList(bean.getTotal(), bean.getPages(), bean.getPage()));
        assertEquals(Arrays.asList(2L), ids(bean.getRows()));
        // The price filter keeps 10.5 and 20, which are ids 1 and 2 in ascending price.
        PageObject<Map<String, Object>> po = session.getPageObject("*:*", "price_d:[10 TO *]", Page.Get(1, 10), Arrays.asList(new Sort("price_d", true)));
        assertEquals(2, po.getTotal());
        assertEquals(Arrays.asList("1", "2"), ids(po.getRows()));
        assertEquals("Solr search engine", po.getRows().get(0).get("title_t"));
        assertEquals(3, session.count());
        // Only article 1 has views of at least 60 and is also PUBLISHED.
        assertEquals(1, session.count(new SolrCriterion().add(SolrOperator.GE, "views_i", 60).addFilter("status_s", "PUBLISHED")));
        assertEquals(1, session.count("title_t:pasta", null));
    }

    // job 26: highlight into entities
    @Test
    public void highlight() {
        indexArticles();
        List<Article> list = session.highlight(Article.class, "title_t:solr", null, Page.Get(1, 10), null, new HighlightParam());
        assertEquals(1, list.size());
        // The highlighted snippets replace the entity's title and content text.
        assertEquals("<em>Solr</em> search engine", list.get(0).getTitle());
        assertEquals("Apache <em>Solr</em> is a search platform built on Lucene", list.get(0).getContent());
    }

    // job 27: facet by field, by query and pivot
    @Test
    public void facets() {
        indexArticles();
        List<FacetField> fields = session.facetField("*:*", null, new FacetFieldParamList("status_s").add("category_name_s"));
        // Values are ordered by count, most frequent first.
        assertEquals("[PUBLISHED (2), DRAFT (1)]", fields.get(0).getValues().toString());
        assertEquals("[tech (2), food (1)]", fields.get(1).getValues().toString());
        // A facet query with an alias is keyed by the alias, and one without is keyed by its query
        // text. Only price 5 is at most 10, while prices 10.5 and 20 are at least 10.
        Map<String, Integer> queries = session.facetQuery("*:*", null, new FacetQueryParamList().add("price_d:[* TO 10]", "cheap").add("price_d:[10 TO *]"));
        assertEquals(Integer.valueOf(1), queries.get("cheap"));
        assertEquals(Integer.valueOf(2), queries.get("price_d:[10 TO *]"));
        // Pivots on status and then category; the alias is the key of the result map.
        FacetPivotParam sc = new FacetPivotParam(new String[]{"status_s", "category_name_s"});
        sc.setAlias("sc");
        List<PivotField> pivot = session.facetPivot("*:*", null, new FacetPivotParamList().add(sc)).get("sc");
        assertEquals("PUBLISHED", pivot.get(0).getValue());
        assertEquals(2, pivot.get(0).getCount());
        assertEquals("tech", pivot.get(0).getPivot().get(0).getValue());
        assertEquals("food", pivot.get(1).getPivot().get(0).getValue());
    }

    // job 28: spellcheck, suggest, more-like-this; commit, rollback, optimize
    @Test
    public void spellSuggestMoreLikeAndCommits() {
        indexArticles();
        assertEquals("search", session.spellcheck("serch", -1));
        assertEquals(Arrays.asList("lucene"), session.suggest("luc", 5, false));
        // Article 5 shares words with article 1, so there is more than one similar document to
        // find; it is deleted again at the end of this block.
        assertFalse(session.saveEntity(article(5, "Solr and Lucene", "Lucene search with Solr", 1, 1, ArticleStatus.DRAFT, "tech")));
        session.commit();
        List<String> fl = Arrays.asList("content_t", "title_t");
        List<Object> similar = ids(session.moreLikeDocuments(Article.class, 1L, 5, -1, fl));
        // Sorted because the assertion is on which ids come back, not on their ranking. The result
        // is 2 and 5, which leaves out article 1 itself and the unrelated article 3.
        similar.sort(null);
        assertEquals(Arrays.asList(2L, 5L), similar);
        // A count of 1 limits the result to one document.
        assertEquals(1, session.moreLikeDocuments(1L, 1, -1, fl).size());
        assertTrue(session.delete(5L));
        session.commit();

        assertFalse(session.saveEntity(article(4, "Uncommitted", "gone", 1, 1, ArticleStatus.DRAFT, "food")));
        // The rollback drops the uncommitted article 4, so after the next commit there are still
        // three documents.
        session.rollback();
        session.commit();
        assertEquals(3, session.count());
        assertFalse(session.saveEntity(article(4, "Committed", "kept", 1, 1, ArticleStatus.DRAFT, "food")));
        session.commit(true, true);
        session.optimize();
        assertEquals(4, session.count());
    }

    // per-field facet settings reach Solr as f.<field>.facet.*
    @Test
    public void facetFieldPerFieldSettings() {
        indexArticles();
        FacetFieldParam category = new FacetFieldParam("category_name_s").setLimit(1).setSort(FacetFieldParam.Sort.INDEX);
        List<FacetField> fields = session.facetField("*:*", null, new FacetFieldParamList("status_s").add(category));
        // Limit 1 with index sort keeps food, which sorts before tech. status_s keeps count order,
        // so per-field settings don't spill over to the other field.
        assertEquals("[food (1)]", fields.get(1).getValues().toString());
        assertEquals("[PUBLISHED (2), DRAFT (1)]", fields.get(0).getValues().toString());
    }

    // a criterion with only filters deletes what the filters match, not every document
    @Test
    public void deleteByCriterionWithOnlyFilters() {
        indexArticles();
        // Removes only article 3, the one DRAFT.
        assertTrue(session.delete(new SolrCriterion().addFilter("status_s", "DRAFT")));
        session.commit();
        assertEquals(Arrays.asList(1L, 2L), ids(session.query(Article.class, "*:*", null, Page.Get(1, 10), Arrays.asList(new Sort("id", true)))));
    }

    // a nested entity that is null or has null fields
    @Test
    public void nestedEntityNulls() {
        Article none = article(1, "No category", "none", 1, 1, ArticleStatus.DRAFT, "x");
        none.setCategory(null);
        // empty has a category whose name and seq are both null, whereas none has no category at
        // all.
        Article empty = article(2, "Empty category", "empty", 1, 1, ArticleStatus.DRAFT, null);
        empty.getCategory().setSeq(null);
        assertFalse(session.saveEntity(Arrays.asList(none, empty)));
        session.commit();
        // The loaded category is an object rather than null, and both of its fields are null.
        Category loaded = session.query(Article.class, 2L).getCategory();
        assertNull(loaded.getName());
        assertNull(loaded.getSeq());
    }

    /**
     * 子实体集合与List字段（Article没有）
     */
    public static class Board extends BaseEntity {
        /**
         * The fields of each child Note are stored under names with this prefix.
         */
        @SolrField("notes_")
        private List<Note> notes;
        /**
         * The list is joined into one string with ';' on save and split back into elements on
         * load.
         */
        @SolrField("labels_s")
        @SolrFieldHandle(SolrFieldHandleType.JOIN_SPLIT)
        private List<String> labels;

        /**
         * The annotation on this getter maps the inherited id to the id field.
         */
        @Override
        @SolrField("id")
        public Long getId() {
            return super.getId();
        }
    }

    public static class Note extends BaseEntity {
        @SolrField("text_ss")
        private String text;
        @SolrField("status_ss")
        private ArticleStatus status;
    }

    /**
     * Sets the private fields directly, which code in the same outer class may do.
     */
    private static Note note(String text, ArticleStatus status) {
        Note n = new Note();
        n.text = text;
        n.status = status;
        return n;
    }

    // child collections: enum and null values come back, a List field joins and splits, a null collection is saved
    @Test
    public void childCollections() {
        Board board = new Board();
        board.setId(7L);
        // The second note has a null text, which must come back as null at the same position.
        board.notes = Arrays.asList(note("first", ArticleStatus.DRAFT), note(null, ArticleStatus.PUBLISHED));
        board.labels = Arrays.asList("a", "b");
        // Board 8 has no notes and no labels; it loads with an empty notes list.
        Board empty = new Board();
        empty.setId(8L);
        assertFalse(session.saveEntity(Arrays.asList(board, empty)));
        session.commit();
        assertEquals("a;b", session.query("id:7", null, Page.Get(1, 10), null).get(0).getFieldValue("labels_s"));
        Board loaded = session.query(Board.class, 7L);
        assertEquals(Arrays.asList("a", "b"), loaded.labels);
        assertEquals(2, loaded.notes.size());
        assertEquals("first", loaded.notes.get(0).text);
        assertEquals(ArticleStatus.DRAFT, loaded.notes.get(0).status);
        assertNull(loaded.notes.get(1).text);
        assertEquals(ArticleStatus.PUBLISHED, loaded.notes.get(1).status);
        assertEquals(0, session.query(Board.class, 8L).notes.size());
    }

    // a closed session's client is not handed out again
    @Test
    public void closeThenGet() {
        indexArticles();
        // After close, Get must still return a working session, which here reads the three
        // committed documents.
        session.close();
        assertEquals(3, SolrSession.Get().count());
    }

    // error paths: a malformed query; highlight with chosen fields adds the key
    @Test
    public void malformedQueryAndHighlightFields() {
        indexArticles();
        try {
            // A query with an unclosed parenthesis fails, and the cause's message contains the
            // query text.
            session.query("title_t:(solr", null, Page.Get(1, 10), null);
            fail();
        } catch (SolrClientException e) {
            assertTrue(e.getCause().getMessage().contains("title_t:(solr"));
        }
        try {
            session.highlight("title_t:(solr", null, new HighlightParam());
            fail();
        } catch (SolrClientException e) {
            assertTrue(e.getCause().getMessage().contains("title_t:(solr"));
        }
        // Naming title_t as the field to highlight returns the document with its title
        // highlighted.
        List<SolrDocument> docs = session.highlight("title_t:pasta", null, new HighlightParam(), "title_t");
        assertEquals("3", docs.get(0).getFieldValue("id"));
        assertEquals("Cooking <em>pasta</em>", docs.get(0).getFieldValue("title_t"));
    }
}
