/*
 * Home interface that creates RzEjb instances; COMP_NAME is the component-environment lookup name
 * and JNDI_NAME the global binding name.
 */
package net.velnetix.ysfp.ejbs;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RzEjbHome extends EJBHome {
	
	public final String COMP_NAME="java:comp/env/ejb/RzEjb";
	
	public final String JNDI_NAME="net.velnetix.ysfp.ejbs.RzEjb";
	
	public RzEjb create() throws CreateException, RemoteException;

}
