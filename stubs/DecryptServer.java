/*
 * Stand-in for the decryption server, the TCP peer of net.velnetix.ysfp.util.WindowSocket.
 * The real server decrypts an invoice's 税控码 (skm); this one cannot, so it reads <skm> as
 * clear text in the layout CheckRzjg takes apart (fphm 8, kprq 8, amount 12 hex, tax office 12,
 * carrier id 20, buyer id 20, [agent code 20], invoice code 12, [freight 12 hex]).
 *
 * Protocol: GB2312 text; each request ends with <!--over-->, several on one connection.
 * Answer: <data><flag>0</flag><result>skm</result></data><!--over--> when the skm's kprq part
 * equals the request's <kprq>, else <data><flag>-3</flag></data><!--over-->.
 *
 * Run: java stubs/DecryptServer.java [port]   (default port 9188, as in taxserverlist.properties)
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class DecryptServer
{
  private static final String OVER = "<!--over-->";

  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9188;
    ServerSocket server = new ServerSocket(port);
    System.out.println("DecryptServer listening on port " + port);
    while (true)
    {
      final Socket s = server.accept();
      new Thread(new Runnable()
      {
        public void run()
        {
          serve(s);
        }
      }).start();
    }
  }

  private static void serve(Socket s)
  {
    try
    {
      InputStream is = s.getInputStream();
      OutputStream os = s.getOutputStream();
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] temp = new byte[300];
      int len;
      while ((len = is.read(temp)) >= 0)
      {
        buf.write(temp, 0, len);
        String text = new String(buf.toByteArray(), "GB2312");
        if (text.indexOf(OVER) < 0)
          continue;   // keep the bytes: a character may be split between two reads
        int end;
        while ((end = text.indexOf(OVER)) >= 0)
        {
          os.write(answer(text.substring(0, end)).getBytes("GB2312"));
          os.flush();
          text = text.substring(end + OVER.length());
        }
        buf.reset();
        buf.write(text.getBytes("GB2312"));
      }
      s.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  static String answer(String request)
  {
    String skm = unescape(field(request, "skm"));
    String kprq = field(request, "kprq");
    if (skm.length() >= 16 && skm.substring(8, 16).equals(kprq))
    {
      return "<data><flag>0</flag><result>" + escape(skm) + "</result></data>" + OVER;
    }
    return "<data><flag>-3</flag></data>" + OVER;
  }

  private static String field(String request, String name)
  {
    int begin = request.indexOf("<" + name + ">");
    int end = request.indexOf("</" + name + ">");
    return begin < 0 || end < begin ? "" : request.substring(begin + name.length() + 2, end);
  }

  private static String unescape(String s)
  {
    return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
