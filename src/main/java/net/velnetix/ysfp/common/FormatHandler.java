/*
 * Collects SAX warnings, errors and fatal errors into one text report with a running count. Each
 * entry gives line, column and message and ends with CRLF, and fatal errors are recorded without
 * being rethrown.
 */
package net.velnetix.ysfp.common;

import java.text.MessageFormat;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 错误处理类
 *
 */
public class FormatHandler extends DefaultHandler
{
  private MessageFormat message;
  private int errNum = 0;
  private StringBuffer strBuf = new StringBuffer("");

  public FormatHandler()
  {
    this.message = new MessageFormat("({0}, {1}): {2}");
    this.errNum = 0;
  }

  private void print(SAXParseException x)
  {
    String out = message.format(new Object[]{new StringBuffer("第").append(x.getLineNumber()).append("行").toString(), new StringBuffer("第").append(x.getColumnNumber()).append("列").toString(), new StringBuffer("错误原因：").append(x.getMessage()).toString()});
    strBuf.append(out).append("\r\n");
  }

  public void warning(SAXParseException x)
  {
    errNum++;
    print(x);
  }

  public void error(SAXParseException x)
  {
    errNum++;
    print(x);
  }

  public void fatalError(SAXParseException x) throws SAXParseException
  {
    errNum++;
    print(x);
  }

  public int getErrNum()
  {
    return this.errNum;
  }

  public String getErrMessage()
  {
    return this.strBuf.toString();
  }
}
