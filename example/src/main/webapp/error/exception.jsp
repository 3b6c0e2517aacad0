<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%-- 错误页：ExceptionResolver对没有自身消息的异常转到这里，exception为请求中的异常 --%>
<!DOCTYPE html>
<html>
<head><title>出错了</title></head>
<body>
<p id="error">${exception['class'].simpleName}: ${exception.message}</p>
</body>
</html>
