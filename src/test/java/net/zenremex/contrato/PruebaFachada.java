package net.zenremex.contrato;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoContrato;
import net.zenremex.clases.DatosException;

import org.junit.BeforeClass;

import servidor.oracle.FuenteDatosOracle;

/**
 * Base de las pruebas de la fachada: la obtiene como un llamante, con
 * FactoriaContrato, y da acceso a la base de datos para los datos de referencia.
 */
public abstract class PruebaFachada {

	/** Sesión del usuario que entrega el llamante */
	static class Sesion implements InterfaceSesionUsuario {
		/**
		 * The tests expect this user in AUD_USR_ID of everything they create.
		 */
		public String getIdUsuario() {
			return "USR1";
		}

		public String getCodigoComunidadOrigen() {
			return "09";
		}
	}

	protected static final InterfaceSesionUsuario ISU = new Sesion();

	protected static EJBFachadaContrato fachada;

	@BeforeClass
	public static void obtenerFachada() throws Exception {
		// JUnit runs this before the subclasses' own @BeforeClass methods.
		fachada = FactoriaContrato.getFachadaContrato();
	}

	/** Llamada a la fachada */
	protected interface Llamada {
		void hacer() throws Exception;
	}

	/** Comprueba que la llamada falla con la clave de error dada */
	protected static void fallaCon(String clave, Llamada llamada) throws Exception {
		try {
			llamada.hacer();
			// fail() raises AssertionError, which the catch below does not take, so a call that
			// succeeds fails the test.
			fail();
		} catch (DatosException de) {
			assertEquals(clave, de.getMensaje());
		}
	}

	/** Ejecuta una sentencia sobre la base de datos del módulo */
	protected static void sql(String sql, Object... valores) throws SQLException {
		// Each statement opens a fresh connection and closes it with the statement.
		try (Connection con = new FuenteDatosOracle().getConnection(); PreparedStatement ps = preparar(con, sql, valores)) {
			ps.executeUpdate();
		}
	}

	/** Primer valor de una consulta de recuento */
	protected static int contar(String sql, Object... valores) throws SQLException {
		try (Connection con = new FuenteDatosOracle().getConnection(); PreparedStatement ps = preparar(con, sql, valores)) {
			ResultSet rs = ps.executeQuery();
			// Assumes at least one row is returned, as a COUNT query always returns one.
			rs.next();
			return rs.getInt(1);
		}
	}

	private static PreparedStatement preparar(Connection con, String sql, Object... valores) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < valores.length; i++) {
			// JDBC parameters start at 1.
			ps.setObject(i + 1, valores[i]);
		}
		return ps;
	}

	/** Mapa con las parejas clave, valor dadas */
	protected static Map<String, Object> fila(Object... claveValor) {
		Map<String, Object> fila = new HashMap<String, Object>();
		for (int i = 0; i < claveValor.length; i += 2) {
			// Takes key, value pairs. An odd count throws ArrayIndexOutOfBoundsException, and
			// every key must be a String.
			fila.put((String) claveValor[i], claveValor[i + 1]);
		}
		return fila;
	}

	/** Lista de registros hijos */
	@SafeVarargs
	protected static List<Map<String, Object>> lista(Map<String, Object>... filas) {
		// Copied because Arrays.asList has a fixed size, and child lists may gain or lose rows.
		return new ArrayList<Map<String, Object>>(Arrays.asList(filas));
	}

	/** Contrato con la clave 1-08-2026-numSec */
	protected static InfoContrato contrato(String numSec, Object... claveValor) {
		InfoContrato datos = new InfoContrato(ISU);
		datos.putAll(fila("CAM_CTO_IND", "1", "CAM_CTO_PRV_MEC", "08", "CAM_CTO_ANO_MEC", "2026", "CAM_CTO_NUM_SEC", numSec));
		// Pairs given later overwrite the key fields set above.
		datos.putAll(fila(claveValor));
		return datos;
	}
}
