/*
 * Checks UtilesConsultas against an in-memory H2 database in Oracle mode. Query rows come back as
 * maps keyed by the mapped names. SQL errors become a DatosException whose key is looked up by the
 * vendor error code.
 */
package net.util.datos;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.zenremex.clases.DatosException;

import org.junit.Test;

/**
 * Consultas genéricas: de columna a clave CAM_ y de error SQL a clave de error.
 */
public class UtilesConsultasTest {

	@Test
	public void correspondenciaDeColumnasAClaves() throws Exception {
		// The connection comes straight from the H2 driver, so no data source is needed;
		// try-with-resources closes it at the end.
		try (Connection con = new org.h2.Driver().connect("jdbc:h2:mem:consultas;MODE=Oracle", new Properties())) {
			con.createStatement().execute("CREATE TABLE T (COD NUMBER(10), NOM VARCHAR2(10), FEC DATE, AUD DATE, OTRA VARCHAR2(10))");
			con.createStatement().execute("INSERT INTO T VALUES (7, 'A', DATE '2026-02-05', TIMESTAMP '2026-02-05 13:45:10', 'X')");
			con.createStatement().execute("INSERT INTO T VALUES (8, NULL, NULL, NULL, 'Y')");
			Map<String, String> correspondencia = new HashMap<String, String>();
			correspondencia.put("COD", "CAM_COD");
			correspondencia.put("NOM", "CAM_NOM");
			correspondencia.put("FEC", "CAM_FEC");
			correspondencia.put("AUD", "AUD_FEC");

			// The bound value is the string "7" against a numeric column, and OTRA has no entry in
			// the mapping, so the expected maps show that unmapped columns are left out.
			List filas = UtilesConsultas.getInstancia().consulta(con, "SELECT * FROM T WHERE COD >= ? ORDER BY COD",
					new Object[] { "7" }, correspondencia, new DefaultFactoriaMap(), null);

			Map<String, String> esperada = new HashMap<String, String>();
			esperada.put("CAM_COD", "7");
			esperada.put("CAM_NOM", "A");
			esperada.put("CAM_FEC", "05/02/2026");
			// Both FEC and AUD are DATE columns, yet the expected text for CAM_FEC is day only
			// while AUD_FEC also carries the time of day.
			esperada.put("AUD_FEC", "05/02/2026 13:45:10");
			assertEquals(esperada, filas.get(0));
			// Row 8 is null in every mapped column except COD, and its map holds only CAM_COD, so
			// null values are dropped rather than stored as null.
			assertEquals(java.util.Collections.singletonMap("CAM_COD", "8"), filas.get(1));
			assertNull(UtilesConsultas.getInstancia().consulta1Registro(con, "SELECT * FROM T WHERE COD = 9", null,
					correspondencia, new DefaultFactoriaMap(), null));
			try {
				UtilesConsultas.getInstancia().consulta(con, "SELECT * FROM NO_EXISTE", null, correspondencia,
						new DefaultFactoriaMap(), null);
				fail();
			} catch (DatosException de) {
				assertEquals("ERROR GENERAL DATOS", de.getMensaje());
			}
		}
	}

	@Test
	public void claveDelErrorSQL() {
		Map<String, String> errores = new HashMap<String, String>();
		errores.put("1", "CONT_YA_EXISTE");
		SQLException unica = new SQLException("ORA-00001", "23000", 1);

		// Code 1 is found in the map. With no map, or with code 1400 missing from it, the generic
		// key comes back.
		assertEquals("CONT_YA_EXISTE", UtilesConsultas.getInstancia().convierteErrorSQL(unica, errores).getMensaje());
		assertEquals("ERROR GENERAL DATOS", UtilesConsultas.getInstancia().convierteErrorSQL(unica).getMensaje());
		assertEquals("ERROR GENERAL DATOS", UtilesConsultas.getInstancia()
				.convierteErrorSQL(new SQLException("ORA-01400", "23000", 1400), errores).getMensaje());
	}
}
