<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*,net.wm.common.UserInfo,net.wm.common.impl.PaginatedListImpl,net.wm.common.map.ParameterMap,net.wm.struts.common.*" %>
<%@ taglib uri="/WEB-INF/wm-tags.tld" prefix="wm" %>
<%
  // 标签库的示例：页面自己生成数据
  request.setAttribute("URI", request.getRequestURI());

  int count = request.getParameter("empty") == null ? 12 : 0;
  int pageSize = 5;
  int pageNo = request.getParameter("page") == null ? 0 : Integer.parseInt(request.getParameter("page"));
  List rows = new ArrayList();
  for (int i = pageNo * pageSize + 1; i <= count && rows.size() <= pageSize; i++) {
    Map row = new HashMap();
    row.put("fphm", String.valueOf(10000000 + i));
    row.put("kprq", new GregorianCalendar(2024, 0, i).getTime());
    row.put("je", new Double(i * 100.5));
    row.put("zt", i % 3 == 0 ? "1" : "0");
    rows.add(row);
  }
  pageContext.setAttribute("list", new PaginatedListImpl(rows, pageNo, pageSize));
  pageContext.setAttribute("count", new Integer(count));

  Chart chart = Chart.getDefaultInstance(Chart.BAR_CHART);
  chart.setTitle("Amount");
  chart.setRowKeys(new String[] { "2024" }, null);
  chart.setColumnKeys(new String[] { "Q1", "Q2", "Q3" }, null);
  chart.setDataset(new double[][] { { 120, 80, 150 } }, null);
  pageContext.setAttribute("chart", chart);

  List types = new ArrayList();
  String[][] fplx = { { "01", "运输发票" }, { "02", "代开发票" } };
  for (int i = 0; i < fplx.length; i++) {
    Map type = new HashMap();
    type.put("dm", fplx[i][0]);
    type.put("mc", fplx[i][1]);
    types.add(type);
  }
  pageContext.setAttribute("options", new Options(types, "dm", "mc", "02"));
  pageContext.setAttribute("params", new ParameterMap(request));
  request.setAttribute("messages", "共" + count + "张发票");
  Map title = new HashMap();
  title.put("text", "发票认证 <示例> & 标签");
  pageContext.setAttribute("title", title);

  Map mk = new HashMap();
  mk.put("GNMKSTR", "/query.do");
  new UserInfo(Collections.singletonList(mk)).save(session);
%>
<wm:notDataPage name="list" noDataFoundPage="/nodata.jsp"/>
<html>
<head><title>发票认证</title></head>
<body>
<p><wm:messages/></p>
<p>每页<wm:write name="list" property="pageSize"/>张</p>
<h1><wm:write name="title" property="text"/></h1>
<p>查询：<wm:parameter name="params" property="q"/></p>
<select name="fplx"><wm:options name="options"/></select>
<table>
  <tr><th>#</th><th><wm:header name="fphm">发票号码</wm:header></th><th>开票日期</th><th>金额</th><th>状态</th></tr>
  <wm:iterate id="row" name="list">
  <tr <wm:iterationWrite type="class" formats="odd,even" length="2"/>>
    <td><wm:iterationWrite/></td>
    <td><wm:iterationSub name="row" colName="fphm"/></td>
    <td><wm:iterationSub name="row" colName="kprq" colType="date" colFormat="yyyy年MM月dd日"/></td>
    <td><wm:iterationSub name="row" colName="je" colType="double" colFormat="#,##0.00"/></td>
    <td><wm:equal name="row" colName="zt" compareValue="0">相符</wm:equal><wm:greaterThan name="row" colName="je" colType="double" compareValue="500">大额</wm:greaterThan></td>
  </tr>
  </wm:iterate>
</table>
<wm:page name="list" pages="count"/>
<wm:image name="chart" type="png" width="400" height="250"/>
<wm:security property="query.do"><a href="query.do">查询</a></wm:security>
<wm:security property="admin.do"><a href="admin.do">管理</a></wm:security>
<wm:notSecurity property="admin.do">无管理权限</wm:notSecurity>
<wm:notSecurity property="query.do">无查询权限</wm:notSecurity>
</body>
</html>
