/*
 * Keeps one socket for request/reply exchanges. openSocket must run before sendData, which writes
 * the text as GB2312 bytes and reads until the <!--over--> marker. On any failure sendData closes
 * and reopens the connection and returns null, so the next call uses a fresh connection.
 */
package net.velnetix.ysfp.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class WindowSocket {
	private Socket s = null;
	private OutputStream os = null;
  private InputStream is = null;
	private String address;
	private int port;

  public WindowSocket(String newAddress, int newPort) {
  	address = newAddress;
    port = newPort;
  }

  //发送Xml报文，并接受反馈结果；出错时重新打开连接并返回null
  public String sendData(String xml)
  {
    String ss=null;
    try
    {
      // Before openSocket, os is null; the resulting exception also goes through the reconnect
      // path.
      os.write(xml.getBytes("GB2312"));
      os.flush();
      ss=getData();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      try
      {
       closeSocket();
       openSocket();
      }
      catch(Exception e)
      {
       e.printStackTrace();
      }
    }
    return ss;
  }

  //读取数据直到出现结束标记<!--over-->，返回标记之前的内容
  public String getData() throws Exception
  {
    int len=0;
    String ss="";
    boolean b=true;
    byte[] temp=new byte[300];
    ByteArrayOutputStream buf=new ByteArrayOutputStream();
    while(b)
    {
      // The marker search ignores case. The whole buffer is decoded again after each read of up to
      // 300 bytes, because a two-byte character or the marker can be split between reads.
      if(ss.toLowerCase().indexOf("<!--over-->")<0)
      {
        len=is.read(temp);
        if(len>=0)
        {
         buf.write(temp,0,len);
         ss=new String(buf.toByteArray(),"GB2312");
        }
        else
        {
          // End of stream before the marker counts as an error; in sendData it leads to a
          // reconnect and a null result.
          throw new Exception("read data error.....");
        }
      }
      else
        b=false;
    }
    // Anything received after the marker is discarded.
    ss=ss.substring(0,ss.toLowerCase().indexOf("<!--over-->"));
    return ss;
  }

  public void openSocket() throws Exception
  {
      s = new Socket(address,port);
      os = s.getOutputStream();
      is = s.getInputStream();
  }

  public void closeSocket()
  {
    try
    {
      if(os!=null)
        os.close();
      if(is!=null)
        is.close();
      // If the socket was never opened, s is null, and the exception is swallowed.
      s.close();
    }
    catch(Exception ex)
    {
    }
  }
}
