/*
 * Sustituto en Java del paquete PL/SQL PKG_CONT del servidor Oracle de CTO:
 * la adecuación y la carga de los contratos de Contrat@ y de las
 * subentidades, y el informe de contratos por criterios.
 */
package servidor.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import net.zenremex.contrato.util.CtesContrato;

import org.h2.tools.SimpleResultSet;

class PkgCont implements CtesContrato {

	/** Contratos de las subentidades pendientes de carga */
	private static final String TABLA_SUBENTIDADES_CTTA = "API_CTTA_CONT_EXT_INT";

	/** Columnas del cursor de CARGA_CONTRATOS */
	private static final String[] CURSOR_CARGA = { "CTO_COD", "CTO_IND", "CTO_PRV_MEC", "CTO_ANO_MEC",
			"CTO_NUM_SEC", "PER_COD", "PER_TIP_DOC", "PER_NUM_DOC", "PER_LET_DOC" };

	/**
	 * @param valores Valor de cada posición de la llamada (la 1, índice 0, es el resultado)
	 */
	static Object ejecutar(Connection con, String funcion, List<String> nombres, Object[] valores)
			throws SQLException {
		switch (funcion) {
		case "ADEC_IDENT_CTTA":
			return adecuar(con, TABLA_CONTRATO_CTTA);
		case "ADEC_IDENT_CTTA_EXT":
			return adecuar(con, TABLA_SUBENTIDADES_CTTA);
		case "CARGA_CONTRATOS":
			SimpleResultSet cursor = new SimpleResultSet();
			for (String columna : CURSOR_CARGA) {
				cursor.addColumn(columna, Types.VARCHAR, 0, 0);
			}
			valores[3] = cargar(con, TABLA_CONTRATO_CTTA,
					" AND PER_COD IN (SELECT PER_COD FROM " + TABLA_DEMA_PREC_CONT + ")", valores, cursor);
			return cursor;
		case "CARGA_CONTRATOS_EXT":
			return cargar(con, TABLA_SUBENTIDADES_CTTA, "", valores, null);
		case "CONSULTA_CRITERIOS_INFORME":
			return consultarCriterios(con, nombres, valores);
		default:
			throw new SQLException("Función desconocida: PKG_CONT." + funcion);
		}
	}

	/**
	 * Pone a los registros no cargados la persona (por su documento), la empresa
	 * (por su NIF) y el empleador (por la empresa y su código de cotización).
	 * @return Registros adecuados
	 */
	private static int adecuar(Connection con, String tabla) throws SQLException {
		int filas = PkgContApi.actualizar(con, "UPDATE " + tabla + " S SET "
				+ "PER_COD = (SELECT MAX(P.PER_COD) FROM API_PERS_INT P WHERE P.PER_TIP_DOC = S.PER_TIP_DOC AND P.PER_NUM_DOC = S.PER_NUM_DOC), "
				+ "EMA_COD = (SELECT MAX(E.EMA_COD) FROM API_EMPR_INT E WHERE E.EMA_NIF = S.EMA_NIF) "
				+ "WHERE CTO_COD IS NULL");
		PkgContApi.actualizar(con, "UPDATE " + tabla + " S SET "
				+ "EPL_COD = (SELECT MAX(L.EPL_COD) FROM API_EMPL_INT L WHERE L.EMA_COD = S.EMA_COD "
				+ "AND L.EPL_REG_COT = S.EPL_REG_COT AND L.EPL_PRO_COT = S.EPL_PRO_COT AND L.EPL_NUM_COT = S.EPL_NUM_COT) "
				+ "WHERE CTO_COD IS NULL");
		return filas;
	}

	/**
	 * Crea los contratos de los registros no cargados que tienen persona, empresa
	 * y empleador, y les pone su CTO_COD. En la carga de las subentidades, los
	 * que no se pueden cargar quedan en API_CTTA_EXT_ERRO.
	 * @param valores Posiciones de la llamada: la 2 es el usuario y la 3 la comunidad
	 * @param cursor Si no es nulo, recibe los contratos cargados
	 * @return Contratos cargados
	 */
	private static int cargar(Connection con, String tabla, String filtro, Object[] valores, SimpleResultSet cursor)
			throws SQLException {
		int registros = 0;
		try (PreparedStatement ps = con.prepareStatement(
				"SELECT _ROWID_ FILA, S.* FROM " + tabla + " S WHERE CTO_COD IS NULL" + filtro)) {
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				if (rs.getObject("PER_COD") != null && rs.getObject("EMA_COD") != null
						&& rs.getObject("EPL_COD") != null) {
					long ctoCod = PkgContApi.siguiente(con, "CTO_COD");
					PkgContApi.actualizar(con, "INSERT INTO " + TABLA_CONTRATO + " (CTO_COD, CTO_IND, CTO_PRV_MEC, "
							+ "CTO_ANO_MEC, CTO_NUM_SEC, PER_COD, EMA_COD, EPL_COD, AUD_FEC, AUD_USR_ID, AUD_CMA_ORI) "
							+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", ctoCod, rs.getObject("CTO_IND"),
							rs.getObject("CTO_PRV_MEC"), rs.getObject("CTO_ANO_MEC"), rs.getObject("CTO_NUM_SEC"),
							rs.getObject("PER_COD"), rs.getObject("EMA_COD"), rs.getObject("EPL_COD"),
							new Timestamp(System.currentTimeMillis()), valores[1], valores[2]);
					PkgContApi.actualizar(con, "UPDATE " + tabla + " SET CTO_COD = ? WHERE _ROWID_ = ?", ctoCod,
							rs.getObject("FILA"));
					if (cursor != null) {
						Object[] fila = new Object[CURSOR_CARGA.length];
						fila[0] = ctoCod;
						for (int i = 1; i < fila.length; i++) {
							fila[i] = rs.getObject(CURSOR_CARGA[i]);
						}
						cursor.addRow(fila);
					}
					registros++;
				} else if (tabla.equals(TABLA_SUBENTIDADES_CTTA)) {
					PkgContApi.actualizar(con, "INSERT INTO " + TABLA_SUBENTITADES_CONTRATO_CTTA
							+ " (SUBENTITAT, ID_REG) VALUES (?, ?)", rs.getObject("SUBENTITAT"), rs.getObject("ID_REG"));
				}
			}
		}
		return registros;
	}

	/**
	 * Contratos que cumplen todos los criterios dados (uno nulo vale para todos).
	 * Cada argumento :p_columna filtra por su columna de API_CONT_DADE_PRIN_INT.
	 */
	private static ResultSet consultarCriterios(Connection con, List<String> nombres, Object[] valores)
			throws SQLException {
		StringBuilder columnas = new StringBuilder("CTO_COD");
		StringBuilder condiciones = new StringBuilder(" WHERE 1 = 1");
		List<Object> criterios = new ArrayList<Object>();
		for (int i = 0; i < nombres.size(); i++) {
			String columna = nombres.get(i).substring(3).toUpperCase();
			columnas.append(", ").append(columna);
			if (valores[i + 1] != null) {
				condiciones.append(" AND ").append(columna).append(" = ?");
				criterios.add(valores[i + 1]);
			}
		}
		PreparedStatement ps = con.prepareStatement("SELECT " + columnas + " FROM " + TABLA_CONTRATO_PRINCIPALES
				+ condiciones);
		for (int i = 0; i < criterios.size(); i++) {
			ps.setObject(i + 1, criterios.get(i));
		}
		return ps.executeQuery();
	}
}
