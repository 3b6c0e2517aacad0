<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" session="false" trimDirectiveWhitespaces="true" %>
<%@ page import="com.ixvovio.support.model.dto.AutoAdminToAddOrEditFeature, java.util.Date" %>
<%@ taglib prefix="s" uri="http://ixvovio.com/support/tags" %>
<%@ taglib prefix="u" uri="http://ixvovio.com/support/util" %>
<%-- 自动新增/编辑页：form标签用data回填，枚举字段用select标签生成，提交到addOrEdit --%>
<% AutoAdminToAddOrEditFeature feature = (AutoAdminToAddOrEditFeature) request.getAttribute("autoAdminToAddOrEditFeature"); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${defaultAdminPathPrefix}toAddOrEdit</title></head>
<body>
<s:form bean="${data}" required="false">
<form method="post" action="addOrEdit">
    <input type="hidden" name="id">
    <% for (AutoAdminToAddOrEditFeature.FormField f : feature.getFields()) { pageContext.setAttribute("f", f); %>
    <p>
        <label>${f.name}<%= f.isRequired() ? "*" : "" %></label>
        <% if (f.getType().isEnum()) { %>
        <s:select generateValue="${f.type}" selectValue="${data[f.field]}" selectAttr="name:${f.field}${f.editable ? '' : ',disabled'}"/>
        <% } else if (!f.isEditable() && Date.class.isAssignableFrom(f.getType())) { %>
        <span class="${f.field}">${u:formatDate(data[f.field], 'yyyy-MM-dd HH:mm:ss')}</span>
        <% } else { %>
        <input type="text" name="${f.field}"<%= f.isRequired() ? " required" : "" %><%= f.isEditable() ? "" : " readonly" %> ${f.attributes}>
        <% } %>
    </p>
    <% } %>
    <button type="submit">保存</button>
</form>
</s:form>
</body>
</html>
