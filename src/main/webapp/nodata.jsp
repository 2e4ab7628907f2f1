<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><body>无数据</body></html>
