import java.util.TreeMap;

import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoContrato;
import net.zenremex.contrato.EJBFachadaContrato;
import net.zenremex.contrato.FactoriaContrato;

/**
 * Ejemplo de uso de la fachada: da de alta el contrato cuya clave y fecha de
 * inicio se dan en la línea de órdenes, lo vuelve a leer y lo muestra.
 * Uso: AltaContrato IND PRV_MEC ANO_MEC NUM_SEC dd/MM/yyyy
 */
public class AltaContrato {

	/** Sesión del usuario del llamante */
	static class Sesion implements InterfaceSesionUsuario {
		public String getIdUsuario() {
			return "EJEMPLO";
		}

		public String getCodigoComunidadOrigen() {
			return "09";
		}
	}

	public static void main(String[] args) throws Exception {
		InterfaceSesionUsuario isu = new Sesion();
		InfoContrato datos = new InfoContrato(isu);
		datos.put("CAM_CTO_IND", args[0]);
		datos.put("CAM_CTO_PRV_MEC", args[1]);
		datos.put("CAM_CTO_ANO_MEC", args[2]);
		datos.put("CAM_CTO_NUM_SEC", args[3]);
		datos.put("CAM_CTO_FEC_INI", args[4]);

		EJBFachadaContrato fachada = FactoriaContrato.getFachadaContrato();
		InfoContrato creado = fachada.altaContrato(isu, datos);
		InfoContrato leido = fachada.consultaContratoCompleto(isu, (String) creado.get("CAM_CTO_COD"));

		System.out.println("Contrato " + leido.get("CAM_CTO_COD") + ": " + new TreeMap(leido));
	}
}
