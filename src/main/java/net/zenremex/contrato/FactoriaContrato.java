/*
 * Hands out a newly created contract facade on each call. The JNDI context and the home interface
 * are cached in static fields, so they are fetched only until a fetch first succeeds and then
 * reused.
 */
package net.zenremex.contrato;

import javax.naming.Context;
import javax.naming.NamingException;

import local.util.FactoriaConexiones;

public class FactoriaContrato {
	
	static Context ctx=null;
	static EJBFachadaContratoHome ejbFachadaContratoHome = null;
	
	public static EJBFachadaContrato getFachadaContrato()throws Exception{
	
		EJBFachadaContrato ejbFachada=null;
		try{
            if(ctx==null) ctx=FactoriaConexiones.getInitialContext();
		}
		catch(NamingException e){
			throw e;
		}
		if(ejbFachadaContratoHome==null){
			// The name must be bound to an EJBFachadaContratoHome, or the cast throws
			// ClassCastException.
			ejbFachadaContratoHome=(EJBFachadaContratoHome)ctx.lookup("SICAS/EJB/BSE/FachadaContrato");
		}
		try{
			ejbFachada = ejbFachadaContratoHome.create();
			return ejbFachada;
		}	
		catch(Exception e){
			throw e;
		}
	}

}
