<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- 提示信息页：msg为提示内容，url为返回地址（为空时返回首页ABSURL），alert为true时以弹框提示 --%>
<!DOCTYPE html>
<html>
<head><title>提示信息</title></head>
<body>
<p id="msg">${msg}</p>
<a id="back" href="${empty url ? ABSURL : url}">返回</a>
${alert ? '<script>alert(document.getElementById("msg").innerText);</script>' : ''}
</body>
</html>
