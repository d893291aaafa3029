package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.seguridad.InterfaceSesionUsuario;

/**
 * Mapa de datos (campos CAM_ con sus valores) con la lista de errores
 * y la sesión del usuario.
 */
public class InfoMap extends HashMap {

	private List errores = new ArrayList();

	private InterfaceSesionUsuario interfaceTV;

	public void addError(String error) {
		errores.add(error);
	}

	public void setErrores(List errores) {
		this.errores = errores;
	}

	public List getErrores() {
		return errores;
	}

	public void setInterfaceTV(InterfaceSesionUsuario isu) {
		interfaceTV = isu;
	}
}
