<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="shiro" uri="http://ixvovio.com/support/shiro" %>
<!DOCTYPE html>
<html>
<head><title>首页</title></head>
<body>
<p id="user">${username}</p>
<p id="anyArticle">${shiro:hasAnyPermission('article:edit,article:delete')}</p>
<p id="allArticle">${shiro:hasAllPermissions('article:edit,article:delete')}</p>
<p id="anyRole">${shiro:hasAnyRole('admin,editor')}</p>
<p id="allRoles">${shiro:hasAllRoles('admin,editor')}</p>
</body>
</html>
