/*
 * Checks how the child-row operations of the shared TablaHijaContrato instance change and filter
 * the CAM_ESTADO values of a list of rows. Each test runs them in a fixed order, and each step
 * works on the rows the previous step left behind.
 */
package net.zenremex.contrato.local;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Estados de los registros hijos de un contrato en cada paso de su tratamiento.
 */
public class TablaHijaContratoTest {

	private final TablaHijaContrato hijas = TablaHijaContrato.getInstancia();

	/**
	 * Each row holds only the CAM_ESTADO key, so the asserts compare state codes alone.
	 */
	private static Map<String, String> fila(String estado) {
		Map<String, String> fila = new HashMap<String, String>();
		fila.put("CAM_ESTADO", estado);
		return fila;
	}

	private static List<String> estados(List<Map<String, String>> filas) {
		List<String> estados = new ArrayList<String>();
		for (Map<String, String> fila : filas) {
			estados.add(fila.get("CAM_ESTADO"));
		}
		return estados;
	}

	@Test
	public void registrosDeUnContratoNuevo() throws Exception {
		// The rows are copied into an ArrayList because the list shrinks from four rows to three,
		// and a fixed-size Arrays.asList list would throw on removal.
		List<Map<String, String>> filas = new ArrayList<Map<String, String>>(
				Arrays.asList(fila("1"), fila("2"), fila("3"), fila("0")));

		hijas.pasarInsertados(filas);
		assertEquals(Arrays.asList("3", "3", "0"), estados(filas));
		// Two rows count as inserted, matching the two rows now at 3.
		assertEquals(2, hijas.obtenerInsertados(filas).size());

		hijas.cambiarEstadoInsertados(filas);
		assertEquals(Arrays.asList("0", "0", "0"), estados(filas));
	}

	@Test
	public void registrosDeUnContratoModificado() {
		List<Map<String, String>> filas = new ArrayList<Map<String, String>>(
				Arrays.asList(fila("0"), fila("1"), fila("2"), fila("3")));

		// From 0, 1, 2, 3, only the row at 2 counts as deleted, and borrarBorrados removes just
		// that row.
		assertEquals(Arrays.asList("2"), estados(hijas.obtenerBorrados(filas)));
		hijas.borrarBorrados(filas);
		assertEquals(Arrays.asList("0", "1", "3"), estados(filas));
		hijas.cambiarEstadoInsertados(filas);
		assertEquals(Arrays.asList("1"), estados(hijas.obtenerModificados(filas)));
		hijas.cambiarEstadoModificados(filas);
		assertEquals(Arrays.asList("0", "0", "0"), estados(filas));
	}

	@Test
	public void registrosDeUnContratoBorrado() throws Exception {
		List<Map<String, String>> filas = new ArrayList<Map<String, String>>(Arrays.asList(fila("0"), fila("1"), fila("3")));

		hijas.pasarBorrados(filas);
		// After pasarBorrados, all three rows count as deleted, so borrarBorrados empties the
		// list.
		assertEquals(3, hijas.obtenerBorrados(filas).size());
		hijas.borrarBorrados(filas);
		assertTrue(filas.isEmpty());
	}
}
