package local.seguridad;

import java.io.Serializable;

/**
 * Datos de la sesión del usuario que el llamante entrega a la fachada.
 */
public interface InterfaceSesionUsuario extends Serializable {

	/** @return Identificador del usuario */
	public String getIdUsuario();

	/** @return Código de la comunidad de origen del usuario */
	public String getCodigoComunidadOrigen();
}
