/*
 * Caches one iBATIS DaoManager per configuration resource name, building it from that resource on
 * first request.
 */
package net.wm.ibatis;

import com.ibatis.common.resources.Resources;
import com.ibatis.dao.client.DaoManager;
import com.ibatis.dao.client.DaoManagerBuilder;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class DaoConfig {
  /**
   * Keyed by resource path; entries are never removed, so each resource is parsed at most once.
   */
  private static Map instanseMap = new HashMap();
  private static String daoResource = "dao.xml";

  /**
   * Affects only later no-argument calls; managers already built stay cached.
   */
  public static void setDaoResource(String newResource){
    daoResource = newResource;
  }

  public static synchronized DaoManager getDaoManager() {
    return getDaoManager(daoResource);
  }

  public static synchronized DaoManager getDaoManager(String newDaoResource) {
    try {
      if (instanseMap.containsKey(newDaoResource)) {
        return (DaoManager) instanseMap.get(newDaoResource);
      } else {
        Reader reader = Resources.getResourceAsReader(newDaoResource);
        try {
          DaoManager daoManager = DaoManagerBuilder.buildDaoManager(reader);
          instanseMap.put(newDaoResource, daoManager);
          return daoManager;
        }
        finally {
          // Closed whether building succeeds or fails; any failure, a missing resource included,
          // becomes a RuntimeException and nothing is cached.
          reader.close();
        }
      }
    }
    catch (Exception e) {
      throw new RuntimeException("Could not initialize DaoConfig.  Cause: " +
                                 e, e);
    }
  }
}
