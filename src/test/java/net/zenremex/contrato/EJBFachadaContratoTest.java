/*
 * Exercises the contract facade as a caller would: creating, modifying, deleting and looking up
 * contracts, with each result checked through the returned InfoContrato or through direct SQL.
 * Child lists travel as maps whose CAM_ESTADO tells the facade what to do with each row. These
 * tests use 1 for new or changed rows, 2 for rows to delete and 3 on error rows, which still end
 * up stored. Expected failures come back in one of two ways: as a key in getErrores() of the
 * returned object, or as a thrown DatosException with the generic key.
 */
package net.zenremex.contrato;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoContrato;

import org.junit.BeforeClass;
import org.junit.Test;

import servidor.oracle.FuenteDatosOracle;

/**
 * Trabajos de la fachada de contratos, como los usa un llamante.
 */
public class EJBFachadaContratoTest extends PruebaFachada {

	@BeforeClass
	public static void datosReferencia() throws Exception {
		// Person 101 is a candidate with situation CONT on offer 201 of company 301 and has a
		// service demand from ORI. The lookups by company and by search criteria rely on these
		// rows. Person 102 has only a document.
		sql("INSERT INTO API_PERS_INT (PER_COD, PER_TIP_DOC, PER_NUM_DOC, PER_LET_DOC, PER_NOM) VALUES (101, '1', '11111111', 'H', 'ANNA')");
		sql("INSERT INTO API_PERS_INT (PER_COD, PER_TIP_DOC, PER_NUM_DOC) VALUES (102, '1', '22222222')");
		sql("INSERT INTO API_EMPR_INT VALUES (301, 'B11111111', 'FUSTES SL')");
		sql("INSERT INTO API_EMPL_INT VALUES (301, 401, '0111', '08', '12345678901', 'FUSTES CENTRE')");
		sql("INSERT INTO API_OFER_G1_INT VALUES (201, '09', '2026', '77', 301)");
		sql("INSERT INTO API_CAND_INT (OFE_SEC, PER_COD, CAN_TIP_SIT) VALUES (201, 101, 'CONT')");
		sql("INSERT INTO API_DEMA_SERV_RECI_INT VALUES (101, 'ORI', DATE '2026-03-10')");
	}

	/** Contrato de la persona dada con la oferta, la empresa y el empleador de referencia */
	private static InfoContrato contratoReferencia(String numSec, String fecIni, String perCod) {
		// Ties the contract to offer 201, company 301 and employer 401, so reading it back can
		// join the offer, candidate, company and employer data.
		return contrato(numSec, "CAM_CTO_FEC_INI", fecIni, "CAM_PFS_COD", perCod, "CAM_OFE_IDE_OFE_BDA", "201",
				"CAM_EPR_COD", "301", "CAM_EPL_COD", "401");
	}

	@Test
	public void altaContratoConTodosSusHijos() throws Exception {
		// Every child list gets one row in state 1, so creation must store all of them. The
		// extension also holds a nested list of its own errors.
		InfoContrato datos = contrato("1", "CAM_CTO_FEC_INI", "01/02/2026", "CAM_CTO_NUM_HOR_JOR", "40");
		datos.setErroresContrato(lista(fila("CAM_ESTADO", "1", "CAM_CTO_ERR_COD", "E1")));
		datos.setGrupoTrabajadores(lista(fila("CAM_ESTADO", "1", "CAM_CTO_PER_NIF", "22222222J")));
		datos.setHorasComplementarias(lista(fila("CAM_ESTADO", "1", "CAM_CTO_CHC_FEC_REG", "03/02/2026",
				"CAM_CTO_CHC_HOR_POR", "25", "CAM_CTO_CHC_HOR_COM_1", "5")));
		datos.setLlamamientos(lista(fila("CAM_ESTADO", "1", "CAM_CTO_CLL_FEC_INI", "04/02/2026")));
		datos.setProrrogas(lista(fila("CAM_ESTADO", "1", "CAM_CTO_CPR_FEC_FIN", "31/12/2026",
				"AGR_CONTR_ERRO_PROR", lista(fila("CAM_ESTADO", "3", "CAM_CTO_CPR_ERR_COD", "P1")))));
		datos.setDatosRDL(lista(fila("CAM_ESTADO", "1", "CAM_CTO_5_2011_IND", "S")));
		datos.setTransformacionIndefinido(lista(fila("CAM_ESTADO", "1", "CAM_CTO_CTR_FEC_INI", "05/02/2026")));

		// The returned contract carries values the input lacked, such as the audit user USR1 taken
		// from the session.
		InfoContrato creado = fachada.altaContrato(ISU, datos);

		assertEquals("01/02/2026", creado.get("CAM_CTO_FEC_INI"));
		assertEquals("40", creado.get("CAM_CTO_NUM_HOR_JOR"));
		assertEquals("USR1", creado.get("AUD_USR_ID"));
		assertEquals("E1", unico(creado.getErroresContrato()).get("CAM_CTO_ERR_COD"));
		assertEquals("22222222J", unico(creado.getGrupoTrabajadores()).get("CAM_CTO_PER_NIF"));
		Map horas = unico(creado.getHorasComplementarias());
		assertEquals("03/02/2026", horas.get("CAM_CTO_CHC_FEC_REG"));
		assertEquals("25", horas.get("CAM_CTO_CHC_HOR_POR"));
		assertEquals("5", horas.get("CAM_CTO_CHC_HOR_COM_1"));
		assertEquals("04/02/2026", unico(creado.getLlamamientos()).get("CAM_CTO_CLL_FEC_INI"));
		Map prorroga = unico(creado.getProrrogas());
		assertEquals("31/12/2026", prorroga.get("CAM_CTO_CPR_FEC_FIN"));
		// The nested errors come back inside the extension map under the same key.
		assertEquals("P1", unico((List) prorroga.get("AGR_CONTR_ERRO_PROR")).get("CAM_CTO_CPR_ERR_COD"));
		assertEquals("S", unico(creado.getDatosRDL()).get("CAM_CTO_5_2011_IND"));
		assertEquals("05/02/2026", unico(creado.getTransformacionIndefinido()).get("CAM_CTO_CTR_FEC_INI"));
	}

	@Test
	public void altaContratoSinClaveCompleta() throws Exception {
		InfoContrato datos = contrato("2");
		// With the year removed, the key is incomplete and creation throws instead of reporting
		// through getErrores().
		datos.remove("CAM_CTO_ANO_MEC");
		fallaCon("ERROR GENERAL DATOS", () -> fachada.altaContrato(ISU, datos));
	}

	@Test
	public void altaContratoYaExistente() throws Exception {
		fachada.altaContrato(ISU, contrato("3"));
		// A duplicate key does not throw. It comes back as CONT_YA_EXISTE among the errors of the
		// returned object.
		assertTrue(fachada.altaContrato(ISU, contrato("3")).getErrores().contains("CONT_YA_EXISTE"));
	}

	@Test
	public void modificaContratoYSusHijos() throws Exception {
		InfoContrato datos = contrato("4", "CAM_CTO_FEC_INI", "01/02/2026");
		datos.setHorasComplementarias(lista(fila("CAM_ESTADO", "1", "CAM_CTO_CHC_HOR_POR", "10"),
				fila("CAM_ESTADO", "1", "CAM_CTO_CHC_HOR_POR", "20")));
		datos.setDatosRDL(lista(fila("CAM_ESTADO", "1", "CAM_CTO_5_2011_IND", "S")));
		InfoContrato contrato = fachada.altaContrato(ISU, datos);

		contrato.put("CAM_CTO_FEC_FIN", "30/06/2026");
		contrato.setErroresContrato(lista(fila("CAM_ESTADO", "3", "CAM_CTO_ERR_COD", "E2")));
		List<Map> horas = contrato.getHorasComplementarias();
		// The two hour rows may come back in either order, so they are told apart by their
		// percentage.
		Map modificada = "10".equals(horas.get(0).get("CAM_CTO_CHC_HOR_POR")) ? horas.get(0) : horas.get(1);
		Map borrada = (modificada == horas.get(0)) ? horas.get(1) : horas.get(0);
		// On rows read back from the facade, state 1 changes the row and state 2 deletes it; the
		// single RDL row is deleted the same way.
		modificada.put("CAM_ESTADO", "1");
		modificada.put("CAM_CTO_CHC_HOR_COM_TOT", "15");
		borrada.put("CAM_ESTADO", "2");
		unico(contrato.getDatosRDL()).put("CAM_ESTADO", "2");

		InfoContrato modificado = fachada.modificaContrato(ISU, contrato);

		assertEquals("30/06/2026", modificado.get("CAM_CTO_FEC_FIN"));
		// Fields left untouched keep their stored value, and the error row E2 sent with state 3 is
		// stored.
		assertEquals("01/02/2026", modificado.get("CAM_CTO_FEC_INI"));
		assertEquals("E2", unico(modificado.getErroresContrato()).get("CAM_CTO_ERR_COD"));
		Map hora = unico(modificado.getHorasComplementarias());
		assertEquals("15", hora.get("CAM_CTO_CHC_HOR_COM_TOT"));
		assertEquals("10", hora.get("CAM_CTO_CHC_HOR_POR"));
		assertTrue(modificado.getDatosRDL().isEmpty());
		// Day 31 does not exist in February, so the modification throws the generic key.
		modificado.put("CAM_CTO_FEC_FIN", "31/02/2026");
		fallaCon("ERROR GENERAL DATOS", () -> fachada.modificaContrato(ISU, modificado));
	}

	@Test
	public void modificaContratoInexistente() throws Exception {
		InfoContrato datos = contrato("5");
		// Modifying a key that was never created reports CONT_NO_EXISTE instead of throwing.
		assertTrue(fachada.modificaContrato(ISU, datos).getErrores().contains("CONT_NO_EXISTE"));
	}

	@Test
	public void borraContrato() throws Exception {
		InfoContrato datos = contrato("6");
		datos.setErroresContrato(lista(fila("CAM_ESTADO", "1", "CAM_CTO_ERR_COD", "E1")));
		InfoContrato contrato = fachada.altaContrato(ISU, datos);

		fachada.borraContrato(ISU, contrato);

		assertFalse(fachada.existeContrato(ISU, "1", "08", "2026", "6"));
		// The contract's error children go with it; this is checked directly in API_CONT_ERRO_INT
		// by the generated code.
		assertEquals(0, contar("SELECT COUNT(*) FROM API_CONT_ERRO_INT WHERE CTO_COD = ?", contrato.get("CAM_CTO_COD")));
	}

	@Test
	public void consultaContratoCompletoPorCodigoYPorClave() throws Exception {
		String codigo = (String) fachada.altaContrato(ISU, contratoReferencia("7", "01/01/2026", "101")).get("CAM_CTO_COD");

		InfoContrato porCodigo = fachada.consultaContratoCompleto(ISU, codigo);
		InfoContrato porClave = fachada.consultaContratoCompleto(ISU, "1", "08", "2026", "7");

		// Both lookups must give the same joined view: the person's document, sequence 77 from the
		// offer, the candidate situation, the company name and the employer name.
		for (InfoContrato leido : new InfoContrato[] { porCodigo, porClave }) {
			assertEquals(codigo, leido.get("CAM_CTO_COD"));
			assertEquals("11111111", leido.get("CAM_PFS_NUM_DOC"));
			assertEquals("77", leido.get("CAM_OFE_NUM_SEC"));
			assertEquals("CONT", leido.get("CAM_SCC_CAN_TIP_SIT"));
			assertEquals("FUSTES SL", leido.get("CAM_EPR_RAZ_SOC"));
			assertEquals("FUSTES CENTRE", leido.get("CAM_EPL_NOM_COM"));
		}
		// An unknown code or key reports CONT_NO_EXISTE rather than throwing.
		assertTrue(fachada.consultaContratoCompleto(ISU, "999999").getErrores().contains("CONT_NO_EXISTE"));
		assertTrue(fachada.consultaContratoCompleto(ISU, "1", "08", "2026", "999").getErrores().contains("CONT_NO_EXISTE"));
	}

	@Test
	public void consultaClaveBDYClaveLogica() throws Exception {
		String codigo = (String) fachada.altaContrato(ISU, contrato("8")).get("CAM_CTO_COD");

		assertEquals(codigo, fachada.consultaClaveBD(ISU, "1", "08", "2026", "8").get("CAM_CTO_COD"));
		InfoContrato clave = fachada.consultaClaveLogica(ISU, codigo);
		// consultaClaveLogica returns only the code and the four key parts. Copying the result
		// into a HashMap makes the check plain map equality.
		assertEquals(fila("CAM_CTO_COD", codigo, "CAM_CTO_IND", "1", "CAM_CTO_PRV_MEC", "08",
				"CAM_CTO_ANO_MEC", "2026", "CAM_CTO_NUM_SEC", "8"), new HashMap(clave));
		assertTrue(fachada.consultaClaveBD(ISU, "1", "08", "2026", "999").getErrores().contains("CONT_NO_EXISTE"));
		// A non-numeric code throws the generic key, while an unknown numeric code in
		// existeContrato below just gives false.
		fallaCon("ERROR GENERAL DATOS", () -> fachada.consultaClaveLogica(ISU, "X"));
	}

	@Test
	public void existeContrato() throws Exception {
		String codigo = (String) fachada.altaContrato(ISU, contrato("9")).get("CAM_CTO_COD");

		assertTrue(fachada.existeContrato(ISU, codigo));
		assertTrue(fachada.existeContrato(ISU, "1", "08", "2026", "9"));
		assertFalse(fachada.existeContrato(ISU, "999999"));
		assertFalse(fachada.existeContrato(ISU, "1", "08", "2026", "999"));
	}

	@Test
	public void consultaUltimoContrato() throws Exception {
		fachada.altaContrato(ISU, contratoReferencia("10", "01/01/2025", "102"));
		fachada.altaContrato(ISU, contratoReferencia("11", "01/06/2025", "102"));
		// Flagging contract 10 with CCAA_CTO_COB = 'S' makes it the result of the demand and
		// candidate lookups. The person lookup still returns 11, the contract with the later
		// start.
		sql("UPDATE API_CONT_INT SET CCAA_CTO_COB = 'S' WHERE CTO_IND = '1' AND CTO_NUM_SEC = '10'");

		InfoContrato demanda = fachada.consultaUltimoContratoDemanda(ISU, "102");
		InfoContrato persona = fachada.consultaUltimoContratoPersonaFisica(ISU, "102");
		InfoContrato candidato = fachada.consultaUltimoContratoCandidato(ISU, "102", "201");

		assertEquals("10", demanda.get("CAM_CTO_NUM_SEC"));
		assertEquals("22222222", demanda.get("CAM_PFS_NUM_DOC"));
		assertEquals("B11111111", demanda.get("CAM_EPR_IDE"));
		assertEquals("10", candidato.get("CAM_CTO_NUM_SEC"));
		assertEquals("11", persona.get("CAM_CTO_NUM_SEC"));
		// An offer with no contract gives an empty result, not an error, while a non-numeric
		// person code throws in all three lookups.
		assertTrue(fachada.consultaUltimoContratoCandidato(ISU, "102", "999").isEmpty());
		fallaCon("ERROR GENERAL DATOS", () -> fachada.consultaUltimoContratoDemanda(ISU, "X"));
		fallaCon("ERROR GENERAL DATOS", () -> fachada.consultaUltimoContratoPersonaFisica(ISU, "X"));
		fallaCon("ERROR GENERAL DATOS", () -> fachada.consultaUltimoContratoCandidato(ISU, "X", "201"));
	}

	@Test
	public void altaDemaPreContYPersonasParaCargar() throws Exception {
		// The first form takes no connection; the second runs on one the caller opens and closes.
		// Both rows must then be listed by getPfsParaCargarContratos.
		fachada.altaDemaPreCont(ISU, "500", "50000000", "1");
		try (Connection con = new FuenteDatosOracle().getConnection()) {
			fachada.altaDemaPreCont(con, ISU, "501", "50000001", "1");
		}

		List<Map> personas = fachada.getPfsParaCargarContratos(ISU);

		assertTrue(personas.contains(fila("CAM_PFS_COD", "500")));
		assertTrue(personas.contains(fila("CAM_PFS_COD", "501")));
		// A non-numeric person code makes creation throw the generic key.
		fallaCon("ERROR GENERAL DATOS", () -> fachada.altaDemaPreCont(ISU, "X", "50000002", "1"));
	}

	@Test
	public void altaContRDLYDatosRDL() throws Exception {
		String vacio = (String) fachada.altaContrato(ISU, contrato("12")).get("CAM_CTO_COD");
		String conDatos = (String) fachada.altaContrato(ISU, contrato("13")).get("CAM_CTO_COD");

		// altaContRDL creates an empty RDL row with the session user and the origin passed in.
		// altaDatosRDL takes its audit values from the given map.
		fachada.altaContRDL(ISU, vacio, "07");
		Map auditoria = new HashMap(fila("AUD_FEC", "10/12/2026 10:00:00", "AUD_USR_ID", "USR2", "AUD_CMA_ORI", "09"));
		fachada.altaDatosRDL(ISU, lista(fila("CAM_CTO_8_2014_GJ", "S")), conDatos, auditoria);

		Map rdl = unico(fachada.consultaContratoCompleto(ISU, vacio).getDatosRDL());
		// The empty row holds only the code and audit fields. AUD_FEC is taken from the result
		// itself because the test does not fix it.
		assertEquals(fila("CAM_CTO_COD", vacio, "AUD_FEC", rdl.get("AUD_FEC"), "AUD_USR_ID", "USR1", "AUD_CMA_ORI", "07"), rdl);
		rdl = unico(fachada.consultaContratoCompleto(ISU, conDatos).getDatosRDL());
		assertEquals("S", rdl.get("CAM_CTO_8_2014_GJ"));
		assertEquals("10/12/2026 10:00:00", rdl.get("AUD_FEC"));
		// un contrato tiene un solo registro RDL
		fallaCon("ERROR GENERAL DATOS", () -> fachada.altaContRDL(ISU, vacio, "07"));
		fallaCon("ERROR GENERAL DATOS", () -> fachada.altaDatosRDL(ISU, lista(fila("CAM_CTO_8_2014_GJ", "N")), conDatos, auditoria));
	}

	@Test
	public void getPercodAmbEpr() throws Exception {
		// Only person 101 comes back for company B11111111, and the reference data ties that
		// person to it only through offer 201. An unknown company gives an empty list.
		List<Map<String, String>> personas = fachada.getPercodAmbEpr(ISU, "B11111111");

		assertEquals(lista(fila("CAM_PFS_COD", "101", "CAM_PFS_TIP_DOC", "1", "CAM_PFS_NUM_DOC", "11111111")), personas);
		assertTrue(fachada.getPercodAmbEpr(ISU, "B99999999").isEmpty());
	}

	@Test
	public void cercaCarregaContracte() throws Exception {
		HashMap<String, String> criterios = new HashMap<String, String>();
		criterios.put("CAM_PFS_TIP_DOC", "1");
		criterios.put("CAM_PFS_NUM_DOC", "11111111");
		criterios.put("CAM_PFS_LET_DOC", "H");
		criterios.put("CAM_EPR_IDE", "B11111111");
		criterios.put("CAM_SER_DEM", "ORI");
		// The date uses dashes in day-month-year order. A date before the demand's start matches
		// and one after it does not, while a year-first date throws the generic key.
		criterios.put("CAM_FEC_INI_SER_DEM", "01-03-2026");

		assertEquals(lista(fila("CAM_PFS_COD", "101", "CAM_PFS_TIP_DOC", "1", "CAM_PFS_NUM_DOC", "11111111")),
				fachada.cercaCarregaContracte(ISU, criterios));
		criterios.put("CAM_FEC_INI_SER_DEM", "11-03-2026");
		assertTrue(fachada.cercaCarregaContracte(ISU, criterios).isEmpty());
		criterios.put("CAM_FEC_INI_SER_DEM", "2026-03-11");
		fallaCon("ERROR GENERAL DATOS", () -> fachada.cercaCarregaContracte(ISU, criterios));
	}

	@Test
	public void consultaCriteriosSinCriterios() throws Exception {
		// With no criteria at all, the report returns the generic key in getErrores() instead of
		// throwing.
		assertEquals(Collections.singletonList("ERROR GENERAL DATOS"), fachada.consultaCriterios(ISU, new HashMap<String, String>()).getErrores());
	}

	/**
	 * Asserts that the list holds exactly one row and returns that row as a map.
	 */
	private static Map unico(List lista) {
		assertEquals(1, lista.size());
		return (Map) lista.get(0);
	}
}
