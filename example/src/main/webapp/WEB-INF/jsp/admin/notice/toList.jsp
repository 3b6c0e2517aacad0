<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%-- 公告自己的列表页（NoticeController.toOwnList不用自动视图时转到这里） --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>公告</title></head>
<body>
<h1>公告</h1>
<p><a href="toList">自动列表</a> <a href="getList">json</a></p>
</body>
</html>
