/*
 * Sustituto en Java del paquete PL/SQL PKG_CONT_API del servidor Oracle de CTO.
 * ALTA_x inserta un registro y devuelve su clave generada (o 1 si no tiene),
 * MODI_x lo modifica y BORR_x lo borra; ambas devuelven -1 si el registro no
 * está. Los argumentos de ALTA_x y MODI_x siguen el orden de las columnas de su
 * tabla en el esquema (sin la clave generada en el alta), con los de
 * auditoría (AUD_FEC, AUD_USR_ID, AUD_CMA_ORI) al final.
 */
package servidor.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenremex.contrato.util.CtesContrato;

class PkgContApi implements CtesContrato {

	/** Entidad -> { tabla, clave generada por secuencia, columnas que identifican el registro } */
	private static final Map<String, Object[]> ENTIDADES = new HashMap<String, Object[]>();

	static {
		ENTIDADES.put("CONT", new Object[] { TABLA_CONTRATO, true, "CTO_COD" });
		ENTIDADES.put("CONT_ERRO", new Object[] { TABLA_ERRORES_CONTRATO, false, "CTO_COD CTO_ERR_COD" });
		ENTIDADES.put("CONT_GRUP", new Object[] { TABLA_GRUPO_TRABAJADORES_CONTRATO, false, "CTO_COD CTO_PER_NIF PER_COD" });
		ENTIDADES.put("CONT_HORA", new Object[] { TABLA_HORAS_COMPLEMENTARIAS_CONTRATO, true, "CTO_CHC_SEC CTO_COD" });
		ENTIDADES.put("CONT_LLAM", new Object[] { TABLA_LLAMADAS_FIJO_DISCONTINUO, true, "CTO_CLL_SEC" });
		ENTIDADES.put("CONT_PROR", new Object[] { TABLA_PRORROGA, true, "CTO_CPR_COD CTO_COD" });
		ENTIDADES.put("CONT_PROR_ERRO", new Object[] { TABLA_ERRORES_PRORROGA, false, "CTO_CPR_COD CTO_CPR_ERR_COD" });
		ENTIDADES.put("CONT_RDL", new Object[] { TABLA_DATOS_RDL, false, "CTO_COD" });
		ENTIDADES.put("CONT_TRAN_INDE", new Object[] { TABLA_TRANSFORMACION_INDEFINIDO, true, "CTO_CTR_ID CTO_COD" });
		ENTIDADES.put("DEMA_PREC_CONT", new Object[] { TABLA_DEMA_PREC_CONT, false, "PER_COD" });
	}

	private static final List<String> AUDITORIA = Arrays.asList("AUD_FEC", "AUD_USR_ID", "AUD_CMA_ORI");

	static Object ejecutar(Connection con, String funcion, Object[] args) throws SQLException {
		Object[] entidad = ENTIDADES.get(funcion.substring(5));
		if (entidad == null) {
			throw new SQLException("Función desconocida: PKG_CONT_API." + funcion);
		}
		String tabla = (String) entidad[0];
		boolean generada = (Boolean) entidad[1];
		List<String> claves = Arrays.asList(((String) entidad[2]).split(" "));
		List<String> columnas = new ArrayList<String>();
		boolean auditada = columnas(con, tabla, columnas);
		int n = args.length - (auditada ? 3 : 0);
		List<Object> valores = new ArrayList<Object>(Arrays.asList(args));

		if (funcion.startsWith("ALTA")) {
			Object clave = 1;
			if (generada) {
				columnas.remove(claves.get(0));
				clave = siguiente(con, claves.get(0));
			}
			columnas = new ArrayList<String>(columnas.subList(0, n));
			if (generada) {
				columnas.add(claves.get(0));
				valores.add(n, clave);
			}
			if (auditada) {
				columnas.addAll(AUDITORIA);
			}
			actualizar(con, "INSERT INTO " + tabla + " (" + String.join(", ", columnas) + ") VALUES ("
					+ String.join(", ", java.util.Collections.nCopies(columnas.size(), "?")) + ")", valores.toArray());
			return clave;
		}
		if (funcion.startsWith("MODI")) {
			columnas = new ArrayList<String>(columnas.subList(0, n));
			valores.add(args[columnas.indexOf(claves.get(0))]);
			columnas.addAll(AUDITORIA);
			int filas = actualizar(con, "UPDATE " + tabla + " SET " + String.join(" = ?, ", columnas) + " = ? WHERE "
					+ claves.get(0) + " = ?", valores.toArray());
			return (filas == 0) ? -1 : filas;
		}
		if (funcion.startsWith("BORR")) {
			int filas = actualizar(con, "DELETE FROM " + tabla + " WHERE " + String.join(" IS NOT DISTINCT FROM ? AND ", claves)
					+ " IS NOT DISTINCT FROM ?", valores.subList(0, claves.size()).toArray());
			return (filas == 0) ? -1 : filas;
		}
		throw new SQLException("Función desconocida: PKG_CONT_API." + funcion);
	}

	/**
	 * Llena la lista con las columnas de la tabla en su orden, sin las de auditoría.
	 * @return Si la tabla tiene columnas de auditoría
	 */
	private static boolean columnas(Connection con, String tabla, List<String> columnas) throws SQLException {
		boolean auditada = false;
		try (PreparedStatement ps = con.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
				+ "WHERE TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
			ps.setString(1, tabla);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String columna = rs.getString(1);
				if (AUDITORIA.contains(columna)) {
					auditada = true;
				} else {
					columnas.add(columna);
				}
			}
		}
		return auditada;
	}

	/** Siguiente valor de la secuencia de una clave generada */
	static long siguiente(Connection con, String clave) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("SELECT SEQ_" + clave + ".NEXTVAL FROM DUAL")) {
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getLong(1);
		}
	}

	static int actualizar(Connection con, String sql, Object... valores) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			return ps.executeUpdate();
		}
	}
}
