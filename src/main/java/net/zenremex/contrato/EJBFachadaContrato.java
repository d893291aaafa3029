/*
 * Declares the remote contract operations that clients call through the EJB container: creating,
 * modifying, deleting and reading contracts exchanged as InfoContrato objects, plus lookups, bulk
 * loading and error listings. Each method takes the caller's InterfaceSesionUsuario first. Each
 * one also declares RemoteException, so callers must handle transport failures as well as the
 * DatosException data errors.
 */
package net.zenremex.contrato;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.obj.InfoContrato;
import net.obj.InfoList;

/**
 * Extending EJBObject makes this the remote component interface, which is why every declared
 * method must throw RemoteException.
 */
public interface EJBFachadaContrato extends EJBObject {
	
	public InfoContrato altaContrato(InterfaceSesionUsuario isu, InfoContrato datos)
	throws RemoteException, DatosException;
	
	public InfoContrato modificaContrato(InterfaceSesionUsuario isu, InfoContrato datos)
	throws RemoteException, DatosException;
	
	public InfoContrato borraContrato( InterfaceSesionUsuario isu ,InfoContrato datos)
	throws DatosException, RemoteException;
	
	/**
	 * The two overloads take the same contract key in two forms, one clave string or the four
	 * strings ind, prv_mec, ano_sec and num_sec, so callers pick the form they already hold.
	 */
	public InfoContrato consultaContratoCompleto(InterfaceSesionUsuario isu,String clave)
	throws DatosException, RemoteException;
	
	public InfoContrato consultaContratoCompleto(InterfaceSesionUsuario isu, String ind, String prv_mec, String ano_sec, String num_sec)
	throws DatosException, RemoteException;

	/**
	 * Pairs with consultaClaveLogica below: this one takes the four-part key, that one a single
	 * identContrato, and both answer with an InfoContrato.
	 */
	public InfoContrato consultaClaveBD(InterfaceSesionUsuario isu
			, String ind
			, String prv_mec
			, String ano_sec
			, String num_sec 
		)
	throws DatosException, RemoteException;

	public InfoContrato consultaClaveLogica(InterfaceSesionUsuario isu
			, String identContrato 
		)
	throws DatosException, RemoteException;	
	
	/**
	 * The boolean existence checks accept the same two key forms as consultaContratoCompleto, so a
	 * caller can test for a contract before fetching it.
	 */
	public boolean existeContrato(InterfaceSesionUsuario isu,String clave)
	throws DatosException, RemoteException;

	public boolean existeContrato(InterfaceSesionUsuario isu
			, String ind
			, String prv_mec
			, String ano_sec
			, String num_sec )
	throws DatosException, RemoteException;	
	
	/**
	 * Criteria arrive as a String-to-String map, and results come back as one InfoList.
	 */
	public InfoList consultaCriterios(InterfaceSesionUsuario isu, Map<String,String> criterios)
	throws DatosException, RemoteException;
	
	
	
	public InfoContrato consultaUltimoContratoDemanda(InterfaceSesionUsuario isu, String demanda)
	throws DatosException, RemoteException;
	
	
	public InfoContrato consultaUltimoContratoPersonaFisica(InterfaceSesionUsuario isu, String persona)
	throws DatosException, RemoteException;
	
	public InfoContrato consultaUltimoContratoCandidato(InterfaceSesionUsuario isu
			, String persona
			, String candidato)
	throws DatosException, RemoteException;


	/**
	 * Método que da de alta una demanda precontrato.
	 * @param con
	 * @param isu
	 * @param perCod
	 * @param numDoc
	 * @param tipDoc
	 * @throws DatosException
	 * @throws RemoteException
	 */
	public void altaDemaPreCont(java.sql.Connection con, InterfaceSesionUsuario isu
			, String perCod
			, String numDoc
			, String tipDoc) throws DatosException, RemoteException;
	
	public List getPfsParaCargarContratos(InterfaceSesionUsuario isu)
	throws DatosException, RemoteException;
	
	/**
	 * Unlike cargarContratosSubentitats, this takes the contracts to load from the caller as a
	 * typed List of InfoContrato.
	 */
	public int cargarContratos(InterfaceSesionUsuario isu
			, List<InfoContrato> contratos) throws DatosException, RemoteException;
	
	public List<Map<String, String>> getErroresEplCargaContratos(InterfaceSesionUsuario isu)
	throws DatosException, RemoteException;
	
	public List<Map<String, String>> getErroresEprCargaContratos(InterfaceSesionUsuario isu)
	throws DatosException, RemoteException;
	
	public void adecuacionIdentContratos(InterfaceSesionUsuario isu) throws DatosException, RemoteException;
	
	// CARGA DE CONTRATOS DE SUBENTITATS
	public int cargarContratosSubentitats(InterfaceSesionUsuario isu) throws DatosException, RemoteException;
	
	public void adequacioContratosSubentitats(InterfaceSesionUsuario isu) throws DatosException, RemoteException;
	
	public List<Map<String, String>> getErrorsCarregaSubentitats(InterfaceSesionUsuario isu) throws DatosException, RemoteException;
	
	public void altaContRDL(InterfaceSesionUsuario isu, String ctoCod, String audCmaOri) throws DatosException, RemoteException;
	
	public List<Map<String, String>>  getPercodAmbEpr(InterfaceSesionUsuario isu, String emaNif) throws DatosException, RemoteException;
	
	public List<Map<String, String>>  cercaCarregaContracte(InterfaceSesionUsuario isu, HashMap<String, String> criterios) throws DatosException, RemoteException;	
	
	/**
	 * Same parameters as the altaDemaPreCont above minus the java.sql.Connection, for callers that
	 * hold no connection of their own.
	 */
	public void altaDemaPreCont(InterfaceSesionUsuario isu, String perCod, String numDoc, String tipDoc) throws DatosException, RemoteException;
	
	/**
	 * The data list and auditoria are raw List and Map types, so their element types are not
	 * checked at compile time.
	 */
	public void altaDatosRDL(InterfaceSesionUsuario isu, List listaDatos, String identContrato, Map auditoria) throws DatosException, RemoteException;
	
}
