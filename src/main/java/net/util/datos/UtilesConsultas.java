package net.util.datos;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.zenremex.clases.DatosException;

import org.apache.log4j.Logger;

/**
 * Consultas genéricas: cada registro se devuelve en un mapa con los valores
 * como cadenas bajo la clave CAM_ que la correspondencia da a cada columna.
 */
public class UtilesConsultas {

	private static UtilesConsultas instancia = null;

	private Logger myLog = Logger.getLogger(this.getClass());

	public static UtilesConsultas getInstancia() {
		if (instancia == null)
			instancia = new UtilesConsultas();
		return instancia;
	}

	public UtilesConsultas() {
	}

	/**
	 * Ejecuta una consulta.
	 * @param con Conexión
	 * @param sql Consulta con parámetros ?
	 * @param params Valores de los parámetros
	 * @param correspondencia Columna -> clave CAM_ (las columnas que no están no se devuelven)
	 * @param factoria Factoría del mapa de cada registro
	 * @param correspondenciaErrores Código de error SQL -> clave de error
	 * @return Lista con un mapa por registro
	 * @throws DatosException Si hay algún error SQL
	 */
	public List consulta(Connection con, String sql, Object[] params, Map correspondencia,
			FactoriaMap factoria, Map correspondenciaErrores) throws DatosException {
		List retorno = new ArrayList();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			// A null params array binds nothing. JDBC parameters start at 1, so array element i
			// goes to position i + 1.
			for (int i = 0; params != null && i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			while (rs.next()) {
				Map registro = factoria.crearMap();
				// A column is left out of the row map when the correspondence has no key for it or
				// its value is SQL NULL. A null column therefore shows up as a missing key, not as
				// a key with a null value.
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					Object clave = correspondencia.get(metaData.getColumnName(i));
					String valor = aCadena(rs.getObject(i));
					if (clave != null && valor != null)
						registro.put(clave, valor);
				}
				// Every row adds a map, even one that ends up empty.
				retorno.add(registro);
			}
		} catch (SQLException sqle) {
			myLog.error(sqle);
			throw convierteErrorSQL(sqle, correspondenciaErrores);
		} finally {
			// The nested finally closes the statement even if closing the result set throws. Close
			// failures are only logged at debug level, so they never replace the list or the
			// DatosException.
			try {
				try {
					if (rs != null)
						rs.close();
				} finally {
					if (ps != null)
						ps.close();
				}
			} catch (SQLException sqle) {
				if (myLog.isDebugEnabled())
					myLog.debug(UtilesConsultas.class.getName() + "| " + sqle.getMessage());
			}
		}
		return retorno;
	}

	/**
	 * Como consulta, pero devuelve sólo el primer registro.
	 * @return Mapa del primer registro, o nulo si no hay ninguno
	 */
	public Map consulta1Registro(Connection con, String sql, Object[] params, Map correspondencia,
			FactoriaMap factoria, Map correspondenciaErrores) throws DatosException {
		List lista = consulta(con, sql, params, correspondencia, factoria, correspondenciaErrores);
		// Only the first row is returned, although every row is still read and converted.
		return lista.isEmpty() ? null : (Map) lista.get(0);
	}

	/**
	 * Convierte una excepción SQL en una DatosException de error general.
	 */
	public DatosException convierteErrorSQL(SQLException sqle) {
		return convierteErrorSQL(sqle, null);
	}

	/**
	 * Convierte una excepción SQL en una DatosException con la clave de error
	 * que la correspondencia tiene para su código, o la de error general.
	 */
	public DatosException convierteErrorSQL(SQLException sqle, Map correspondenciaErrores) {
		Object clave = null;
		if (correspondenciaErrores != null)
			clave = correspondenciaErrores.get(String.valueOf(sqle.getErrorCode()));
		DatosException de = new DatosException(clave != null ? (String) clave : "ERROR GENERAL DATOS");
		de.initCause(sqle);
		return de;
	}

	/**
	 * Valor de una columna como cadena: los números en dígitos, las fechas
	 * dd/MM/yyyy, o dd/MM/yyyy HH:mm:ss si tienen hora.
	 */
	private static String aCadena(Object valor) {
		// toPlainString avoids exponent notation: 1E+3 becomes "1000".
		if (valor instanceof BigDecimal)
			return ((BigDecimal) valor).toPlainString();
		if (valor instanceof Date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) valor);
			// The value counts as date-only when hour, minute and second are all zero in the
			// default time zone. Milliseconds are not checked.
			boolean sinHora = cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
					&& cal.get(Calendar.SECOND) == 0;
			// A new formatter is built on each call because SimpleDateFormat instances are not
			// safe to share between threads.
			return new SimpleDateFormat(sinHora ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm:ss").format((Date) valor);
		}
		return (valor == null) ? null : valor.toString();
	}
}
