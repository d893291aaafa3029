/*
 * Sustituto de las llamadas a funciones PL/SQL del servidor Oracle de CTO:
 * un OracleCallableStatement (Proxy) que lee "{? = call PAQUETE.FUNCION(args)}",
 * recoge los argumentos por posición (setString, setTimestamp, setNull...) o por
 * nombre (setStringAtName para los :p_...), ejecuta la función del paquete en
 * Java sobre H2 y devuelve las posiciones de salida (getString, getLong,
 * getInt, getObject; un cursor como ResultSet).
 */
package servidor.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;

class LlamadaPaquete implements InvocationHandler {

	private static final Pattern LLAMADA = Pattern.compile(
			"\\{\\s*\\?\\s*=\\s*call\\s+(\\w+)\\.(\\w+)\\s*(?:\\((.*)\\))?\\s*\\}",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final Connection con;
	private final String sql;
	private final String paquete;
	private final String funcion;
	/** Argumentos tal como se escriben en la llamada: "?" o ":p_nombre" */
	private final List<String> nombres = new ArrayList<String>();
	/** Valor de cada posición: la 1 es el resultado de la función */
	private final Object[] valores;

	static OracleCallableStatement crear(Connection con, String sql) throws SQLException {
		return (OracleCallableStatement) Proxy.newProxyInstance(LlamadaPaquete.class.getClassLoader(),
				new Class[] { OracleCallableStatement.class }, new LlamadaPaquete(con, sql));
	}

	private LlamadaPaquete(Connection con, String sql) throws SQLException {
		Matcher m = LLAMADA.matcher(sql);
		if (!m.matches()) {
			throw new SQLException("Llamada no reconocida: " + sql);
		}
		this.con = con;
		this.sql = sql;
		paquete = m.group(1).toUpperCase();
		funcion = m.group(2).toUpperCase();
		if (m.group(3) != null && !m.group(3).trim().isEmpty()) {
			for (String arg : m.group(3).split(",")) {
				nombres.add(arg.trim().toLowerCase());
			}
		}
		valores = new Object[nombres.size() + 1];
	}

	@Override
	public Object invoke(Object proxy, Method metodo, Object[] a) throws Throwable {
		String n = metodo.getName();
		switch (n) {
		case "execute":
			ejecutar();
			return Boolean.FALSE;
		case "executeUpdate":
			ejecutar();
			return 1;
		case "clearParameters":
			Arrays.fill(valores, null);
			return null;
		case "registerOutParameter":
		case "close":
			return null;
		case "getObject":
			return valores[(Integer) a[0] - 1];
		case "getString":
			Object v = valores[(Integer) a[0] - 1];
			return (v == null) ? null : v.toString();
		case "getLong":
			return ((Number) valores[(Integer) a[0] - 1]).longValue();
		case "getInt":
			return ((Number) valores[(Integer) a[0] - 1]).intValue();
		case "setStringAtName":
			valores[nombres.indexOf(":" + ((String) a[0]).toLowerCase()) + 1] = a[1];
			return null;
		case "toString":
			return sql;
		default:
			if (n.startsWith("set") && a != null && a.length == 2 && a[0] instanceof Integer) {
				valores[(Integer) a[0] - 1] = n.equals("setNull") ? null : a[1];
				return null;
			}
			throw new SQLFeatureNotSupportedException(n);
		}
	}

	private void ejecutar() throws SQLException {
		if (paquete.equals("PKG_CONT_API")) {
			valores[0] = PkgContApi.ejecutar(con, funcion, Arrays.copyOfRange(valores, 1, valores.length));
		} else if (paquete.equals("PKG_CONT")) {
			valores[0] = PkgCont.ejecutar(con, funcion, nombres, valores);
		} else {
			throw new SQLException("Paquete desconocido: " + paquete);
		}
	}
}
