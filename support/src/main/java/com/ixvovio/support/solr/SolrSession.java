/*
 * Wraps a SolrJ client so that entity classes annotated with SolrField can be indexed, deleted and
 * searched, and search results can be turned back into entity instances. Get builds a session
 * whose handler names, primary key, commit delay and query defaults come from Config. Its client
 * comes from a static cache keyed by cloud flag, host and collection, so sessions that agree on
 * all three share one client. Writes run entity2document, then save, then client.add with
 * commitWithinMs. Reads run getDefaultQuery, then query or highlight, then document2entity, and
 * processPageBean or processPageObject add page counts. Nested BaseEntity fields and collections
 * of them are flattened into prefixed Solr fields and rebuilt on load, and SolrFieldHandle,
 * SolrTemporal and enum handling convert values in both directions.
 */
package com.ixvovio.support.solr;

import com.ixvovio.support.exception.SolrClientException;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.PageBean;
import com.ixvovio.support.model.dto.PageObject;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.solr.annotation.SolrExclude;
import com.ixvovio.support.solr.annotation.SolrField;
import com.ixvovio.support.solr.annotation.SolrFieldHandle;
import com.ixvovio.support.solr.annotation.SolrTemporal;
import com.ixvovio.support.solr.dto.FacetFieldParam;
import com.ixvovio.support.solr.dto.FacetFieldParamList;
import com.ixvovio.support.solr.dto.FacetPivotParam;
import com.ixvovio.support.solr.dto.FacetPivotParamList;
import com.ixvovio.support.solr.dto.FacetQueryParam;
import com.ixvovio.support.solr.dto.FacetQueryParamList;
import com.ixvovio.support.solr.dto.HighlightParam;
import com.ixvovio.support.solr.dto.SolrCriterion;
import com.ixvovio.support.solr.dto.SolrEntityDocument;
import com.ixvovio.support.solr.dto.SolrEntityField;
import com.ixvovio.support.solr.dto.SolrEntityFieldList;
import com.ixvovio.support.solr.dto.SolrFieldHandleFunction;
import com.ixvovio.support.solr.dto.Sort;
import com.ixvovio.support.solr.enums.SolrFieldHandleType;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.DateUtil;
import com.ixvovio.support.util.EnumUtil;
import com.ixvovio.support.util.Log;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;
import com.ixvovio.support.util.Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.PivotField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.SpellCheckResponse;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.SolrInputField;
import org.apache.solr.common.util.NamedList;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 * solr的会话类
 * 相同的isCloud、地址和solrcore/collection共享一个缓存的客户端
 * 提供save、delete、query、highlight、facet、拼写检查、检索建议和相似文档等操作
 */
public class SolrSession implements ApplicationListener<ContextClosedEvent> {
    
    //规约数据查询时未指定返回字段，返回所有字段
    public static final String[] RETURN_ALL = new String[]{};
    //属性值为空时的占位
    private static final String attributeBeanEmptyPropertyPlaceholder = "[null:placeholer]";
    
    /**
     * for configuration start
     */
    private static boolean defaultIsCloud = Config.getBoolean("solr.isCloud");
    /**
     * Default host and collection for the shorter Get overloads. Like defaultIsCloud, they are
     * read from Config once, when the class is loaded, so later configuration changes do not reach
     * them.
     */
    private static String defaultServiceZKHost = Config.get("solr.serviceZKHost");
    private static String defaultCoreCollection = Config.get("solr.coreCollection");
    
    /**
     * for member start
     */
    private boolean isCloud;
    /**
     * Together with isCloud and coreCollection, this forms the client cache key that init builds.
     */
    private String serviceZKHost;
    private String coreCollection;
    
    /**
     * Request handler names for the suggest, spellcheck and more-like-this requests; each of those
     * methods sends its query to the matching handler instead of the default one.
     */
    private String suggest;
    private String spell;
    private String mlt;
    /**
     * Name of the Solr id field. Id lookups, the more-like-this seed query and the highlight
     * mapping all use it, so it must match the field Solr uses as the highlighting key.
     */
    private String primaryKey;
    /**
     * Passed to every add and delete so that Solr commits within this many milliseconds; commit()
     * forces an immediate commit instead.
     */
    private int commitWithinMs;
    
    /**
     * getDefaultQuery copies these defaults into each query request. The setters below change them
     * for this session only, because they are instance fields.
     */
    private String queryOperator;
    private int queryTimeAllowed;
    private String queryDefaultField;
    /**
     * Start and rows used when a caller gives no Page. getDefaultQuery copies them, and the
     * Page-less overloads pass this object on to query and highlight.
     */
    private Page queryPage;
    
    /**
     * When true, spellcheck asks Solr to rebuild its spelling dictionary on every request.
     */
    private boolean spell_isFile;
    
    /**
     * for client cache start
     */
    private static Map<String, SolrClient> clientCacheMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Shared with every other session that has the same cache key, so closing, committing or
     * rolling back through it affects all of them.
     */
    private SolrClient client;
    
    /**
     * Private so that sessions are made only through Get; every Get overload ends in the
     * synchronized one, which runs init before returning.
     */
    private SolrSession() {
    }
    
    /**
     *
     * @param cloud       是否启用solrcloud
     * @param serviceZKHost    solrcloud模式对应的zk地址，否则为solr服务地址
     * @param coreCollection    solrcore或collection
     * @return
     */
    public static synchronized SolrSession Get(boolean cloud, String serviceZKHost, String coreCollection) {
        // Synchronized so that the cache lookup and insert inside init run for one caller at a
        // time; otherwise two threads could both miss the cache and build two clients for the same
        // key. A new session object is returned on every call, even when the client is reused.
        SolrSession ss = new SolrSession();
        ss.isCloud = cloud;
        ss.serviceZKHost = serviceZKHost;
        ss.coreCollection = coreCollection;
        // init must run before the session is handed out, since it sets the client that every
        // request method uses.
        ss.init();
        return ss;
    }
    
    /**
     *
     * @param serviceZKHost    solrcloud模式对应的zk地址，否则为solr服务地址
     * @param coreCollection    solrcore或collection
     * @return
     */
    public static SolrSession Get(String serviceZKHost, String coreCollection) {
        // Uses the configured cloud flag with the given host and collection.
        return Get(defaultIsCloud, serviceZKHost, coreCollection);
    }
    
    /**
     *
     * @param coreCollection    solrcore或collection
     * @return
     */
    public static SolrSession Get(String coreCollection) {
        // Uses the configured cloud flag and host, so only the core or collection varies.
        return Get(defaultIsCloud, defaultServiceZKHost, coreCollection);
    }
    
    /**
     *
     * @return
     */
    public static SolrSession Get() {
        // All three values come from Config, so every call shares the default client.
        return Get(defaultIsCloud, defaultServiceZKHost, defaultCoreCollection);
    }
    
    /**
     * Loads per-session settings from Config and then attaches a client. The settings are reread
     * on every call, while the client is reused whenever one is cached under the same key.
     */
    private void init() {
        this.suggest = Config.get("solr.suggest.handler");
        this.spell = Config.get("solr.spell.handler");
        this.mlt = Config.get("solr.mlt.handler");
        this.primaryKey = Config.get("solr.primaryKey");
        this.commitWithinMs = Config.getIntValue("solr.commitWithinMs");
        
        this.queryOperator = Config.get("solr.query.qop");
        this.queryTimeAllowed = Config.getIntValue("solr.query.timeAllowed");
        this.queryDefaultField = Config.get("solr.query.df");
        this.queryPage = new Page();
        this.queryPage.setPage(Config.getIntValue("solr.query.page.num"));
        this.queryPage.setRows(Config.getIntValue("solr.query.page.rows"));
        
        this.spell_isFile = Config.getBoolean("solr.spell.isFile");
        
        // The key joins the cloud flag, host and collection with colons: flag false, host h and
        // core c give "false:h:c". Two sessions share a client only when all three match exactly,
        // so h and h/ count as different hosts.
        String cacheKey = this.isCloud + ":" + this.serviceZKHost + ":" + this.coreCollection;
        this.client = clientCacheMap.get(cacheKey);
        // Cache hit: keep the shared client and skip building a new one.
        if (this.client != null)
            return;
        
        if (this.isCloud) {
            // Cloud mode connects through ZooKeeper and sets the collection as the default, so
            // later requests need not name it.
            CloudSolrClient cloudSolrClient = new CloudSolrClient.Builder().withZkHost(this.serviceZKHost).build();
            cloudSolrClient.setDefaultCollection(this.coreCollection);
            client = cloudSolrClient;
        } else {
            // Standalone mode puts the core into the URL and inserts a slash unless the core
            // already starts with one: host h with core c, or with /c, both give h/c.
            String fullAddress = this.serviceZKHost + (coreCollection.startsWith("/") ? "" : "/") + coreCollection;
            client = new HttpSolrClient.Builder(fullAddress).build();
        }
        // Stored so that later Get calls with the same key reuse this client instead of opening
        // another.
        clientCacheMap.put(cacheKey, client);
    }
    
    /**
     * 保存实体
     *
     * @param entity
     * @return 错误返回true
     */
    public boolean saveEntity(BaseEntity entity) {
        // -1 is the sentinel for no document boost; only boosts of 0 or more are applied.
        return this.saveEntity(entity, -1);
    }
    
    /**
     * 保存实体
     *
     * @param entity
     * @return 错误返回true
     */
    public boolean saveEntity(BaseEntity entity, float boots) {
        // Wraps the single entity in a list so that it goes through the batch path.
        List<BaseEntity> entities = new ArrayList<BaseEntity>();
        entities.add(entity);
        return this.saveEntity(entities, boots);
    }
    
    /**
     * 保存实体
     *
     * @param entities
     * @return 错误返回true
     */
    public boolean saveEntity(Collection<? extends BaseEntity> entities) {
        return this.saveEntity(entities, -1);
    }
    
    /**
     * Converts each entity with entity2document and sends them all in one add request. Returns
     * what save returns: true on a non-zero response status.
     */
    public boolean saveEntity(Collection<? extends BaseEntity> entities, float boots) {
        List<SolrInputDocument> docs = new ArrayList<>();
        SolrInputDocument doc;
        for (BaseEntity entity : entities) {
            doc = this.entity2document(entity, null);
            // A boost of 0 is still applied; only negative values, such as the -1 default, leave
            // the document boost unset.
            if (boots >= 0)
                doc.setDocumentBoost(boots);
            docs.add(doc);
        }
        // An empty collection reaches save with no documents; nothing here skips the request.
        return this.save(docs);
    }
    
    public boolean saveEntity(BaseEntity[] entities, float boots) {
        // Arrays.asList lets arrays take the same path as collections.
        return saveEntity(Arrays.asList(entities), boots);
    }
    
    /**
     * 保存实体
     *
     * @param entities
     * @return 错误返回true
     */
    public boolean saveEntity(BaseEntity[] entities) {
        return this.saveEntity(Arrays.asList(entities));
    }
    
    /**
     * 保存solr文档
     *
     * @param doc
     * @return 错误返回true
     */
    public boolean save(SolrInputDocument doc) {
        // Wraps one document in a list for the batch save.
        List<SolrInputDocument> docs = new ArrayList<>();
        docs.add(doc);
        return this.save(docs);
    }
    
    /**
     * 保存solr文档
     *
     * @param docs
     * @return 错误返回true
     */
    public boolean save(Collection<SolrInputDocument> docs) {
        UpdateResponse response;
        try {
            // All documents go in one request with the session's commit delay. Returns true when
            // Solr reports a non-zero status and false on success, the opposite sense to delete.
            // Any exception from the client is rethrown as SolrClientException with its cause.
            response = client.add(docs, commitWithinMs);
            int status = response.getStatus();
            if (status != 0)
                return true;
            // Logged only on success; the count is the size of the submitted collection.
            log(docs.size(), response.getQTime(), "保存", response.getRequestUrl());
        } catch (Exception ex) {
            throw new SolrClientException("保存solr文档失败", ex);
        }
        
        return false;
    }
    
    /**
     * 保存solr实体文档
     *
     * @param entityDocument
     * @return 错误返回true
     */
    public boolean saveEntityDocument(SolrEntityDocument entityDocument) {
        // Wraps one entity document in a list for the batch form.
        Collection<SolrEntityDocument> entityDocuments = new ArrayList<>();
        entityDocuments.add(entityDocument);
        return saveEntityDocument(entityDocuments);
    }
    
    /**
     * 保存solr实体文档
     *
     * @param entityDocuments
     * @return 错误返回true
     */
    public boolean saveEntityDocument(Collection<SolrEntityDocument> entityDocuments) {
        // Builds one input document per entry: first the entity's annotated fields, if the entry
        // has an entity, then each extra field from its field list. addField appends, so an extra
        // field whose name the entity already wrote adds values instead of replacing them.
        Collection<SolrInputDocument> docs = new ArrayList<>();
        SolrInputDocument doc;
        for (SolrEntityDocument ed : entityDocuments) {
            doc = null;
            BaseEntity entity = ed.getEntity();
            if (entity != null) {
                doc = this.entity2document(entity, null);
            }
            // Entries without an entity start from an empty document, so only their extra fields
            // are sent.
            if (doc == null)
                doc = new SolrInputDocument(new String[]{});
            SolrEntityFieldList solrEntityFieldList = ed.getFieldList();
            if (solrEntityFieldList != null)
                for (SolrEntityField entityField : solrEntityFieldList) {
                    // -1 marks an extra field that has no field-level boost.
                    if (entityField.getBoots() == -1)
                        doc.addField(entityField.getName(), entityField.getValue());
                    else
                        doc.addField(entityField.getName(), entityField.getValue(), entityField.getBoots());
                }
            docs.add(doc);
        }
        // Every entry becomes one document, and all of them go out in a single add.
        return this.save(docs);
    }
    
    /**
     * 通过solr文档id来删除一个或多个docs
     *
     * @param ids
     *            List<Long>或List<String>
     * @return 成功返回true
     */
    public boolean delete(List<Object> ids) {
        // Ids become strings through String.valueOf, so 5L and "5" both become "5". Returns false
        // on a non-zero status and true on success; exceptions become SolrClientException.
        List<String> strIds = toStringList(ids);
        UpdateResponse response;
        try {
            response = client.deleteById(strIds, commitWithinMs);
            if (response.getStatus() != 0)
                return false;
            // Logs the size of the id list that was given, not a count reported by Solr.
            log(ids.size(), response.getQTime(), "删除", response.getRequestUrl());
        } catch (Exception ex) {
            throw new SolrClientException("删除solr文档出错");
        }
        
        return true;
    }
    
    /**
     * 通过solr文档id来删除一个或多个docs
     *
     * @param ids
     *            String[]或Long[]
     * @return 成功返回true
     */
    public boolean delete(Object[] ids) {
        // Arrays.asList views the array as a list, so String[] and Long[] ids take the same path.
        List<Object> idList = Arrays.asList(ids);
        return delete(idList);
    }
    
    /**
     * 通过solr文档id来删除一个docs
     *
     * @param id
     * @return 成功返回true
     */
    public boolean delete(long id) {
        // Boxes the id into a one-element list for the batch delete.
        List<Object> idList = new ArrayList<Object>();
        idList.add(id);
        return delete(idList);
    }
    
    /**
     *
     * @param queries
     * @return
     */
    public boolean delete(SolrCriterion queries) {
        // deleteByQuery takes one query string, so the criterion's filter is ANDed in: query
        // type:a with filter status:1 becomes (type:a) AND (status:1). A blank filter leaves the
        // query unchanged.
        String query = queries.buildQuery();
        String filter = queries.buildFilter();
        if (StringUtil.isNotBlank(filter))
            query = "(" + query + ") AND (" + filter + ")";
        return delete(query);
    }
    
    /**
     * 通过Lucene查询语句删除
     *
     * @param query
     * @return 成功返回true
     */
    public boolean delete(String query) {
        // Deletes every document that matches the Lucene query, with the same return rule as the
        // id form: true on success, false on a non-zero status.
        UpdateResponse response;
        try {
            response = client.deleteByQuery(query, commitWithinMs);
            if (response.getStatus() != 0)
                return false;
            log(response.getQTime(), "删除", response.getRequestUrl());
        } catch (Exception ex) {
            throw new SolrClientException("删除solr文档出错");
        }
        return true;
    }
    
    /**
     *
     * @param clazz
     * @param query
     * @param filterQuery
     * @param page
     *            pageNum从1开始
     * @param sorts
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> List<T> query(Class<T> clazz, String query, String filterQuery, Page page, List<Sort> sorts, String... returnFields) {
        // Runs the raw query, then converts each document into a new instance of clazz, with no
        // field prefix.
        List<SolrDocument> list = query(query, filterQuery, page, sorts, returnFields);
        List<T> entities = new ArrayList<T>();
        T entity;
        for (SolrDocument doc : list) {
            entity = this.document2entity(clazz, doc, null);
            entities.add(entity);
        }
        
        return entities;
    }
    
    /**
     * 原始查询方法，完全查询。
     * 一般查询方法都间接调用该方法
     *
     * @param query
     * @param filterQuery
     * @param page
     *            pageNum从1开始
     * @param sorts
     * @param returnFields
     * @return
     */
    public List<SolrDocument> query(String query, String filterQuery, Page page, List<Sort> sorts, String... returnFields) {
        // Starts from the session defaults, then overrides start and rows with the given page, so
        // page must not be null here.
        SolrQuery solrQuery = getDefaultQuery();
        SolrDocumentList list;
        
        if (sorts != null) {
            // Sorts are added in list order, so the first one is the primary sort key; a null list
            // adds no sort.
            for (Sort sort : sorts) {
                solrQuery.addSort(sort.getFieldName(), sort.isAscending() ? SolrQuery.ORDER.asc : SolrQuery.ORDER.desc);
            }
        }
        // page参数并不是solr中大家理解的那个分页，它更的意思是从查询结果的哪个索引开始，长度是rows
        solrQuery.setStart(page.getStart());
        solrQuery.setRows(page.getRows());
        // The main query is set as given; only the filter is checked for blankness.
        solrQuery.setQuery(query);
        // A blank filter is not sent, so an empty string adds no fq.
        if (StringUtil.isNotBlank(filterQuery)) {
            solrQuery.setFilterQueries(filterQuery);
        }
        // Sets a list of fields to return for each document.
        if (returnFields.length == 0) {
            solrQuery.setParam("fl", "*");
        } else {
            solrQuery.setParam("fl", StringUtil.join(returnFields, ","));
        }
        
        QueryResponse response;
        try {
            // Request failures, runtime ones included, are wrapped in SolrClientException with
            // their cause.
            response = client.query(solrQuery);
            list = response.getResults();
            // The returned list holds only this page, while getNumFound gives the total number of
            // matches, which the paging and count methods rely on.
            logQuery(query, list.getNumFound(), response.getQTime(), response.getRequestUrl(), list.size());
        } catch (SolrServerException | IOException | RuntimeException e) {
            throw new SolrClientException("SolrClient查询出错", e);
        }
        
        return list;
    }
    
    /**
     * 原始查询方法，完全查询。query& -- all fields -- page
     *
     * @param query
     * @param filterQuery
     * @param sorts
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private List<SolrDocument> query(String query, String filterQuery, List<Sort> sorts, String... returnFields) {
        // Uses the session's default page.
        return this.query(query, filterQuery, queryPage, sorts, returnFields);
    }
    
    /**
     * 原始查询方法，完全查询。query& -- sort -- page -- allfields
     *
     * @param query
     * @param filterQuery
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private List<SolrDocument> query(String query, String filterQuery, String... returnFields) {
        // Empty sort list and the default page; count(String, String) reaches this overload with
        // no return fields.
        return this.query(query, filterQuery, queryPage, new ArrayList<Sort>(), returnFields);
    }
    
    /**
     *
     * @param queries
     * @param returnFields
     * @return
     */
    public List<SolrDocument> query(SolrCriterion queries, Page page, String... returnFields) {
        // Builds the query and filter strings from the criterion, and uses the criterion's own
        // sort list.
        String query = queries.buildQuery();
        String filter = queries.buildFilter();
        return this.query(query, filter, page, queries.getSorts(), returnFields);
    }
    
    /**
     *
     * @param queries
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private List<SolrDocument> query(SolrCriterion queries, String... returnFields) {
        // Default page; count(SolrCriterion) and the id lookup both reach this overload.
        return this.query(queries, queryPage, returnFields);
    }
    
    /**
     * 查询
     *
     * @param page
     *            pageNum从1开始
     * @return List<SolrDocument>
     */
    public List<SolrDocument> query(Page page, String... returnFields) {
        // A fresh SolrCriterion supplies the query, so the results depend on what an empty
        // criterion builds.
        return this.query(new SolrCriterion(), page, returnFields);
    }
    
    /**
     * 通过solr文档id来查询一个entity
     *
     * @param clazz
     * @param id
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> T query(Class<T> clazz, long id, String... returnFields) {
        // Looks up by a criterion made from the primary key and id, using the default page.
        List<SolrDocument> list = this.query(new SolrCriterion().add(primaryKey, id), returnFields);
        // Returns null when nothing matches; otherwise the first hit, converted to clazz, is
        // returned.
        if (list.size() == 0)
            return null;
        return this.document2entity(clazz, list.get(0), null);
    }
    
    /**
     *
     * @param clazz
     * @param queries
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private <T extends BaseEntity> List<T> query(Class<T> clazz, SolrCriterion queries, String... returnFields) {
        return this.query(clazz, queries, queryPage, returnFields);
    }
    
    /**
     *
     * @param clazz
     * @param queries
     * @param page
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> List<T> query(Class<T> clazz, SolrCriterion queries, Page page, String... returnFields) {
        // Converts each result document to clazz with no prefix.
        List<SolrDocument> list = query(queries, page, returnFields);
        List<T> entities = new ArrayList<T>();
        T entity;
        for (SolrDocument doc : list) {
            entity = document2entity(clazz, doc, null);
            entities.add(entity);
        }
        
        return entities;
    }
    
    /**
     *
     * @param clazz
     * @param query
     * @param filterQuery
     * @param page
     * @param sorts
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> PageBean<T> getPageBean(Class<T> clazz, String query, String filterQuery, Page page, List<Sort> sorts, String... returnFields) {
        // The cast holds because query returns the SolrDocumentList taken from the response, which
        // still carries the total match count that processPageBean needs.
        SolrDocumentList list = (SolrDocumentList) query(query, filterQuery, page, sorts, returnFields);
        return this.processPageBean(clazz, page, list);
    }
    
    /**
     *
     * @param clazz
     * @param queries
     * @param page
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> PageBean<T> getPageBean(Class<T> clazz, SolrCriterion queries, Page page, String... returnFields) {
        // Same cast rule; the sorts come from the criterion.
        SolrDocumentList list = (SolrDocumentList) query(queries, page, returnFields);
        return this.processPageBean(clazz, page, list);
    }
    
    /**
     *
     * @param clazz
     * @param page
     * @param list
     * @return
     */
    public <T extends BaseEntity> PageBean<T> processPageBean(Class<T> clazz, Page page, SolrDocumentList list) {
        // Converts each document of the page to an entity, then derives the page counts from the
        // total match count, not from the number of rows returned.
        T entity;
        List<T> rows = new ArrayList<>();
        for (SolrDocument doc : list) {
            entity = this.document2entity(clazz, doc, null);
            rows.add(entity);
        }
        // numFound is a long and is cast to int for the page bean.
        int total = (int) list.getNumFound();
        // The page count rounds up: a total of 45 with 10 rows gives ceil(4.5) = 5. With no
        // matches the page count is 0.
        int pages = (int) Math.ceil(total * 1.0 / page.getRows());
        int pageNum = page.getPage();
        // A requested page past the end is clamped to the last page. With 45 matches and 10 rows,
        // a request for page 7 reports page 5, while the rows are still those the original request
        // returned, which is none. With zero matches the reported page becomes 0.
        if (pageNum > pages)
            pageNum = pages;
        
        PageBean<T> pageBean = new PageBean<T>();
        pageBean.setPage(pageNum);
        pageBean.setPages(pages);
        pageBean.setTotal(total);
        pageBean.setRows(rows);
        
        return pageBean;
    }
    
    /**
     *
     * @param clazz
     * @param queries
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private <T extends BaseEntity> PageBean<T> getPageBean(Class<T> clazz, SolrCriterion queries, String... returnFields) {
        return this.getPageBean(clazz, queries, queryPage, returnFields);
    }
    
    /**
     *
     * @param query
     * @param filterQuery
     * @param page
     * @param sorts
     * @param returnFields
     * @return
     */
    public PageObject<Map<String, Object>> getPageObject(String query, String filterQuery, Page page, List<Sort> sorts, String... returnFields) {
        // Same cast rule as getPageBean; here the rows stay as field maps instead of entities.
        SolrDocumentList list = (SolrDocumentList) query(query, filterQuery, page, sorts, returnFields);
        return processPageObject(page, list);
    }
    
    /**
     *
     * @param queries
     * @param page
     * @param returnFields
     * @return
     */
    public PageObject<Map<String, Object>> getPageObject(SolrCriterion queries, Page page, String... returnFields) {
        SolrDocumentList list = (SolrDocumentList) query(queries, page, returnFields);
        return processPageObject(page, list);
    }
    
    /**
     *
     * @param queries
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private PageObject<Map<String, Object>> getPageObject(SolrCriterion queries, String... returnFields) {
        return this.getPageObject(queries, queryPage, returnFields);
    }
    
    /**
     * @param page
     * @param list
     * @return
     */
    public PageObject<Map<String, Object>> processPageObject(Page page, SolrDocumentList list) {
        // Each document becomes a new HashMap of field name to value; a multi-valued field keeps
        // its collection as the value.
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> row;
        Collection<String> names;
        for (SolrDocument doc : list) {
            row = new HashMap<>();
            names = doc.getFieldNames();
            for (String name : names) {
                row.put(name, doc.getFieldValue(name));
            }
            rows.add(row);
        }
        // Same page arithmetic and clamping as processPageBean.
        int total = (int) list.getNumFound();
        int pages = (int) Math.ceil(total * 1.0 / page.getRows());
        int pageNum = page.getPage();
        if (pageNum > pages)
            pageNum = pages;
        
        PageObject<Map<String, Object>> pageBean = new PageObject<>();
        pageBean.setPage(pageNum);
        pageBean.setPages(pages);
        pageBean.setTotal(total);
        pageBean.setRows(rows);
        
        return pageBean;
    }
    
    /**
     *
     * @return
     */
    public int count() {
        // Counts every document that an empty criterion matches.
        return this.count(new SolrCriterion());
    }
    
    /**
     *
     * @param queries
     * @return
     */
    public int count(SolrCriterion queries) {
        // Only the total match count is used, although the query still fetches the default page of
        // documents.
        SolrDocumentList list = (SolrDocumentList) this.query(queries);
        return (int) list.getNumFound();
    }
    
    /**
     *
     * @param query
     * @param filterQuery
     * @return
     */
    public int count(String query, String filterQuery) {
        // Goes through the private query overload with the default page and every field, and
        // returns the total match count cast to int.
        SolrDocumentList list = (SolrDocumentList) this.query(query, filterQuery);
        return (int) list.getNumFound();
    }
    
    /**
     *
     * @param query
     * @param filterQuery
     * @param page
     * @param sorts
     * @param param
     * @param returnFields
     * @return
     */
    public List<SolrDocument> highlight(String query, String filterQuery, Page page, List<Sort> sorts, HighlightParam param, String... returnFields) {
        // Mirrors query, but adds the highlighting component and then writes the highlight
        // snippets into the returned documents in place of their stored values.
        SolrQuery solrQuery = getDefaultQuery();
        SolrDocumentList list;
        
        if (sorts != null) {
            for (Sort sort : sorts) {
                solrQuery.addSort(sort.getFieldName(), sort.isAscending() ? SolrQuery.ORDER.asc : SolrQuery.ORDER.desc);
            }
        }
        // page参数并不是solr中大家理解的那个分页，它更的意思是从查询结果的哪个索引开始，长度是rows
        solrQuery.setStart(page.getStart());
        // Same start and rows override as query, so page must not be null.
        solrQuery.setRows(page.getRows());
        solrQuery.setQuery(query);
        if (StringUtil.isNotBlank(filterQuery)) {
            solrQuery.setFilterQueries(filterQuery);
        }
        // Sets a list of fields to return for each document.
        // 高亮结果按主键对应，所以返回字段中必须包含主键
        if (returnFields.length == 0) {
            solrQuery.setParam("fl", "*");
        } else {
            // Highlighting results are keyed by primary key, so the key is appended to an explicit
            // field list that lacks it: with key id, a request for title gives fl=title,id.
            if (!Util.arrayContais(returnFields, primaryKey)) {
                @SuppressWarnings("unchecked")
                List<String> returnlist = (List<String>) Convert.convert(returnFields, List.class);
                returnlist.add(primaryKey);
                returnFields = returnlist.toArray(new String[0]);
            }
            solrQuery.setParam("fl", StringUtil.join(returnFields, ","));
        }
        //高亮
        solrQuery.setHighlight(true); // 开启高亮组件
        // The remaining highlight options are copied from param; buildFl supplies the hl.fl value
        // as a single entry.
        solrQuery.setHighlightRequireFieldMatch(param.isRequireFieldMatch());
        solrQuery.setHighlightSimplePre(param.getSimplePre()); // 标记，高亮关键字前缀
        solrQuery.setHighlightSimplePost(param.getSimplePost()); // 后缀
        solrQuery.setHighlightFragsize(param.getFragsize()); // 高亮字数
        solrQuery.setParam("hl.fl", new String[]{param.buildFl()}); // 设置高亮字段java.lang.String using a comma or space to separate field names.
        solrQuery.setHighlightSnippets(param.getSnippets()); // 每个字段返回的高亮片段数量
        //表示保持所有的值。用于同一field有多值的情况。
        solrQuery.setParam("hl.preserveMulti", param.isPreserveMulti());
        Map<String, Map<String, List<String>>> highlighting;
        QueryResponse response;
        try {
            // processHighlight runs before logging and changes, in place, the documents in the
            // list that is returned.
            response = client.query(solrQuery);
            list = response.getResults();
            highlighting = response.getHighlighting();
            processHighlight(list, highlighting);
            logQuery(query, list.getNumFound(), response.getQTime(), response.getRequestUrl(), list.size());
        } catch (SolrServerException | IOException | RuntimeException e) {
            throw new SolrClientException("highlight查询出错", e);
        }
        
        return list;
    }
    
    /**
     * 遍历所有document，用高亮结果替换其中的同名字段值
     *
     * @param list
     * @param highlighting
     */
    private void processHighlight(SolrDocumentList list, Map<String, Map<String, List<String>>> highlighting) {
        // Matches each document to its highlight entry by String.valueOf of its primary key, so
        // the key must be among the returned fields. Documents without an entry, fields without
        // snippets, and fields whose stored value is null stay unchanged.
        Object id;
        String idStr;
        for (SolrDocument doc : list) {
            id = doc.getFieldValue(primaryKey);
            idStr = String.valueOf(id);
            if (!highlighting.containsKey(idStr))
                continue;
            for (String name : doc.getFieldNames()) {
                if (!highlighting.get(idStr).containsKey(name))
                    continue;
                
                Object orgValue = doc.getFieldValue(name);
                if (orgValue == null)
                    continue;
                Object newValue = highlighting.get(idStr).get(name);
                // A single-valued field receives just the first snippet, or null if the snippet
                // list is empty; a multi-valued field gets the whole snippet list. With simplePre
                // [ and simplePost ], a title of solr guide with snippets ([solr] guide) becomes
                // [solr] guide.
                if (!(orgValue instanceof Collection) && (newValue instanceof Collection)) {
                    if (((Collection<?>) newValue).size() == 0)
                        newValue = null;
                    else
                        newValue = ((Collection<?>) newValue).iterator().next();
                }
                // setField replaces the stored value under the same name, so callers see only the
                // highlighted text for that field.
                doc.setField(name, newValue);
            }
        }
    }
    
    /**
     * 带高亮的查询
     *
     * @param clazz
     * @param query
     * @param filterQuery
     * @param page
     *            pageNum从1开始
     * @param sorts
     * @param param
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> List<T> highlight(Class<T> clazz, String query, String filterQuery, Page page, List<Sort> sorts, HighlightParam param, String... returnFields) {
        // Converts the highlighted documents, so string properties of the entities carry the
        // snippet text instead of the stored text.
        List<SolrDocument> list = highlight(query, filterQuery, page, sorts, param, returnFields);
        List<T> entities = new ArrayList<T>();
        T entity;
        for (SolrDocument doc : list) {
            entity = this.document2entity(clazz, doc, null);
            entities.add(entity);
        }
        return entities;
    }
    
    /**
     * 带高亮的查询
     *
     * @param query
     * @param filterQuery
     * @param sorts
     * @param param
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private List<SolrDocument> highlight(String query, String filterQuery, List<Sort> sorts, HighlightParam param, String... returnFields) {
        return this.highlight(query, filterQuery, queryPage, sorts, param, returnFields);
    }
    
    /**
     * 带高亮的查询,sort -- page -- allfields
     *
     * @param query
     * @param filterQuery
     * @param param
     * @param returnFields
     * @return
     */
    public List<SolrDocument> highlight(String query, String filterQuery, HighlightParam param, String... returnFields) {
        // Empty sort list and the default page.
        return this.highlight(query, filterQuery, queryPage, new ArrayList<>(), param, returnFields);
    }
    
    /**
     * 带高亮的查询
     *
     * @param queries
     * @param page
     * @param param
     * @param returnFields
     * @return
     */
    public List<SolrDocument> highlight(SolrCriterion queries, Page page, HighlightParam param, String... returnFields) {
        // The sorts come from the criterion.
        String query = queries.buildQuery();
        String filter = queries.buildFilter();
        return this.highlight(query, filter, page, queries.getSorts(), param, returnFields);
    }
    
    /**
     * 带高亮的查询-- page -- allfields
     *
     * @param queries
     * @param param
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private List<SolrDocument> highlight(SolrCriterion queries, HighlightParam param, String... returnFields) {
        return this.highlight(queries, queryPage, param, returnFields);
    }
    
    /**
     * 带高亮的查询-- query& -- sort -- allfields
     *
     * @param page
     *            pageNum从1开始
     * @param param
     * @param returnFields
     * @return List<SolrDocument>
     */
    public List<SolrDocument> highlight(Page page, HighlightParam param, String... returnFields) {
        return this.highlight(new SolrCriterion(), page, param, returnFields);
    }
    
    /**
     * 带高亮的查询-- query& -- sort -- page -- allfields
     *
     * @param param
     * @param returnFields
     * @return List<SolrDocument>
     */
    public List<SolrDocument> highlight(HighlightParam param, String... returnFields) {
        // Uses an empty criterion and the session's default page.
        return this.highlight(this.queryPage, param, returnFields);
    }
    
    /**
     * 有高亮的单文档查询
     *
     * @param clazz
     * @param id
     * @param param
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> T highlight(Class<T> clazz, long id, HighlightParam param, String... returnFields) {
        // Uses a criterion made from the primary key and id, with the default page. Returns the
        // first hit converted to clazz, or null when nothing matches.
        List<SolrDocument> list = highlight(new SolrCriterion().add(primaryKey, id), param, returnFields);
        if (list.size() == 0)
            return null;
        return document2entity(clazz, list.get(0), null);
    }
    
    /**
     * 有高亮的集合文档查询
     *
     * @param clazz
     * @param queries
     * @param param
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private <T extends BaseEntity> List<T> highlight(Class<T> clazz, SolrCriterion queries, HighlightParam param, String... returnFields) {
        return this.highlight(clazz, queries, queryPage, param, returnFields);
    }
    
    /**
     * 带高亮的结果转换为entity list并返回
     *
     * @param clazz
     * @param queries
     * @param page
     * @param param
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> List<T> highlight(Class<T> clazz, SolrCriterion queries, Page page, HighlightParam param, String... returnFields) {
        // Converts each highlighted document to clazz with no prefix.
        List<SolrDocument> list = highlight(queries, page, param, returnFields);
        List<T> entities = new ArrayList<T>();
        T entity;
        for (SolrDocument doc : list) {
            entity = document2entity(clazz, doc, null);
            entities.add(entity);
        }
        return entities;
    }
    
    /**
     * @param clazz
     * @param queries
     * @param page
     * @param param
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> PageBean<T> highlightPageBean(Class<T> clazz, SolrCriterion queries, Page page, HighlightParam param, String... returnFields) {
        // The paged forms reuse processPageBean or processPageObject, so the highlighted values
        // appear in the page rows.
        SolrDocumentList list = (SolrDocumentList) highlight(queries, page, param, returnFields);
        return this.processPageBean(clazz, page, list);
    }
    
    /**
     * @param clazz
     * @param query
     * @param filterQuery
     * @param page
     * @param sorts
     * @param param
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> PageBean<T> highlightPageBean(Class<T> clazz, String query, String filterQuery, Page page, List<Sort> sorts, HighlightParam param,
            String... returnFields) {
        SolrDocumentList list = (SolrDocumentList) highlight(query, filterQuery, page, sorts, param, returnFields);
        return this.processPageBean(clazz, page, list);
    }
    
    /**
     * @param clazz
     * @param queries
     * @param param
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private <T extends BaseEntity> PageBean<T> highlightPageBean(Class<T> clazz, SolrCriterion queries, HighlightParam param, String... returnFields) {
        return this.highlightPageBean(clazz, queries, queryPage, param, returnFields);
    }
    
    /**
     * @param queries
     * @param page
     * @param param
     * @param returnFields
     * @return
     */
    public PageObject<Map<String, Object>> highlightPageObject(SolrCriterion queries, Page page, HighlightParam param, String... returnFields) {
        // Rows are field maps carrying the highlighted values.
        SolrDocumentList list = (SolrDocumentList) highlight(queries, page, param, returnFields);
        return processPageObject(page, list);
    }
    
    /**
     * @param query
     * @param filterQuery
     * @param page
     * @param sorts
     * @param param
     * @param returnFields
     * @return
     */
    public PageObject<Map<String, Object>> highlightPageObject(String query, String filterQuery, Page page, List<Sort> sorts, HighlightParam param, String... returnFields) {
        SolrDocumentList list = (SolrDocumentList) highlight(query, filterQuery, page, sorts, param, returnFields);
        return processPageObject(page, list);
    }
    
    /**
     * @param queries
     * @param param
     * @param returnFields
     * @return
     */
    @SuppressWarnings("unused")
    private PageObject<Map<String, Object>> highlightPageObject(SolrCriterion queries, HighlightParam param, String... returnFields) {
        return this.highlightPageObject(queries, queryPage, param, returnFields);
    }
    
    /**
     * @param query
     * @param filterQuery
     * @param params
     * @return
     */
    public List<FacetField> facetField(String query, String filterQuery, FacetFieldParamList params) {
        // Facet requests set rows to 0, so Solr returns only counts and no documents.
        SolrQuery solrQuery = getDefaultQuery();
        solrQuery.setRows(0);
        solrQuery.setQuery(query);
        if (StringUtil.isNotBlank(filterQuery)) {
            solrQuery.setFilterQueries(filterQuery);
        }
        solrQuery.setFacet(true);
        // The global limit is always sent, -1 included, which Solr reads as no limit. The other
        // global options are sent only when set, where -1 or blank means unset.
        solrQuery.setFacetLimit(params.getLimit());
        if (params.getMincount() != -1)
            solrQuery.setFacetMinCount(params.getMincount());
        if (params.getOffset() != -1)
            solrQuery.setParam("facet.offset", String.valueOf(params.getOffset()));
        if (!StringUtil.isBlank(params.getPrefix()))
            solrQuery.setFacetPrefix(params.getPrefix());
        // The sort enum's constant name is sent in lower case.
        if (params.getSort() != null)
            solrQuery.setFacetSort(params.getSort().name().toLowerCase());
        
        String field;
        int limit;
        int mincount;
        int offset;
        String prefix;
        FacetFieldParam.Sort sort;
        // Each field is added as a facet field, and its own options, when set, go out as per-field
        // parameters.
        for (FacetFieldParam param : params.getParams()) {
            field = param.getField();
            solrQuery.addFacetField(field);
            limit = param.getLimit();
            mincount = param.getMincount();
            offset = param.getOffset();
            prefix = param.getPrefix();
            sort = param.getSort();
            // Per-field parameters use solr's "f.<field>.facet." form, e.g. "f.brand.facet.limit". They
            // override the global values set above for that field only.
            if (limit != -1)
                solrQuery.setParam("f." + field + ".facet.limit", String.valueOf(limit));
            if (mincount != -1)
                solrQuery.setParam("f." + field + ".facet.mincount", String.valueOf(mincount));
            if (offset != -1)
                solrQuery.setParam("f." + field + ".facet.offset", String.valueOf(offset));
            // A per-field prefix is sent whenever it is non-null, even when blank, while the
            // global prefix must be non-blank.
            if (prefix != null)
                solrQuery.setParam("f." + field + ".facet.prefix", prefix);
            if (sort != null)
                solrQuery.setParam("f." + field + ".facet.sort", sort.name().toLowerCase());
        }
        QueryResponse response;
        try {
            // Any failure is wrapped in SolrClientException. The returned list has one entry per
            // facet field, with the counts of its values.
            response = client.query(solrQuery);
            List<FacetField> facetFields = response.getFacetFields();
            logFacet(query, "Field", response.getQTime(), response.getRequestUrl());
            return facetFields;
        } catch (Exception e) {
            throw new SolrClientException("FacetField查询出错", e);
        }
    }
    
    /**
     * @param queries
     * @param params
     * @return
     */
    public List<FacetField> facetField(SolrCriterion queries, FacetFieldParamList params) {
        // Builds the query and filter from the criterion; its sorts are not used, since facet
        // requests return no rows.
        return facetField(queries.buildQuery(), queries.buildFilter(), params);
    }
    
    /**
     * @param query
     * @param filterQuery
     * @return 例如facet.query=price:[* TO 500]&facet.query=price:[500 TO *]的各项计数
     */
    public Map<String, Integer> facetQuery(String query, String filterQuery, FacetQueryParamList params) {
        SolrQuery solrQuery = getDefaultQuery();
        solrQuery.setRows(0);
        solrQuery.setQuery(query);
        if (StringUtil.isNotBlank(filterQuery)) {
            solrQuery.setFilterQueries(filterQuery);
        }
        solrQuery.setFacet(true);
        // The build() output of each param becomes one facet.query, and the returned map is keyed
        // by those same strings.
        for (FacetQueryParam param : params.getParams()) {
            solrQuery.addFacetQuery(param.build());
        }
        QueryResponse response;
        try {
            response = client.query(solrQuery);
            Map<String, Integer> facetQuery = response.getFacetQuery();
            logFacet(query, "Query", response.getQTime(), response.getRequestUrl());
            return facetQuery;
        } catch (Exception e) {
            throw new SolrClientException("FacetQuery查询出错", e);
        }
    }
    
    /**
     * @param queries
     * @param params
     * @return
     */
    public Map<String, Integer> facetQuery(SolrCriterion queries, FacetQueryParamList params) {
        // Query and filter come from the criterion; its sorts are not used.
        return facetQuery(queries.buildQuery(), queries.buildFilter(), params);
    }
    
    /**
     * @param query
     * @param filterQuery
     * @param params
     * @return
     */
    public NamedList<List<PivotField>> facetPivot(String query, String filterQuery, FacetPivotParamList params) {
        // Same rows-0 setup; the build() output of each param is one facet.pivot value, and the
        // result lists the pivot trees under that value.
        SolrQuery solrQuery = getDefaultQuery();
        solrQuery.setRows(0);
        solrQuery.setQuery(query);
        if (StringUtil.isNotBlank(filterQuery)) {
            solrQuery.setFilterQueries(filterQuery);
        }
        solrQuery.setFacet(true);
        for (FacetPivotParam param : params.getParams()) {
            solrQuery.addFacetPivotField(param.build());
        }
        QueryResponse response;
        try {
            response = client.query(solrQuery);
            NamedList<List<PivotField>> facetPivot = response.getFacetPivot();
            logFacet(query, "Pivot", response.getQTime(), response.getRequestUrl());
            return facetPivot;
        } catch (Exception e) {
            throw new SolrClientException("FacetPivot查询出错", e);
        }
    }
    
    /**
     * 同步拼写检查
     *
     * @param keyword
     * @param accuracy
     * @return
     */
    public String spellcheck(String keyword, float accuracy) {
        // Built from a bare SolrQuery instead of getDefaultQuery, so the session's q.op, df,
        // timeAllowed and paging are not sent; the spell handler receives only the spellcheck
        // parameters.
        SolrQuery solrQuery = new SolrQuery();
        solrQuery.setRequestHandler(spell);
        solrQuery.setParam("spellcheck", true);
        solrQuery.setParam("spellcheck.q", keyword);
        // Asks for a single alternative; only the first suggestion's first alternative is
        // returned.
        solrQuery.setParam("spellcheck.count", "1");
        
        // -1 leaves the accuracy to the handler's configuration.
        if (accuracy != -1)
            solrQuery.setParam("spellcheck.accuracy", String.valueOf(accuracy));
        if (spell_isFile)
            solrQuery.setParam("spellcheck.build", true);
        
        QueryResponse response;
        String suggest;
        SpellCheckResponse.Suggestion suggestion0;
        try {
            response = client.query(solrQuery);
            SpellCheckResponse spellCheckResponse = response.getSpellCheckResponse();
            // Returns null when Solr reports no suggestion, or no alternative for the first one.
            if (spellCheckResponse.getSuggestions().size() == 0) {
                return null;
            }
            suggestion0 = spellCheckResponse.getSuggestions().get(0);
            String token = suggestion0.getToken();
            if (suggestion0.getAlternatives().size() == 0)
                return null;
            suggest = suggestion0.getAlternatives().get(0);
            // Logged only when an alternative was found.
            logSpell(keyword, token, suggest, response.getQTime(), response.getRequestUrl());
        } catch (Exception e) {
            throw new SolrClientException("拼写检查出错", e);
        }
        
        return suggest;
    }
    
    /**
     * 同步检索建议
     *
     * @param keyword
     * @param count
     * @param onlyMorePopular
     *            未使用
     * @return
     */
    public List<String> suggest(String keyword, int count, boolean onlyMorePopular) {
        // Also uses a bare SolrQuery: the keyword is the main query and count caps the number of
        // alternatives. onlyMorePopular is not sent.
        SolrQuery solrQuery = new SolrQuery();
        solrQuery.setRequestHandler(suggest); // 使用suggest进行查询
        solrQuery.setQuery(keyword); // 查询关键词
        solrQuery.setParam("spellcheck", true); // 设置拼写检查
        solrQuery.setParam("spellcheck.count", String.valueOf(count)); // 返回建议的数量
        QueryResponse response;
        List<String> suggests;
        List<SpellCheckResponse.Suggestion> suggestions;
        String token = "";
        int total = 0;
        try {
            response = client.query(solrQuery);
            SpellCheckResponse spellCheckResponse = response.getSpellCheckResponse();
            suggestions = spellCheckResponse.getSuggestions();
            suggests = new ArrayList<String>();
            // Without suggestions the result is an empty list, and the log shows an empty token
            // and a total of 0. Otherwise the first suggestion's alternatives list is returned as
            // it is.
            if (suggestions.size() != 0) {
                suggests = suggestions.get(0).getAlternatives();
                token = suggestions.get(0).getToken();
                total = suggestions.get(0).getNumFound();
            }
            logSuggest(keyword, token, total, suggests.size(), response.getQTime(), response.getRequestUrl());
        } catch (Exception e) {
            throw new SolrClientException("检索建议出错", e);
        }
        return suggests;
    }
    
    /**
     * @param id
     * @param count
     * @param maxqt
     * @param fields
     * @param returnFields
     * @return
     */
    public List<SolrDocument> moreLikeDocuments(long id, int count, int maxqt, List<String> fields, String... returnFields) {
        // Asks the mlt handler for documents similar to the one whose primary key matches id; rows
        // limits how many similar documents come back.
        SolrQuery solrQuery = new SolrQuery();
        solrQuery.setRequestHandler(mlt); // 使用mlt组件查询指定id的文档
        if (returnFields.length == 0) {
            solrQuery.setParam("fl", "*");
        } else {
            solrQuery.setParam("fl", StringUtil.join(returnFields, ","));
        }
        // The seed query is built as key:id, for example id:42 when the key field is id.
        solrQuery.setQuery(primaryKey + ":" + id);
        solrQuery.setRows(count); // 每条建议查找相似的数量
        // -1 leaves mlt.maxqt to the handler's setting.
        if (maxqt != -1)
            solrQuery.setParam("mlt.maxqt", String.valueOf(maxqt));
        // The fields to compare on are joined with commas; a null or empty list sends mlt.fl=*.
        if (fields != null && fields.size() != 0) {
            solrQuery.setParam("mlt.fl", StringUtil.join(fields.toArray(), ","));
        } else {
            solrQuery.setParam("mlt.fl", "*");
        }
        
        QueryResponse response;
        SolrDocumentList list;
        try {
            response = client.query(solrQuery);
            // Reads the "response" entry of the raw response, the similar documents ("match" is the
            // seed document). If it is absent, the failure is wrapped in SolrClientException.
            list = (SolrDocumentList) response.getResponse().get("response");
            logMlt(id, (int) list.getNumFound(), count, response.getQTime(), response.getRequestUrl());
        } catch (Exception e) {
            throw new SolrClientException("相似文档查询出错", e);
        }
        return list;
    }
    
    /**
     * @param id
     * @param count
     * @param maxqt
     * @param fields
     * @param returnFields
     * @return
     */
    public <T extends BaseEntity> List<T> moreLikeDocuments(Class<T> clazz, long id, int count, int maxqt, List<String> fields, String... returnFields) {
        // Converts each similar document to clazz with no prefix.
        List<SolrDocument> list = moreLikeDocuments(id, count, maxqt, fields, returnFields);
        List<T> entities = new ArrayList<T>();
        T entity;
        for (SolrDocument doc : list) {
            entity = this.document2entity(clazz, doc, null);
            entities.add(entity);
        }
        return entities;
    }
    
    /**
     * Forces an immediate commit on the shared client instead of waiting for commitWithinMs;
     * failures are wrapped in SolrClientException.
     */
    public void commit() {
        try {
            client.commit();
            Log.debug("SolrClient：执行立刻commit");
        } catch (Exception ex) {
            throw new SolrClientException("执行commit操作失败", ex);
        }
    }
    
    /**
     * @param waitFlush
     * @param waitSearcher
     */
    public void commit(boolean waitFlush, boolean waitSearcher) {
        // The flags go straight to SolrJ's commit.
        try {
            client.commit(waitFlush, waitSearcher);
            Log.debug("SolrClient：执行立刻commit");
        } catch (Exception ex) {
            throw new SolrClientException("执行commit操作失败", ex);
        }
    }
    
    /**
     * @param waitFlush
     * @param waitSearcher
     * @param softCommit
     */
    public void commit(boolean waitFlush, boolean waitSearcher, boolean softCommit) {
        try {
            client.commit(waitFlush, waitSearcher, softCommit);
            Log.debug("SolrClient：执行立刻commit");
        } catch (Exception ex) {
            throw new SolrClientException("执行commit操作失败", ex);
        }
    }
    
    /**
     * Rolls back uncommitted updates on the core or collection that the shared client targets.
     */
    public void rollback() {
        try {
            client.rollback();
            Log.debug("SolrClient：执行rollback");
        } catch (Exception e) {
            throw new SolrClientException("执行rollback操作失败", e);
        }
    }
    
    /**
     * Asks Solr to optimize the index through the shared client; failures are wrapped like those
     * of the commit methods.
     */
    public void optimize() {
        try {
            client.optimize();
            Log.debug("SolrClient：执行optimize");
        } catch (Exception e) {
            throw new SolrClientException("执行optimize操作失败", e);
        }
    }
    
    /**
     * @return
     */
    private SolrQuery getDefaultQuery() {
        // A fresh query carrying the session defaults; callers override start and rows, and the
        // facet methods set rows to 0.
        SolrQuery query = new SolrQuery();
        
        // 默认查询操作符
        query.setParam("q.op", queryOperator);
        query.setParam("timeAllowed", String.valueOf(queryTimeAllowed)); // 搜索时间限制-单位为毫秒
        query.setParam("df", queryDefaultField); // 设置默认搜索字段  query中指定了搜索字段可以不用设置默认字段
        query.setStart(queryPage.getStart());
        query.setRows(queryPage.getRows());
        return query;
    }
    
    /**
     * doc to entity
     *
     * @param clazz
     * @param document
     * @param fieldPrefix
     * @return
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseEntity> T document2entity(Class<T> clazz, SolrDocument document, String fieldPrefix) {
        // Builds a new clazz through its no-argument constructor and fills each annotated property
        // from the document field named prefix plus its Solr name. Nested entity fields are
        // rebuilt recursively from fields prefixed with their own Solr name, and entity
        // collections through subEntityList.
        String prefix = fieldPrefix == null ? "" : fieldPrefix;
        String solrFieldName;
        T entity = null;
        Field field;
        SolrEntityField fieldParam;
        Object value;
        Class<BaseEntity> genericClass;
        Map<Field, SolrEntityField> map;
        
        try {
            entity = clazz.newInstance();
        } catch (Exception e) {
            throw new SolrClientException("实例化实体出错，实体必须拥有无参构造方法", e);
        }
        try {
            // Called on the fresh instance only to find the annotated fields and their Solr names;
            // the values it reads are not used here.
            map = getEntitySolrFields(entity);
        } catch (Exception ex) {
            throw new SolrClientException("获得实体索引字段失败  id:[" + entity.getId() + "] type:[" + entity.getClass() + "]", ex);
        }
        for (Field _field : map.keySet()) {
            field = _field;
            fieldParam = map.get(field);
            solrFieldName = fieldParam.getName();
            value = document.getFieldValue(prefix + solrFieldName);
            // Checked for every field; non-null only for collections whose element type extends
            // BaseEntity.
            genericClass = isBaseEntityCollectionField(field);
            if (isBaseEntityField(field)) {
                // The prefix of the recursive call is this field's Solr name alone, not joined
                // with the current prefix. A nested entity is always created and set, even when
                // the document holds none of its fields.
                value = document2entity((Class<BaseEntity>) field.getType(), document, solrFieldName);
            } else if (genericClass != null) {
                value = subEntityList(genericClass, document, solrFieldName);
            } else {
                // Plain fields missing from the document are skipped, so the entity keeps its
                // default value.
                if (value == null)
                    continue;
                //特殊类型先在这里处理，很多地方通用
                if (field.getType().isEnum()) {
                    // Enum properties are matched by constant name from the stored string, the
                    // reverse of processSaveEnum, and they skip the field-handle and temporal
                    // steps.
                    value = EnumUtil.getByNameCheck(field.getType(), (String) value);
                } else {
                    // The field-handle conversion runs before temporal parsing, the reverse of the
                    // save order.
                    value = processLoadFieldHandle(entity, field, value);
                    value = processLoadTemporal(entity, field, value);
                }
            }
            try {
                // Setter failures become SolrClientException with their cause.
                ReflectionUtil.setPropertyValue(entity, field.getName(), value);
            } catch (Exception ex) {
                throw new SolrClientException("Solr文档转换到实体时出错", ex);
            }
        }
        return entity;
    }
    
    /**
     * 将带前缀的多值字段按下标组合为子实体列表
     *
     * @param clazz
     * @param document
     * @param fieldPrefix
     * @return
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseEntity> List<T> subEntityList(Class<T> clazz, SolrDocument document, String fieldPrefix) {
        // Rebuilds a list of clazz from multi-valued fields named prefix plus each Solr name,
        // pairing values by index: item_name [a, b] and item_price [1, 2] give two entities, (a,
        // 1) and (b, 2).
        String prefix = fieldPrefix == null ? "" : fieldPrefix;
        String solrFieldName;
        List<Object> values;
        List<T> list = new ArrayList<T>();
        T entity = null;
        Field field;
        SolrEntityField fieldParam;
        Object v;
        String fieldName;
        Map<Field, SolrEntityField> map;
        
        try {
            // This first instance only serves to find the annotated fields; each list element gets
            // its own new instance further down.
            entity = clazz.newInstance();
        } catch (Exception e) {
            throw new SolrClientException("实例化实体出错，实体必须拥有无参构造方法", e);
        }
        try {
            map = getEntitySolrFields(entity);
        } catch (Exception ex) {
            throw new SolrClientException("获得实体索引字段失败  id:[" + entity.getId() + "] type:[" + entity.getClass() + "]", ex);
        }
        
        List<String> fieldNames = new ArrayList<String>();
        List<List<Object>> valueses = new ArrayList<List<Object>>();
        for (Field _field : map.keySet()) {
            field = _field;
            fieldParam = map.get(field);
            solrFieldName = fieldParam.getName();
            // A field absent from the document counts as zero values.
            values = (List<Object>) document.getFieldValues(prefix + solrFieldName);
            if (values == null)
                values = new ArrayList<Object>();
            
            // Names and value lists are added in the same loop, so index j refers to the same
            // property in both lists, whatever order the map yields.
            fieldNames.add(field.getName());
            valueses.add(values);
        }
        // With no annotated fields the list stays empty.
        if (fieldNames.size() > 0) {
            for (int i = 0; i < valueses.size(); i++) {
                // All value lists must have the same length, since one index builds one entity. A
                // field missing from the document has length 0, so this fails unless every field
                // is missing.
                if (valueses.get(i).size() != valueses.get(0).size()) {
                    throw new SolrClientException("用作嵌套实体属性[" + StringUtil.join(fieldNames, ",") + "]的多个solr数组字段元素数量不一致");
                }
            }
            for (int i = 0; i < valueses.get(0).size(); i++) {
                try {
                    entity = clazz.newInstance();
                } catch (Exception ex) {
                    throw new SolrClientException("实例化实体出错，实体必须拥有无参构造方法", ex);
                }
                for (int j = 0; j < fieldNames.size(); j++) {
                    fieldName = fieldNames.get(j);
                    v = valueses.get(j).get(i);
                    // The placeholder that entity2document writes for empty values is turned back
                    // into null.
                    if (v != null && v.getClass() == String.class && attributeBeanEmptyPropertyPlaceholder.equals(v))
                        v = null;
                    // Non-null values go through the field handle and then the temporal conversion
                    // before being set.
                    if (v != null) {
                        field = ReflectionUtil.getField(entity.getClass(), fieldName);
                        v = processLoadFieldHandle(entity, field, v);
                        v = processLoadTemporal(entity, field, v);
                    }
                    ReflectionUtil.setPropertyValue(entity, fieldName, v);
                }
                list.add(entity);
            }
        }
        return list;
    }
    
    /**
     * entity to doc
     *
     * @param entity
     * @param fieldPrefix
     * @return
     */
    private SolrInputDocument entity2document(BaseEntity entity, String fieldPrefix) {
        // Turns an entity into an input document keyed by prefix plus each Solr name. Nested
        // entities and entity collections are converted recursively with their Solr name as prefix
        // and merged in, so a child's price under the name item_ becomes item_price.
        String prefix = fieldPrefix == null ? "" : fieldPrefix;
        SolrInputDocument doc = new SolrInputDocument(new String[]{});
        Field field;
        SolrEntityField fieldParam;
        Object value;
        String name;
        SolrInputDocument subDoc;
        float boots;
        Map<Field, SolrEntityField> map = null;
        try {
            map = getEntitySolrFields(entity);
        } catch (Exception ex) {
            throw new SolrClientException("获得实体索引字段失败  id:[" + entity.getId() + "] type:[" + entity.getClass() + "]", ex);
        }
        for (Field _field : map.keySet()) {
            field = _field;
            fieldParam = map.get(field);
            // 嵌套实体或子实体集合为null时不写字段
            if (fieldParam.getValue() == null && (isBaseEntityField(field) || isBaseEntityCollectionField(field) != null))
                continue;
            if (isBaseEntityField(field)) {
                // The placeholders added for the nested entity's empty values are dropped before
                // merging; removing entries through values() removes those fields from subDoc.
                subDoc = entity2document((BaseEntity) fieldParam.getValue(), fieldParam.getName());
                // 单个嵌套实体无需按下标对齐，不保存空值占位
                subDoc.values().removeIf(f -> attributeBeanEmptyPropertyPlaceholder.equals(f.getValue()));
                mergeDoc(doc, subDoc);
            } else if (isBaseEntityCollectionField(field) != null) {
                // Each element's document is merged in order, so values of the same child field
                // collect into one multi-valued field in element order: two items give item_price
                // [1, 2].
                for (Object o : (Collection<?>) fieldParam.getValue()) {
                    subDoc = entity2document((BaseEntity) o, fieldParam.getName());
                    mergeDoc(doc, subDoc);
                }
                
            } else {
                name = prefix + fieldParam.getName();
                // The save conversions run in this order: field handle, temporal, then enum name.
                value = processSaveFieldHandle(entity, field, fieldParam.getValue());
                value = processSaveTemporal(entity, field, value);
                value = processSaveEnum(entity, field, value);
                boots = fieldParam.getBoots();
                // 子实体字段的空值用占位符保存，保证多值字段按下标对齐
                if (StringUtil.isNotBlank(fieldPrefix) && (value == null || (value.getClass() == String.class && StringUtil.isBlank((String) value)))) {
                    value = attributeBeanEmptyPropertyPlaceholder;
                }
                // A field boost is applied only when the annotation's boots truncates to a
                // positive int, so a boots of 0.5 adds no boost.
                if ((int) fieldParam.getBoots() > 0) {
                    doc.addField(name, value, boots);
                } else {
                    doc.addField(name, value);
                }
            }
        }
        return doc;
    }
    
    /**
     *
     * @param docTarget
     * @param docSource
     */
    private void mergeDoc(SolrInputDocument docTarget, SolrInputDocument docSource) {
        // addField appends, so a field already in the target gains the source's values as extra
        // values instead of being replaced; the boosts of the source fields are not carried over.
        for (SolrInputField field : docSource) {
            docTarget.addField(field.getName(), field.getValue());
        }
    }
    
    /**
     * 返回实体中标注了solr字段的对应的SolrEntityField对象
     *
     * @param entity
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private Map<Field, SolrEntityField> getEntitySolrFields(BaseEntity entity)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Collects every property carrying SolrField, with its Solr name, current value and boost.
        // A HashMap is used, so the iteration order is not fixed.
        Map<Field, SolrEntityField> map = new HashMap<Field, SolrEntityField>();
        SolrExclude solrExclude = entity.getClass().getAnnotation(SolrExclude.class);
        List<String> solrExcludeFields = new ArrayList<String>();
        // The class-level SolrExclude lists Solr names, compared after the naming step below, that
        // are left out of the map.
        if (solrExclude != null && solrExclude.value() != null) {
            solrExcludeFields = Arrays.asList(solrExclude.value());
        }
        Field[] fields = ReflectionUtil.getFields(entity.getClass());
        for (Field field : fields) {
            SolrField annotation = ReflectionUtil.getPropertyAnnotation(entity.getClass(), field.getName(), SolrField.class);
            if (annotation == null)
                continue;
            SolrEntityField entityField = new SolrEntityField();
            // An empty annotation value takes the Java field name for plain fields. Entity and
            // entity-collection fields keep the empty name, which leaves their children's fields
            // unprefixed.
            if (StringUtil.isEmpty(annotation.value())) {
                if (!this.isBaseEntityField(field) && isBaseEntityCollectionField(field) == null) {
                    entityField.setName(field.getName());
                } else {
                    entityField.setName(annotation.value());
                }
            } else {
                entityField.setName(annotation.value());
            }
            // Reads the current value, so the map reflects the entity as it is at call time.
            entityField.setValue(ReflectionUtil.getPropertyValue(entity, field.getName()));
            entityField.setBoots(annotation.boots());
            if (!solrExcludeFields.contains(entityField.getName())) {
                map.put(field, entityField);
            }
        }
        return map;
    }
    
    /**
     * 是否是BaseEntity的类型
     *
     * @param field
     * @return
     */
    private boolean isBaseEntityField(Field field) {
        // True for fields whose declared type is BaseEntity or a subtype.
        return BaseEntity.class.isAssignableFrom(field.getType());
    }
    
    /**
     * 是否是
     * 1:N
     * 的属性，是则返回集合元素的实体类型，否则返回null
     *
     * @param field
     * @return
     */
    @SuppressWarnings("unchecked")
    private Class<BaseEntity> isBaseEntityCollectionField(Field field) {
        // Returns the first generic argument when the field is a Collection of a BaseEntity
        // subtype: List<Item> gives Item if Item extends BaseEntity, and List<String> gives null.
        Class<?> genericClass = ReflectionUtil.getFieldGenericClassFirst(field);
        if (Collection.class.isAssignableFrom(field.getType())
                && genericClass != null
                && BaseEntity.class.isAssignableFrom(genericClass)) {
            return (Class<BaseEntity>) genericClass;
        }
        return null;
    }
    
    /**
     * 用\转义solr特殊字符及空白（含全角空格）
     * + - && || ! ( ) { } [ ] ^ " ~ * ? : / \
     *
     * @param value
     * @return
     */
    public static String processSpecialChars(String value) {
        // Char 12288 is the full-width space named in the Javadoc.
        char cnBlank = 12288;
        String[] spcials = new String[]{"\\", "+", "-", "&&", "||", "!", "(", ")", "{", "}", "[", "]", "^", "\"", "~", "*", "?", ":", "/"};
        
        String replement;
        // The backslash is escaped first, so the backslashes added for later characters are not
        // escaped again. Two-character operators get a backslash before each character, so &&
        // becomes \&\&; a single & or | is left alone.
        for (String spcial : spcials) {
            replement = "";
            if (spcial.length() == 1) {
                replement = "\\" + spcial;
            } else {
                for (int i = 0; i < spcial.length(); i++) {
                    replement += ("\\" + spcial.charAt(i));
                }
            }
            value = value.replace(spcial, replement);
        }
        // Each whitespace character, ordinary or full-width, gets a backslash in front of it: a+b
        // c becomes a\+b\ c.
        value = value.replaceAll("(\\s|" + cnBlank + ")", "\\\\$1");
        return value;
    }
    
    /**
     * @param id
     * @param total
     * @param count
     * @param qtime
     * @param requestUrl
     */
    private void logMlt(long id, int total, int count, int qtime, String requestUrl) {
        // Debug log for more-like-this results.
        Log.debug(
                StringUtil.format("SolrClient：相似文档查询，找到[${1}]条相似文档，返回[${2}]条，用时[${3}]", id, total, count, qtime));
    }
    
    /**
     * @param keyword
     * @param token
     * @param total
     * @param count
     * @param qtime
     * @param requestUrl
     */
    private void logSuggest(String keyword, String token, int total, int count, int qtime, String requestUrl) {
        // Debug log for suggest results.
        Log.debug(StringUtil.format("SolrClient：拼写检查 keyword[${0}]，token[${1}]，共找到建议数[${2}]，建议数[${3}]，用时[${4}]", keyword,
                token, total, count, qtime));
    }
    
    /**
     * @param keyword
     * @param token
     * @param check
     * @param qtime
     * @param requestUrl
     */
    private void logSpell(String keyword, String token, String check, int qtime, String requestUrl) {
        // Debug log for a spellcheck result.
        Log.debug(StringUtil.format("SolrClient：拼写检查 keyword[${0}]，token[${1}]，check[${2}]，用时[${3}]", keyword, token, check,
                qtime));
    }
    
    /**
     * @param query
     * @param numFound
     * @param qtime
     * @param requestUrl
     * @param count
     */
    private void logQuery(String query, long numFound, int qtime, String requestUrl, int count) {
        // Debug log with the total match count and the number of documents fetched.
        Log.debug(
                StringUtil.format("SolrClient：查询[${0}] 找到[${1}]条记录 获取了[${2}]条  用时[${3}]", query, numFound, count, qtime));
    }
    
    /**
     * @param query
     * @param action
     * @param qtime
     * @param requestUrl
     */
    private void logFacet(String query, String action, int qtime, String requestUrl) {
        Log.debug(StringUtil.format("SolrClient：Facet ${0}，查询[${1}]。用时[${2}]", action, query, qtime));
    }
    
    /**
     * @param count
     * @param qtime
     * @param action
     * @param requestUrl
     */
    private void log(int count, int qtime, String action, String requestUrl) {
        // The count comes from the caller's collection size, not from Solr.
        Log.debug(StringUtil.format("SolrClient：${0}了${1}条solr文档，用时[${2}]", action, count, qtime));
    }
    
    /**
     * @param qtime
     * @param action
     * @param requestUrl
     */
    private void log(int qtime, String action, String requestUrl) {
        Log.debug(StringUtil.format("SolrClient：${0}了一些solr文档，用时[${1}]", action, qtime));
    }
    
    //entity field to solr document field
    private Object processSaveFieldHandle(BaseEntity entity, Field field, Object value) {
        // Save-side conversion driven by SolrFieldHandle. FUNCTION delegates before the null
        // check, so custom functions also see null values; the other types return null as it is.
        SolrFieldHandle ano = ReflectionUtil.getPropertyAnnotation(entity.getClass(), field.getName(), SolrFieldHandle.class);
        if (ano == null)
            return value;
        SolrFieldHandleType type = ano.value();
        String splitRegex;
        String joinStr;
        if (type == SolrFieldHandleType.FUNCTION)
            return this.processFieldHandleFunction(true, entity, field, ano, value);
        splitRegex = ano.splitRegex();
        joinStr = ano.joinStr();
        if (value == null)
            return value;
        // SPLIT_JOIN splits a String property into an array for a multi-valued field: a,b with
        // splitRegex , gives [a, b].
        if (type == SolrFieldHandleType.SPLIT_JOIN) {
            if (!(value instanceof String)) {
                throw new SolrClientException("SPLIT_JOIN类型的SolrFieldHandle，字段必须为String。位于字段[" + field.getName() + "]");
            }
            String strValue = (String) value;
            return strValue.split(splitRegex);
        } else {
            // Any other type joins an array or Collection property into one string with joinStr:
            // [a, b] with ; gives a;b.
            Class<?> fieldType = field.getType();
            // Accepts arrays and collections, such as List or Set.
            if (!fieldType.isArray() && !Collection.class.isAssignableFrom(fieldType)) {
                throw new SolrClientException("JOIN_SPLIT类型的SolrFieldHandle，字段必须为数组或集合。位于字段[" + field.getName() + "]");
            } else {
                if (fieldType.isArray())
                    return StringUtil.join((Object[]) value, joinStr);
                else
                    return StringUtil.join((Collection<?>) value, joinStr);
            }
        }
    }
    
    //solr document field to entity field
    private Object processLoadFieldHandle(BaseEntity entity, Field field, Object value) {
        // Load-side reverse of processSaveFieldHandle, driven by the same annotation.
        SolrFieldHandle ano = ReflectionUtil.getPropertyAnnotation(entity.getClass(), field.getName(), SolrFieldHandle.class);
        if (ano == null)
            return value;
        SolrFieldHandleType type = ano.value();
        String splitRegex;
        String joinStr;
        if (type == SolrFieldHandleType.FUNCTION)
            return this.processFieldHandleFunction(false, entity, field, ano, value);
        splitRegex = ano.splitRegex();
        joinStr = ano.joinStr();
        if (value == null)
            return value;
        if (type == SolrFieldHandleType.SPLIT_JOIN) {
            // SPLIT_JOIN loading requires a property that can hold a String, and joins the stored
            // array or collection back with joinStr, so [a, b] with , gives a,b.
            if (!(field.getType().isAssignableFrom(String.class))) {
                throw new SolrClientException("SPLIT_JOIN类型的SolrFieldHandle，字段必须为String。位于字段[" + field.getName() + "]");
            }
            if (value.getClass().isArray())
                return StringUtil.join((Object[]) value, joinStr);
            else {
                return StringUtil.join((Collection<?>) value, joinStr);
            }
        } else {
            // JOIN_SPLIT loading splits the stored string by splitRegex into an array or, for
            // collection properties, into the fixed-size list that Arrays.asList returns.
            Class<?> fieldType = field.getType();
            if (!fieldType.isArray() && !Collection.class.isAssignableFrom(fieldType)) {
                throw new SolrClientException("JOIN_SPLIT类型的SolrFieldHandle，字段必须为数组或集合。位于字段[" + field.getName() + "]");
            } else {
                String strValue = (String) value;
                String[] arrValue = strValue.split(splitRegex);
                if (fieldType.isArray())
                    return arrValue;
                else
                    return Arrays.asList(arrValue);
            }
        }
    }
    
    private Object processFieldHandleFunction(boolean save, BaseEntity entity, Field field, SolrFieldHandle ano, Object value) {
        // The annotation default is the SolrFieldHandleFunction interface itself, which counts as
        // no class given. A new instance is made on each call, so the function class needs an
        // accessible no-argument constructor and keeps no state between calls.
        Class<?> func = ano.functionClass();
        if (func == SolrFieldHandleFunction.class)
            throw new SolrClientException("FUNCTION类型的SolrFieldHandle必须指定处理类。位于字段[" + field.getName() + "]");
        try {
            SolrFieldHandleFunction funcInstance = (SolrFieldHandleFunction) func.newInstance();
            if (save)
                return funcInstance.save(entity, field, value);
            else
                return funcInstance.load(entity, field, value);
        } catch (Exception e) {
            // Any failure, whether from creating the instance or from the function, is rethrown
            // wrapped.
            throw new SolrClientException(e);
        }
    }
    
    private Object processSaveEnum(BaseEntity entity, Field field, Object value) {
        // Enum values are saved by constant name, which document2entity reads back through
        // EnumUtil.getByNameCheck.
        if (value == null)
            return value;
        if (!value.getClass().isEnum())
            return value;
        return ((Enum<?>) value).name();
    }
    
    /**
     * 处理有特定格式的时间，转换为string存储或直接long
     *
     * @param entity
     * @param field
     * @param value
     * @return
     */
    private Object processSaveTemporal(BaseEntity entity, Field field, Object value) {
        // Converts the Date values of properties marked SolrTemporal: STRING formats with the
        // pattern, LONG uses DateUtil.timestamp10, and NONE keeps the Date. Non-Date values and
        // unannotated properties pass through.
        if (value == null)
            return value;
        // Tests the value's runtime class, so Date subclasses are converted too.
        if (!Date.class.isAssignableFrom(value.getClass()))
            return value;
        SolrTemporal annotation = ReflectionUtil.getPropertyAnnotation(entity.getClass(), field.getName(), SolrTemporal.class);
        if (annotation == null)
            return value;
        Object returnValue = null;
        switch (annotation.value()) {
            case STRING:
                returnValue = DateUtil.format((Date) value, annotation.pattern());
                break;
            case LONG:
                returnValue = DateUtil.timestamp10((Date) value);
                break;
            case NONE:
                returnValue = value;
                break;
            default:
                break;
        
        }
        return returnValue;
    }
    
    /**
     * 处理有特定格式的时间，从string或long转换为Date
     *
     * @param entity
     * @param field
     * @param value
     * @return
     */
    private Object processLoadTemporal(BaseEntity entity, Field field, Object value) {
        if (value == null)
            return value;
        // Unlike saving, the property type must be exactly Date; a property declared as a Date
        // subclass is left as loaded.
        if (field.getType() != Date.class)
            return value;
        SolrTemporal annotation = ReflectionUtil.getPropertyAnnotation(entity.getClass(), field.getName(), SolrTemporal.class);
        if (annotation == null)
            return value;
        Object returnValue = null;
        switch (annotation.value()) {
            case STRING:
                // STRING parses with the same pattern used on save.
                returnValue = DateUtil.parse(String.valueOf(value), annotation.pattern());
                break;
            case LONG:
                // The value goes through its string form, so a Long, an Integer or a digit string
                // all parse, while other text throws NumberFormatException.
                returnValue = DateUtil.parse(Long.valueOf(String.valueOf(value)).longValue());
                break;
            case NONE:
                returnValue = value;
                break;
            default:
                break;
        
        }
        return returnValue;
    }
    
    /**
     * @param list
     * @return
     */
    private List<String> toStringList(List<Object> list) {
        // String.valueOf turns each id into text, and a null id becomes the text null.
        List<String> strList = new ArrayList<String>();
        String value;
        for (int i = 0; i < list.size(); i++) {
            value = String.valueOf(list.get(i));
            strList.add(value);
        }
        return strList;
    }
    
    /**
     * @return the queryOperator
     */
    public String getQueryOperator() {
        return queryOperator;
    }
    
    /**
     * @param queryOperator
     *            the queryOperator to set
     */
    public void setQueryOperator(String queryOperator) {
        // Takes effect on the next request of this session only; other sessions sharing the client
        // keep their own value.
        this.queryOperator = queryOperator;
    }
    
    /**
     * @return the queryTimeAllowed
     */
    public int getQueryTimeAllowed() {
        return queryTimeAllowed;
    }
    
    /**
     * @param queryTimeAllowed
     *            the queryTimeAllowed to set
     */
    public void setQueryTimeAllowed(int queryTimeAllowed) {
        this.queryTimeAllowed = queryTimeAllowed;
    }
    
    /**
     * @return the queryDefaultField
     */
    public String getQueryDefaultField() {
        return queryDefaultField;
    }
    
    /**
     * @param queryDefaultField
     *            the queryDefaultField to set
     */
    public void setQueryDefaultField(String queryDefaultField) {
        this.queryDefaultField = queryDefaultField;
    }
    
    /**
     * @return the queryPage
     */
    public Page getQueryPage() {
        // The same object is returned, so changing it alters this session's default paging.
        return queryPage;
    }
    
    /**
     * @param queryPage
     *            the queryPage to set
     */
    public void setQueryPage(Page queryPage) {
        // The page is kept by reference, so later changes to it change this session's default
        // paging.
        this.queryPage = queryPage;
    }
    
    /**
     * @return the suggest
     */
    public String getSuggest() {
        return suggest;
    }
    
    /**
     * @param suggest
     *            the suggest to set
     */
    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
    
    /**
     * @return the spell
     */
    public String getSpell() {
        return spell;
    }
    
    /**
     * @param spell
     *            the spell to set
     */
    public void setSpell(String spell) {
        this.spell = spell;
    }
    
    /**
     * @return the mlt
     */
    public String getMlt() {
        return mlt;
    }
    
    /**
     * @param mlt
     *            the mlt to set
     */
    public void setMlt(String mlt) {
        this.mlt = mlt;
    }
    
    /**
     * @return the primaryKey
     */
    public String getPrimaryKey() {
        return primaryKey;
    }
    
    /**
     * @param primaryKey
     *            the primaryKey to set
     */
    public void setPrimaryKey(String primaryKey) {
        // Changing the key affects the id lookups, the highlight mapping and the more-like-this
        // seed query of this session.
        this.primaryKey = primaryKey;
    }
    
    /**
     * @return the commitWithinMs
     */
    public int getCommitWithinMs() {
        return commitWithinMs;
    }
    
    /**
     * @param commitWithinMs
     *            the commitWithinMs to set
     */
    public void setCommitWithinMs(int commitWithinMs) {
        // Applies to the later adds and deletes of this session.
        this.commitWithinMs = commitWithinMs;
    }
    
    /**
     * 关闭client
     */
    public void close() {
        // Removes the client from the shared cache, so the next Get for its key builds a new
        // client, and then closes it. Sessions that already hold the same client keep the closed
        // instance.
        try {
            clientCacheMap.values().remove(client);
            client.close();
        } catch (IOException e) {
            throw new SolrClientException("关闭SolrSession失败", e);
        }
    }
    
    /**
     * 自动关闭solr链接
     */
    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        // When the Spring context that delivers this event closes, this session's client is
        // closed.
        close();
    }
}
