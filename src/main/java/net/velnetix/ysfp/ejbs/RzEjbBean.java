/*
 * Session bean behind RzEjb. The constructor reads the socket address, port and validation switch
 * from taxserverlist.properties, and ejbCreate then gets the YcrzIface DAO, the SAX reader and the
 * logger, so authenticate needs both to have run. authenticate can check the XML against
 * /validate.xsd, then parses it with a SaxInfaceImpl that is given the opened WindowSocket. When
 * the handler reports success it stores the collected SQL through Util, and it returns a result
 * code padded to two characters followed by its description. The query methods pass straight to
 * the DAO.
 */
package net.velnetix.ysfp.ejbs;

import com.ibatis.dao.client.DaoManager;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import net.velnetix.ysfp.common.SAXReader;
import net.velnetix.ysfp.common.SaxInfaceImpl;
import net.velnetix.ysfp.ifaces.SaxInterface;
import net.velnetix.ysfp.ifaces.YcrzIface;
import net.velnetix.ysfp.util.Util;
import net.velnetix.ysfp.util.WindowSocket;
import net.wm.common.XMLDatastore;
import net.wm.common.util.ReadProperties;
import net.wm.ibatis.DaoConfig;

import org.apache.log4j.Logger;

public class RzEjbBean implements SessionBean {


	private static final long serialVersionUID = -1253431545692541022L;

	private SessionContext context;

	private YcrzIface iface;

	private WindowSocket wSocket;

	private ReadProperties readProp;

	private SAXReader sax;
	
	/**
	 * Set once in the constructor; when true, authenticate checks each package against the schema
	 * before any socket work.
	 */
	private boolean rzFileValidate =false;
	
	private Logger log;

	public RzEjbBean() { 
			readProp = ReadProperties.getInstance("taxserverlist.properties");
			
			wSocket = new WindowSocket(readProp.getProperty("win.address"),
			Integer.parseInt(readProp.getProperty("win.port")));
			// Only the value "true", in any letter case, turns schema validation on.
			rzFileValidate = readProp.getProperty("rz.file.validate").equalsIgnoreCase("true");
			
			
	}

	public void ejbCreate() throws CreateException {
		DaoManager daoManager = DaoConfig.getDaoManager("ysfp-dao.xml");
		iface = (YcrzIface) daoManager.getDao(YcrzIface.class, "ysfp");
		sax = new SAXReader();
		log = Logger.getLogger(RzEjbBean.class);
	}

	public void ejbActivate() throws EJBException, RemoteException {

	}

	public void ejbPassivate() throws EJBException, RemoteException {

	}

	public void ejbRemove() throws EJBException, RemoteException {

	}

	public void setSessionContext(SessionContext newContext)
			throws EJBException {
		context = newContext;
	}

	/**
	 * 认证入口
	 * @param xmls 认证文件
	 * @return 两位结果代码加结果说明
	 */
	public String authenticate(String xmls) throws EJBException {

		String rzjgdm;
		String rzjgsm;
		Util util = new Util();

		try {
			if (rzFileValidate){
				// The XML is encoded as GB2312 here and again for parsing; a non-null verify
				// result is the failure message, and the reply is then built through Util.addHkXml
				// without opening the socket.
				String vald = sax.verify(xmls.getBytes("GB2312"), "/validate.xsd");
				if (vald != null) {
					log.info("{[rzjgdm=-9][rzjgsm=XML文件不符合标准(" + vald + ")]}");
					
					XMLDatastore xmlData = new XMLDatastore();
					util.addHkXml(xmlData, "XML文件不符合标准(" + vald + ")");
					rzjgdm = xmlData.selectSingleNodeText("//package/record/row/rzjg_dm");
					// Left-pads the code with zeros to two characters, e.g. "9" becomes "09",
					// while "-9" is already two characters and stays as is.
					while (rzjgdm.length() < 2) {
						rzjgdm = "0" + rzjgdm;
					}
					rzjgsm = xmlData.selectSingleNodeText("//package/record/row/rzjg_sm");
					return rzjgdm + rzjgsm;
				}
			}

			// The socket is opened before the handler is built, since the handler is given it to
			// use while the packagehead and row elements are parsed.
			wSocket.openSocket();
			SaxInterface saxInface = new SaxInfaceImpl(wSocket, iface, readProp);
			sax.parse("packagehead,row", saxInface, xmls.getBytes("GB2312"));			

			wSocket.closeSocket();

			if (saxInface.isSuccess()) {
				List sqlList = saxInface.getSqlList();
				// Only a list with more than one entry is inserted; an empty or single-entry list
				// is skipped even on success.
				if (sqlList.size() > 1) {
					util.insertRzmx(iface, sqlList);
				}
			}

			rzjgdm = saxInface.getOutXML().selectSingleNodeText(
					"//package/record/row/rzjg_dm");
			while (rzjgdm.length() < 2) {
				rzjgdm = "0" + rzjgdm;
			}
			rzjgsm = saxInface.getOutXML().selectSingleNodeText(
					"//package/record/row/rzjg_sm");
			return rzjgdm + rzjgsm;
		} catch (Exception ex) {
			wSocket.closeSocket();
			// A refused connection gets a fixed retry message; any other failure returns "-4"
			// followed by the exception message, which reads "-4null" when there is no message.
			if(ex.getMessage() != null && ex.getMessage().indexOf("Connection refused: connect") >=0 ){
				return "-4解密服务器出错，请稍候重试...";
			}
			return "-4" + ex.getMessage();
		}

	}

	/**
	 * Each query method delegates to the DAO and rethrows any failure as an EJBException carrying
	 * only the original message.
	 */
	public List getRzmx(Map paramMap) throws EJBException {
		try {
			return iface.getRzmx(paramMap);
		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		}
	}
	
	public List getRzmx(Map paramMap ,int pageNumber ,int pageSize) throws EJBException {
		try {
			return iface.getRzmx(paramMap,pageNumber,pageSize);
		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		}
	}	
	public Integer getRzmxCount(Map paramMap) throws EJBException {
		try {
			return iface.getRzMxCount(paramMap);
		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		}
	}		
	public Object getFpslmx(String slh) throws EJBException {
		try {
			return iface.getFpslmx(slh);
		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		}
	}	

	public Object getRztzsTitle(Map paramMap) throws EJBException {
		try {
			return iface.getRztzsTitle(paramMap);
		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		}
	}	
}
