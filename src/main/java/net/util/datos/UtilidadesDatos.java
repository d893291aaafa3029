package net.util.datos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;

import org.apache.log4j.Logger;

/**
 * Acceso a la fuente de datos de un módulo (java:comp/env/jdbc/ + módulo)
 * y cierre de conexiones, sentencias y resultados.
 */
public class UtilidadesDatos {

	private static Logger logger = Logger.getLogger(UtilidadesDatos.class.getName());

	private String modulo;

	public UtilidadesDatos(String modulo) {
		this.modulo = modulo;
	}

	/**
	 * Obtiene una conexión de la fuente de datos del módulo.
	 * @param transaccional Si la conexión es para transacciones; la
	 *            transacción la gestiona el contenedor
	 * @param isu Sesión del usuario
	 * @return Conexión
	 * @throws DatosException Si no se puede obtener
	 */
	public Connection getConexion(boolean transaccional, InterfaceSesionUsuario isu) throws DatosException {
		try {
			DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/" + modulo);
			return ds.getConnection();
		} catch (NamingException ne) {
			logger.error("Fuente de datos no encontrada: " + modulo, ne);
			throw new DatosException("ERROR GENERAL DATOS");
		} catch (SQLException sqle) {
			logger.error("Error al obtener la conexión: " + modulo, sqle);
			throw new DatosException("ERROR GENERAL DATOS");
		}
	}

	/**
	 * Obtiene una conexión dentro de la transacción del contenedor.
	 */
	public Connection getConnectionJTA(InterfaceSesionUsuario isu) throws DatosException {
		return getConexion(true, isu);
	}

	public void closeConnection(Connection con) throws DatosException {
		try {
			if (con != null)
				con.close();
		} catch (SQLException sqle) {
			throw new DatosException(sqle.getMessage());
		}
	}

	public void closeStatement(Statement st) throws DatosException {
		try {
			if (st != null)
				st.close();
		} catch (SQLException sqle) {
			throw new DatosException(sqle.getMessage());
		}
	}

	public void closeResultSet(Statement st, ResultSet rs) throws DatosException {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException sqle) {
			throw new DatosException(sqle.getMessage());
		} finally {
			closeStatement(st);
		}
	}
}
