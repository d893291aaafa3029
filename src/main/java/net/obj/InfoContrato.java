/*
 * Keeps a contract's fields and its lists of child records in the inherited map, each list under
 * its own AGR_ key. The typed getters and setters are only casts and puts over those same map
 * entries, and a getter returns null while no list has been stored.
 */
package net.obj;

import java.util.List;

import local.seguridad.InterfaceSesionUsuario;

/**
 * Datos de un contrato: sus campos bajo las claves CAM_ y las listas de
 * registros hijos bajo las claves AGR_.
 */
public class InfoContrato extends InfoMap {

	public InfoContrato() {
	}

	/**
	 * The session is kept through InfoMap's setInterfaceTV; the no-argument constructor leaves it
	 * unset.
	 */
	public InfoContrato(InterfaceSesionUsuario isu) {
		setInterfaceTV(isu);
	}

	public List getErroresContrato() {
		// A value under this key that is not a List makes the cast throw ClassCastException.
		return (List) get("AGR_CONTR_ERRO");
	}

	public void setErroresContrato(List lista) {
		put("AGR_CONTR_ERRO", lista);
	}

	public List getGrupoTrabajadores() {
		return (List) get("AGR_CONTR_GRUP");
	}

	public void setGrupoTrabajadores(List lista) {
		put("AGR_CONTR_GRUP", lista);
	}

	public List getHorasComplementarias() {
		return (List) get("AGR_CONTR_HORA");
	}

	public void setHorasComplementarias(List lista) {
		put("AGR_CONTR_HORA", lista);
	}

	public List getLlamamientos() {
		return (List) get("AGR_CONTR_LLAM");
	}

	public void setLlamamientos(List lista) {
		put("AGR_CONTR_LLAM", lista);
	}

	public List getProrrogas() {
		return (List) get("AGR_CONTR_PROR");
	}

	public void setProrrogas(List lista) {
		put("AGR_CONTR_PROR", lista);
	}

	public List getDatosRDL() {
		return (List) get("AGR_CONTR_RDL");
	}

	public void setDatosRDL(List lista) {
		put("AGR_CONTR_RDL", lista);
	}

	public List getTransformacionIndefinido() {
		return (List) get("AGR_CONTR_TRAN_INDE");
	}

	public void setTransformacionIndefinido(List lista) {
		put("AGR_CONTR_TRAN_INDE", lista);
	}
}
