/*
 * Fecha accepts day/month/year text with or without a seconds-precise time, printing both in the
 * full form; any other shape throws FechaException.
 */
package net.zenremex.clases.fecha;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Formatos de Fecha.
 */
public class FechaTest {

	@Test
	public void leeLosDosFormatos() throws Exception {
		assertEquals("05/02/2026 00:00:00", new Fecha("05/02/2026").fechaAStringCom());
		assertEquals("05/02/2026 13:45:10", new Fecha("05/02/2026 13:45:10").fechaAStringCom());
		assertEquals(new Fecha("05/02/2026 13:45:10").fecha2Timestamp(), java.sql.Timestamp.valueOf("2026-02-05 13:45:10"));
	}

	@Test
	public void rechazaOtrosFormatos() {
		// Cases include year-first order, day 32, a time without seconds, trailing text, empty and
		// null.
		for (String mala : new String[] { "2026-02-05", "32/01/2026", "05/02/2026 13:45", "05/02/2026x", "", null }) {
			try {
				new Fecha(mala);
				fail(mala);
			} catch (FechaException fe) {
				// esperado
			}
		}
	}
}
