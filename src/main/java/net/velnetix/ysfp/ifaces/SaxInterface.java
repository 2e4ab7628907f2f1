/*
 * Handler for SAX parsing: process gets each record, and afterwards callers read the success flag,
 * reply XML and collected SQL.
 */
package net.velnetix.ysfp.ifaces;

import java.util.List;
import java.util.Map;

import net.wm.common.XMLDatastore;

public interface SaxInterface {
    
    public  void process(Map records);
  
    public boolean isSuccess();
    
    public XMLDatastore getOutXML();
    
    public List getSqlList();
}
