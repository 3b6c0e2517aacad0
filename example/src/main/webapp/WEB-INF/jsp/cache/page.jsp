<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>分类统计</title></head>
<body>
<p id="count">${name}: ${count}</p>
</body>
</html>
