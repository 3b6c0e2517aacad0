<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" session="false" trimDirectiveWhitespaces="true" %>
<%@ page import="com.ixvovio.example.web.IncludeUtil, com.ixvovio.support.model.constant.Application, com.ixvovio.support.model.dto.AutoAdminToListFeature, com.ixvovio.support.util.StringUtil, java.util.*" %>
<%@ taglib prefix="s" uri="http://ixvovio.com/support/tags" %>
<%@ taglib prefix="u" uri="http://ixvovio.com/support/util" %>
<%-- 自动列表页：服务端取本控制器getList的json，列出行并分页；编辑转toAddOrEdit，删除调用delete --%>
<%
    AutoAdminToListFeature feature = (AutoAdminToListFeature) request.getAttribute("autoAdminToListFeature");
    List<String> fields = new ArrayList<>();
    for (AutoAdminToListFeature.TableField f : feature.getTableFields())
        fields.add(f.getField());
    String json = IncludeUtil.include(request, response, "/" + Application.ADMIN_BASE_PATH + "/" + request.getAttribute("defaultAdminPathPrefix")
            + "getList?__SELECT_FIELDS__=" + StringUtil.join(fields, ","));
    Map<?, ?> result = Application.getHttpMessageObjectMapper().readValue(json, Map.class);
    request.setAttribute("result", result);
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${defaultAdminPathPrefix}toList</title></head>
<body>
<% if (!feature.getSearchFields().isEmpty()) { %>
<form method="get" action="toList">
    <% for (AutoAdminToListFeature.SearchField f : feature.getSearchFields()) { pageContext.setAttribute("f", f); %>
    <label>${f.name} <input type="text" name="${f.field}" value="${param[f.field]}"></label>
    <% } %>
    <button type="submit">查询</button>
</form>
<% } %>
<% if (feature.isAddBtn()) { %><a href="toAddOrEdit">新增</a><% } %>
<% if (!(Boolean) result.get("success")) { %>
<p class="error">${result.msg}</p>
<% } else {
    Map<?, ?> data = (Map<?, ?>) result.get("data");
    Map<?, ?> aliasMaps = (Map<?, ?>) data.get("enumFieldAliasMaps");
%>
<form method="post" action="delete" onsubmit="var c=this.querySelectorAll('input[name=id]:checked'),a=[];for(var i=0;i<c.length;i++)a.push(c[i].value);this.ids.value=a.join(',');">
<input type="hidden" name="ids">
<table border="1">
    <tr>
        <% if (feature.isCanBatchDelete()) { %><th></th><% } %>
        <% if (feature.isShowNumColumn()) { %><th>#</th><% } %>
        <% for (AutoAdminToListFeature.TableField f : feature.getTableFields()) { pageContext.setAttribute("f", f); %><th>${f.name}</th><% } %>
        <th>操作</th>
    </tr>
    <% int num = 0;
       for (Object r : (List<?>) data.get("rows")) { Map<?, ?> row = (Map<?, ?>) r; pageContext.setAttribute("row", row); num++; %>
    <tr data-id="${row.id}">
        <% if (feature.isCanBatchDelete()) { %><td><input type="checkbox" name="id" value="${row.id}"></td><% } %>
        <% if (feature.isShowNumColumn()) { %><td><%= num %></td><% } %>
        <% for (AutoAdminToListFeature.TableField f : feature.getTableFields()) {
               Object v = row.get(f.getField());
               if (v != null && f.getType().isEnum())
                   v = ((Map<?, ?>) aliasMaps.get(f.getField())).get(v);
               pageContext.setAttribute("v", v);
               if (v instanceof Number && Date.class.isAssignableFrom(f.getType())) {
                   pageContext.setAttribute("v", new Date(((Number) v).longValue())); %>
        <td>${u:formatDate(v, 'yyyy-MM-dd HH:mm:ss')}</td>
        <%     } else { %>
        <td${u:tagTitle(v, 20)}>${u:sub(v, 20)}</td>
        <%     }
           } %>
        <td>
            <% if (feature.isEditRowBtn()) { %><a href="toAddOrEdit?id=${row.id}">编辑</a><% } %>
            <% if (feature.isDeleteRowBtn()) { %><a href="delete?ids=${row.id}">删除</a><% } %>
        </td>
    </tr>
    <% } %>
</table>
<% if (feature.isDeleteTopBtn() && feature.isCanBatchDelete()) { %><button type="submit">删除所选</button><% } %>
</form>
<p>共${result.data.total}条</p>
<s:pagination page="${result.data.page}" pages="${result.data.pages}" url="${URL}"/>
<% } %>
</body>
</html>
