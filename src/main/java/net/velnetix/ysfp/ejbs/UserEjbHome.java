/*
 * Home interface that creates UserEjb instances; COMP_NAME is the component-environment lookup
 * name and JNDI_NAME the global binding name.
 */
package net.velnetix.ysfp.ejbs;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserEjbHome extends EJBHome {

    public final String COMP_NAME = "java:comp/env/ejb/UserEjb";

    public final String JNDI_NAME = "net.velnetix.ysfp.ejbs.UserEjb";

    public UserEjb create() throws CreateException, RemoteException;

}
