/*
 * Sustituto del servidor Oracle de CTO (no hay ninguno a mano): fuente de datos
 * sobre una base H2 en memoria en modo Oracle, con el esquema de
 * src/main/resources/esquema_cto.sql creado en la primera conexión. Las
 * sentencias y consultas van a H2 tal cual; las llamadas a los paquetes PL/SQL
 * (prepareCall) las atiende LlamadaPaquete con los paquetes escritos en Java.
 */
package servidor.oracle;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class FuenteDatosOracle implements DataSource {

	private static final String URL = "jdbc:h2:mem:cto;MODE=Oracle;DB_CLOSE_DELAY=-1";

	private static boolean esquemaCreado = false;

	@Override
	public Connection getConnection() throws SQLException {
		Connection h2 = new org.h2.Driver().connect(URL, new Properties());
		crearEsquema(h2);
		return (Connection) Proxy.newProxyInstance(FuenteDatosOracle.class.getClassLoader(),
				new Class[] { Connection.class }, (proxy, metodo, args) -> {
					if (metodo.getName().equals("prepareCall")) {
						return LlamadaPaquete.crear(h2, (String) args[0]);
					}
					try {
						return metodo.invoke(h2, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	private static synchronized void crearEsquema(Connection h2) throws SQLException {
		if (esquemaCreado) {
			return;
		}
		try (Statement st = h2.createStatement()) {
			ResultSet rs = st.executeQuery(
					"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'API_CONT_INT'");
			rs.next();
			if (rs.getInt(1) == 0) {
				st.execute("RUNSCRIPT FROM 'classpath:/esquema_cto.sql'");
			}
		}
		esquemaCreado = true;
	}

	@Override
	public Connection getConnection(String usuario, String clave) throws SQLException {
		return getConnection();
	}

	@Override
	public PrintWriter getLogWriter() {
		return null;
	}

	@Override
	public void setLogWriter(PrintWriter out) {
	}

	@Override
	public void setLoginTimeout(int segundos) {
	}

	@Override
	public int getLoginTimeout() {
		return 0;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("No es un envoltorio");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return false;
	}
}
