package local.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Factoría del contexto JNDI del servidor.
 */
public class FactoriaConexiones {

	/**
	 * @return Contexto inicial según el jndi.properties del classpath
	 * @throws NamingException
	 */
	public static Context getInitialContext() throws NamingException {
		return new InitialContext();
	}
}
