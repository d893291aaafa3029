/*
 * Declares the EJB home interface through which clients obtain remote EJBFachadaContrato
 * instances; creation reports CreateException or RemoteException.
 */
package net.zenremex.contrato;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interface home de la fachada.
 */
public interface EJBFachadaContratoHome extends EJBHome{
	
	public EJBFachadaContrato create()
	throws CreateException,RemoteException;

}
