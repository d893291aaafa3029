package net.zenremex.contrato;

import static org.junit.Assert.*;

import net.obj.InfoContrato;

import org.junit.Test;

/**
 * Trabajos de la fachada de contratos, como los usa un llamante.
 */
public class EJBFachadaContratoTest extends PruebaFachada {

	@Test
	public void altaContrato() throws Exception {
		InfoContrato creado = fachada.altaContrato(ISU, contrato("1", "CAM_CTO_FEC_INI", "01/02/2026"));
		assertEquals("01/02/2026", creado.get("CAM_CTO_FEC_INI"));
		assertNotNull(creado.get("CAM_CTO_COD"));
	}
}
