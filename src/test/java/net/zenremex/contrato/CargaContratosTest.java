/*
 * Runs the two contract loads and the criteria report through the facade. Rows put in the Contrat@
 * or subentity staging tables are first adjusted and then loaded. Rows whose company or employer
 * cannot be matched to the reference data appear in the error lists instead of becoming contracts.
 * Nothing here removes staged rows or loaded contracts.
 */
package net.zenremex.contrato;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoContrato;
import net.obj.InfoList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cargas de contratos (Contrat@ y subentidades) e informe por criterios (PKG_CONT).
 */
public class CargaContratosTest extends PruebaFachada {

	/** Contrato pendiente de carga, con clave 2-08-2026-numSec, en la tabla de Contrat@ o de las subentidades */
	private static void staging(String tabla, String numSec, String numDoc, String nif, String numCot) throws Exception {
		// Every staged row uses indicator 2, so its key cannot clash with contracts built by
		// contrato(), which use indicator 1. Regime 0111 and province 08 match the single employer
		// row.
		sql("INSERT INTO " + tabla + " (CTO_IND, CTO_PRV_MEC, CTO_ANO_MEC, CTO_NUM_SEC, PER_TIP_DOC, PER_NUM_DOC, EMA_NIF, "
				+ "EPL_REG_COT, EPL_PRO_COT, EPL_NUM_COT) VALUES ('2', '08', '2026', ?, '1', ?, ?, '0111', '08', ?)",
				numSec, numDoc, nif, numCot);
	}

	@BeforeClass
	public static void datosReferencia() throws Exception {
		for (int per = 601; per <= 603; per++) {
			// Persons 601 to 603 get documents 60000001 to 60000003 and one pre-contract demand
			// each, so staged documents in that range resolve to a person.
			sql("INSERT INTO API_PERS_INT (PER_COD, PER_TIP_DOC, PER_NUM_DOC) VALUES (?, '1', ?)", per, "6000000" + (per - 600));
			sql("INSERT INTO API_DEMA_PREC_CONT_INT VALUES (?, ?, '1')", per, "6000000" + (per - 600));
		}
		sql("INSERT INTO API_EMPR_INT VALUES (701, 'B70000001', 'TEXTIL SA')");
		sql("INSERT INTO API_EMPL_INT VALUES (701, 801, '0111', '08', '70000000001', 'TEXTIL')");
	}

	@Test
	public void cargaContratosContrata() throws Exception {
		// Only the first row has both the known company identifier and the known contribution
		// number. The second row has an unknown number, and the third an unknown company.
		staging("API_CTTA_CONT_INT", "1", "60000001", "B70000001", "70000000001");
		staging("API_CTTA_CONT_INT", "2", "60000002", "B70000001", "99999999999");
		staging("API_CTTA_CONT_INT", "3", "60000003", "B79999999", "70000000001");

		fachada.adecuacionIdentContratos(ISU);
		List<InfoContrato> cargados = new ArrayList<InfoContrato>();
		assertEquals(1, fachada.cargarContratos(ISU, cargados));

		assertEquals(1, cargados.size());
		assertEquals("60000001", cargados.get(0).get("CAM_PFS_NUM_DOC"));
		InfoContrato contrato = fachada.consultaContratoCompleto(ISU, "2", "08", "2026", "1");
		assertEquals(cargados.get(0).get("CAM_CTO_COD"), contrato.get("CAM_CTO_COD"));
		assertEquals("TEXTIL", contrato.get("CAM_EPL_NOM_COM"));
		assertEquals("USR1", contrato.get("AUD_USR_ID"));
		List<Map<String, String>> sinEmpleador = fachada.getErroresEplCargaContratos(ISU);
		// Two employer errors are expected. One of them is the row with the unknown contribution
		// number, listed with company, regime, province and number.
		assertEquals(2, sinEmpleador.size());
		assertTrue(sinEmpleador.contains(fila("CAM_EPR_IDE", "B70000001", "CAM_EPL_REG_COT", "0111",
				"CAM_EPL_PRO_COT", "08", "CAM_EPL_NUM_SEC", "99999999999")));
		assertEquals(lista(fila("CAM_EPR_IDE", "B79999999")), fachada.getErroresEprCargaContratos(ISU));
		// otra vez la clave de un contrato ya cargado
		staging("API_CTTA_CONT_INT", "1", "60000002", "B70000001", "70000000001");
		fachada.adecuacionIdentContratos(ISU);
		fallaCon("ERROR GENERAL DATOS", () -> fachada.cargarContratos(ISU, new ArrayList<InfoContrato>()));
	}

	@Test
	public void cargaContratosSubentitats() throws Exception {
		staging("API_CTTA_CONT_EXT_INT", "11", "60000001", "B70000001", "70000000001");
		staging("API_CTTA_CONT_EXT_INT", "12", "60000001", "B79999999", "70000000001");
		// Subentity rows also carry SUBENTITAT and ID_REG. Copying the sequence into ID_REG makes
		// the rejected row for sequence 12 show up as ID_REG 12.
		sql("UPDATE API_CTTA_CONT_EXT_INT SET SUBENTITAT = 'SUB1', ID_REG = CTO_NUM_SEC");

		fachada.adequacioContratosSubentitats(ISU);
		assertEquals(1, fachada.cargarContratosSubentitats(ISU));

		assertTrue(fachada.existeContrato(ISU, "2", "08", "2026", "11"));
		assertFalse(fachada.existeContrato(ISU, "2", "08", "2026", "12"));
		assertEquals(lista(fila("CAM_SUBENTITAT", "SUB1", "CAM_ID_REG", "12")), fachada.getErrorsCarregaSubentitats(ISU));
		staging("API_CTTA_CONT_EXT_INT", "11", "60000002", "B70000001", "70000000001");
		fachada.adequacioContratosSubentitats(ISU);
		fallaCon("ERROR GENERAL DATOS", () -> fachada.cargarContratosSubentitats(ISU));
	}

	@Test
	public void consultaCriterios() throws Exception {
		// Both contracts share company 701, so the document criterion narrows the report to the
		// contract of person 603.
		fachada.altaContrato(ISU, contrato("21", "CAM_PFS_COD", "602", "CAM_EPR_COD", "701", "CAM_EPL_COD", "801"));
		fachada.altaContrato(ISU, contrato("22", "CAM_PFS_COD", "603", "CAM_EPR_COD", "701", "CAM_EPL_COD", "801"));
		Map<String, String> criterios = new HashMap<String, String>();
		criterios.put("CAM_EPR_IDE", "B70000001");
		criterios.put("CAM_PFS_NUM_DOC", "60000003");

		InfoList informe = fachada.consultaCriterios(ISU, criterios);

		assertEquals(1, informe.getLista().size());
		Map fila = (Map) informe.getLista().get(0);
		// Report rows use raw column names such as CTO_NUM_SEC, not the CAM_ keys the other facade
		// calls return.
		assertEquals("22", fila.get("CTO_NUM_SEC"));
		assertEquals("70000000001", fila.get("EPL_NUM_COT"));
	}
}
